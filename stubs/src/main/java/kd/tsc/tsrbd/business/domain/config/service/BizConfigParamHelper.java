// Stand-in for a sibling application (kd.tsc.tsrbd): business configuration read from the in-memory store, not the real application.
package kd.tsc.tsrbd.business.domain.config.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

/** A configuration entity holds one row; each parameter is a field of that row. */
public class BizConfigParamHelper {
    /** Value of parameter {@code key} in config entity {@code configEntity}, or null when not configured. */
    public Object get(String configEntity, String key) {
        List<DynamicObject> rows = Store.query(configEntity);
        return rows.isEmpty() ? null : rows.get(0).get(key);
    }
}
