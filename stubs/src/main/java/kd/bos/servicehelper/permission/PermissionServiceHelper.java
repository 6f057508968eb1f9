// Stand-in for the host platform (kd.bos): permissions granted unless a run denies them, not the real platform.
package kd.bos.servicehelper.permission;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

/** Every check passes unless {@link #deny} named the user with that entity and item (null = any); reset by Store.clear. */
public class PermissionServiceHelper {
    private static final Set<String> DENIED = new HashSet<>();

    static {
        Store.onClear(DENIED::clear);
    }

    /** Denies a user a permission item on an entity; a null entity or item denies every one. */
    public static synchronized void deny(long userId, String entityNumber, String permItemId) {
        DENIED.add(userId + "|" + entityNumber + "|" + permItemId);
    }

    /** 1 = granted, 0 = denied. */
    public static int checkPermission(Long userId, Long orgId, String appId, String entityNumber, String permItemId) {
        return checkPermission(userId == null ? 0L : userId, appId, entityNumber, permItemId) ? 1 : 0;
    }

    public static synchronized boolean checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        for (String entity : new String[]{entityNumber, null}) {
            for (String item : new String[]{permItemId, null}) {
                if (DENIED.contains(userId + "|" + entity + "|" + item)) {
                    return false;
                }
            }
        }
        return true;
    }

    /** True when the user's "bos_user" row has issuperuser set. */
    public static boolean isSuperUser(long userId) {
        DynamicObject user = Store.load("bos_user", userId);
        return user != null && user.getBoolean("issuperuser");
    }
}
