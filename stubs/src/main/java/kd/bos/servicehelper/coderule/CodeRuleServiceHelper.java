// Stand-in for the host platform (kd.bos): sequential numbers per entity, in memory, not the real platform.
package kd.bos.servicehelper.coderule;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

/** Numbers are "<ENTITY>-000001", "<ENTITY>-000002", ...; a recycled number is handed out again first. Not transactional. */
public class CodeRuleServiceHelper {
    private static final Map<String, Integer> SEQ = new HashMap<>();
    private static final Map<String, TreeSet<String>> RECYCLED = new HashMap<>();

    static {
        Store.onClear(() -> {
            SEQ.clear();
            RECYCLED.clear();
        });
    }

    public static synchronized String getNumber(String entityNumber, DynamicObject data, String orgId) {
        TreeSet<String> back = RECYCLED.get(entityNumber);
        if (back != null && !back.isEmpty()) {
            return back.pollFirst();
        }
        return String.format("%s-%06d", entityNumber.toUpperCase(), SEQ.merge(entityNumber, 1, Integer::sum));
    }

    /** Gives a drawn but unused number back to the entity's rule. */
    public static synchronized boolean recycleNumber(String entityNumber, DynamicObject data, String orgId, String number) {
        return number != null && !number.isEmpty()
            && RECYCLED.computeIfAbsent(entityNumber, k -> new TreeSet<>()).add(number);
    }
}
