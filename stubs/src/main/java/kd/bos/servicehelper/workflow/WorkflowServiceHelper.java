// Stand-in for the host platform (kd.bos): workflow definitions and processes kept in the in-memory store, not the real platform.
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.api.BizProcessStatus;

/**
 * "wf_procdef" rows (entitynumber, assignpersons, approvers) define a process for an entity; "wf_procinst" rows (businesskey,
 * entitynumber, processstatus, approvers) are processes started for a record ("1" = in process).
 */
public class WorkflowServiceHelper {
    private static final String DEF = "wf_procdef";
    private static final String INST = "wf_procinst";

    /** Defines a process for the entity, with the approvers its started processes get. */
    public static void registerProcDef(String entityNumber, Long... approverIds) {
        registerProcDef(entityNumber, false, approverIds);
    }

    /** As above; assignPersons: starting the process asks the submitter to pick its assignees. */
    public static void registerProcDef(String entityNumber, boolean assignPersons, Long... approverIds) {
        DynamicObject def = Store.newObject(DEF);
        def.set("entitynumber", entityNumber);
        def.set("assignpersons", assignPersons);
        def.set("approvers", new ArrayList<>(Arrays.asList(approverIds)));
        Store.save(def);
    }

    /** True when the entity's process asks the submitter to pick its assignees. */
    public static boolean needAssignPersons(String entityNumber) {
        return Store.query(DEF, new QFilter("entitynumber", "=", entityNumber)).stream()
            .anyMatch(def -> Boolean.TRUE.equals(def.get("assignpersons")));
    }

    public static boolean existProcDefByEntityNumber(String entityNumber) {
        return !Store.query(DEF, new QFilter("entitynumber", "=", entityNumber)).isEmpty();
    }

    /** Starts (or restarts) the process of a record when its entity has a definition; false when it has none. */
    public static boolean startProcess(String entityNumber, String businessKey) {
        List<DynamicObject> defs = Store.query(DEF, new QFilter("entitynumber", "=", entityNumber));
        if (defs.isEmpty()) {
            return false;
        }
        DynamicObject inst = instance(businessKey);
        if (inst == null) {
            inst = Store.newObject(INST);
            inst.set("businesskey", businessKey);
        }
        inst.set("entitynumber", entityNumber);
        inst.set("processstatus", "1");
        inst.set("approvers", defs.get(0).get("approvers"));
        Store.save(inst);
        return true;
    }

    /** Approver user ids of the record's process; empty when none. */
    public static List<Long> getApproverByBusinessKey(String businessKey) {
        DynamicObject inst = instance(businessKey);
        List<Long> ids = new ArrayList<>();
        if (inst != null && inst.get("approvers") instanceof List) {
            ((List<?>) inst.get("approvers")).forEach(a -> ids.add(((Number) a).longValue()));
        }
        return ids;
    }

    /** Business key -> statuses of its process; keys without a process are left out. */
    public static Map<String, List<BizProcessStatus>> getBizProcessStatus(String[] businessKeys) {
        Map<String, List<BizProcessStatus>> result = new HashMap<>();
        for (String key : businessKeys) {
            DynamicObject inst = instance(key);
            if (inst != null) {
                List<BizProcessStatus> statuses = new ArrayList<>();
                statuses.add(new BizProcessStatus(inst.getString("processstatus")));
                result.put(key, statuses);
            }
        }
        return result;
    }

    private static DynamicObject instance(String businessKey) {
        List<DynamicObject> rows = Store.query(INST, new QFilter("businesskey", "=", businessKey));
        return rows.isEmpty() ? null : rows.get(0);
    }
}
