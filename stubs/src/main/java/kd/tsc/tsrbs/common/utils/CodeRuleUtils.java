// Stand-in for a sibling application (kd.tsc.tsrbs): code-rule helpers over the host code rules, not the real application.
package kd.tsc.tsrbs.common.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

public class CodeRuleUtils {
    /** Gives a number drawn for a bill that was never saved back to the entity's code rule. */
    public static void releaseOneCodeRule(String entityId, DynamicObject bill, String number) {
        CodeRuleServiceHelper.recycleNumber(entityId, bill, null, number);
    }
}
