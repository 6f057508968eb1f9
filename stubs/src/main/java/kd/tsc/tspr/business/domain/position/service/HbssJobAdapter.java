// Stand-in for a sibling application (kd.tsc.tspr): job level and grade ranges from the in-memory store, not the real application.
package kd.tsc.tspr.business.domain.position.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/**
 * The id is a recruit position (tspr_recruposi) or a job (hbjm_jobhr) carrying low/high bounds. The range is the
 * bounds' entity rows whose "sequence" lies between the bounds' sequences, inclusive, in sequence order.
 */
public class HbssJobAdapter {
    public static List<Long> getJobLevelRangeByLevelId(long id) {
        return range(id, "lowjoblevel", "highjoblevel");
    }

    public static List<Long> getJobGradeRangeByGradeId(long id) {
        return range(id, "lowjobgrade", "highjobgrade");
    }

    private static List<Long> range(long id, String lowField, String highField) {
        List<Long> ids = new ArrayList<>();
        for (String entity : new String[]{"tspr_recruposi", "hbjm_jobhr"}) {
            DynamicObject holder = Store.load(entity, id);
            DynamicObject low = holder == null ? null : holder.getDynamicObject(lowField);
            DynamicObject high = holder == null ? null : holder.getDynamicObject(highField);
            if (low == null || high == null) {
                continue;
            }
            int from = Math.min(low.getInt("sequence"), high.getInt("sequence"));
            int to = Math.max(low.getInt("sequence"), high.getInt("sequence"));
            List<DynamicObject> rows = Store.query(low.getDataEntityType().getName(),
                new QFilter("sequence", ">=", from), new QFilter("sequence", "<=", to));
            Store.sort(rows, "sequence");
            rows.forEach(row -> ids.add(row.getLong("id")));
            break;
        }
        return ids;
    }
}
