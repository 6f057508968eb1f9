// Stand-in for a sibling application (kd.tsc.tsrbs): filters of controlled base data, not the real application.
package kd.tsc.tsrbs.business.domain.common.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class ControlledDataCommonHelper {
    /**
     * Enabled ("enable" = "1") and audited ("status" = "C") rows that the org may use: created by that org
     * ("createorg") or by none (shared with every org).
     */
    public static List<QFilter> getEnableAndPassStatusQFilter(String appId, String entityId, long orgId) {
        List<QFilter> filters = new ArrayList<>(3);
        filters.add(new QFilter("enable", "=", "1"));
        filters.add(new QFilter("status", "=", "C"));
        filters.add(new QFilter("createorg.id", "=", orgId).or(new QFilter("createorg", "is null", null)));
        return filters;
    }
}
