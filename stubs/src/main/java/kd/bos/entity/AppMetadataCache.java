// Stand-in for the host platform (kd.bos): app metadata from the in-memory store, not the real platform.
package kd.bos.entity;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

public class AppMetadataCache {
    /** The app whose "bos_app" row has this number; an app without a row has its number as id. Never null. */
    public static AppInfo getAppInfo(String appNumber) {
        List<DynamicObject> apps = Store.query("bos_app", new QFilter("number", "=", appNumber));
        return new AppInfo(apps.isEmpty() ? appNumber : apps.get(0).getString("id"));
    }
}
