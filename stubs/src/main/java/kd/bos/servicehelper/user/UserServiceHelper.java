// Stand-in for the host platform (kd.bos): users are "bos_user" rows of the in-memory store, not the real platform.
package kd.bos.servicehelper.user;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

public class UserServiceHelper {
    /** One map (id, number, name) per known user id, in the given order; unknown ids are left out. */
    public static List<Map<String, Object>> getUserInfoByID(List<Long> userIds) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Long id : userIds) {
            DynamicObject user = Store.load("bos_user", id);
            if (user != null) {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("id", user.getPkValue());
                info.put("number", user.getString("number"));
                info.put("name", user.getString("name"));
                result.add(info);
            }
        }
        return result;
    }
}
