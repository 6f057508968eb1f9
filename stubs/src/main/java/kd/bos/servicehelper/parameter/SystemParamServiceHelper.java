// Stand-in for the host platform (kd.bos): app parameters kept in the in-memory store (entity "bos_appparam"), not the real platform.
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.param.AppParam;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/** Rows: appid, orgid (empty = any org), paramkey, value. */
public class SystemParamServiceHelper {
    private static final String ENTITY = "bos_appparam";

    /** The value for the app (and org), or null when not set. */
    public static Object loadAppParameterFromCache(AppParam p, String key) {
        for (DynamicObject row : Store.query(ENTITY, new QFilter("appid", "=", p.getAppId()), new QFilter("paramkey", "=", key))) {
            if (row.getLong("orgid") == 0L || p.getOrgId() == null || row.getLong("orgid") == p.getOrgId()) {
                return row.get("value");
            }
        }
        return null;
    }

    /** Sets a parameter (orgId null = every org). */
    public static void setAppParameter(String appId, Long orgId, String key, Object value) {
        QFilter org = orgId == null ? new QFilter("orgid", "is null", null) : new QFilter("orgid", "=", orgId);
        DynamicObject row = Store.query(ENTITY, new QFilter("appid", "=", appId), new QFilter("paramkey", "=", key), org)
            .stream().findFirst().orElseGet(() -> Store.newObject(ENTITY));
        row.set("appid", appId);
        row.set("orgid", orgId);
        row.set("paramkey", key);
        row.set("value", value);
        Store.save(row);
    }
}
