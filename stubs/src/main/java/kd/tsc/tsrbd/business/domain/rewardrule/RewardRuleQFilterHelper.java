// Stand-in for a sibling application (kd.tsc.tsrbd): recruitment-scene filters, not the real application.
package kd.tsc.tsrbd.business.domain.rewardrule;

import kd.bos.orm.query.QFilter;

public class RewardRuleQFilterHelper {
    /** Enabled recruitment scenes whose category is the given recruitment type. */
    public static QFilter queryRecrusceneByRecrutyp(long recruitTypeId) {
        QFilter filter = new QFilter("enable", "=", "1");
        filter.and(new QFilter("recruitmentcategory.fbasedataid", "=", recruitTypeId));
        return filter;
    }
}
