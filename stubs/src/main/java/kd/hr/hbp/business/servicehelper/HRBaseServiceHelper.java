// Stand-in for the HR base layer (kd.hr.hbp): data helper over the in-memory store, not the real platform.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/** Reads and writes one entity on the in-memory store; reads return full copies whatever fields are selected. */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject queryOne(Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        DynamicObject[] rows = query(null, filters);
        return rows.length == 0 ? null : rows[0];
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        return queryOne(filters);
    }

    public DynamicObject queryOne(String selectFields, QFilter filter) {
        return queryOne(new QFilter[]{filter});
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return query(selectFields, filters, null);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters, String orderBy) {
        List<DynamicObject> rows = Store.query(entityName, filters);
        Store.sort(rows, orderBy);
        return rows.toArray(new DynamicObject[0]);
    }

    public DynamicObject[] queryOriginalArray(String selectFields, QFilter[] filters) {
        List<DynamicObject> rows = Store.query(entityName, filters);
        List<DynamicObject> flat = new ArrayList<>();
        for (DynamicObject row : rows) {
            flat.add(Store.flatten(row, selectFields));
        }
        return flat.toArray(new DynamicObject[0]);
    }

    public DynamicObject loadSingle(Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject loadDynamicObject(QFilter[] filters) {
        return queryOne(filters);
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return query(null, filters);
    }

    public int count(String entityName, QFilter[] filters) {
        return Store.query(kd.bos.mvc.FormView.entityOf(entityName), filters).size();
    }

    public boolean isExists(QFilter[] filters) {
        return !Store.query(entityName, filters).isEmpty();
    }

    public DynamicObject generateEmptyDynamicObject() {
        return Store.newObject(entityName);
    }

    public Object saveOne(DynamicObject obj) {
        Store.save(obj);
        return obj;
    }

    public Object updateOne(DynamicObject obj) {
        Store.save(obj);
        return obj;
    }

    public Object[] save(DynamicObject[] objs) {
        Store.save(objs);
        return objs;
    }
}
