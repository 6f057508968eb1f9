// Stand-in for a sibling application (kd.tsc.tspr): salary permission check over the host permissions, not the real application.
package kd.tsc.tspr.business.domain.util;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public class SalaryPermissionUtils {
    /** Permission item of setting the salary (the "salaryitems" operation). */
    public static final String SALARY_PERM_ITEM = "salaryitems";

    /** (may the current user set the salary from form {@code formId}, message when not). */
    public static Pair<Boolean, String> isHasPermission(String formId) {
        if (PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsrsc", formId, SALARY_PERM_ITEM)) {
            return Pair.of(Boolean.TRUE, "");
        }
        return Pair.of(Boolean.FALSE, ResManager.loadKDString("您没有定薪的权限。", "SalaryPermissionUtils_0", "tsc-tspr-business"));
    }
}
