// Stand-in for the host platform (kd.bos): open property bag kept in the in-memory store, not the real platform.
package kd.bos.dataentity.entity;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.Store;

/**
 * Keeps values in an insertion-ordered map and declares each property it sets on its type, which
 * its entry rows share. get resolves a stored reference on first read and keeps the result,
 * follows a dotted path through nested objects, and reads "x_id" as the pk of x. getLong, getInt
 * and getBigDecimal turn null or blank into zero and take a referenced object's pk.
 * getDynamicObjectCollection adds an empty collection for a missing plain key.
 */
public class DynamicObject {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(DynamicObjectType type) {
        this.type = type;
    }

    /** Value of a property or dotted path ("appfile.id"); a reference set as a raw id answers "x.id". */
    public Object get(String prop) {
        if (values.containsKey(prop)) {
            Object v = values.get(prop);
            if (v instanceof Store.Ref) {
                v = ((Store.Ref) v).resolve();
                values.put(prop, v);
            }
            return v;
        }
        int dot = prop.indexOf('.');
        if (dot > 0) {
            Object head = get(prop.substring(0, dot));
            String rest = prop.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            return head instanceof Number && "id".equals(rest) ? head : null;
        }
        if (prop.endsWith("_id")) {
            Object ref = get(prop.substring(0, prop.length() - 3));
            return ref instanceof DynamicObject ? ((DynamicObject) ref).getPkValue() : ref;
        }
        return null;
    }

    public void set(String prop, Object value) {
        values.put(prop, value);
        type.addProperty(prop);
    }

    public boolean containsProperty(String prop) {
        return values.containsKey(prop);
    }

    /** Raw values as kept (references may still be unresolved); for the stand-in store. */
    public Map<String, Object> rawValues() {
        return Collections.unmodifiableMap(values);
    }

    public String getString(String prop) {
        Object v = get(prop);
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        if (v instanceof DynamicObject) {
            return String.valueOf(((DynamicObject) v).getPkValue());
        }
        return v == null ? null : v.toString();
    }

    public long getLong(String prop) {
        return toLong(get(prop));
    }

    public int getInt(String prop) {
        return (int) toLong(get(prop));
    }

    public boolean getBoolean(String prop) {
        Object v = get(prop);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue() != 0;
        }
        return v != null && ("1".equals(v.toString().trim()) || "true".equalsIgnoreCase(v.toString().trim()));
    }

    /** A Date, or a date text / epoch millis (as preset data holds them) read as a Date. */
    public Date getDate(String prop) {
        return TypeUtils.castToDate(get(prop));
    }

    public BigDecimal getBigDecimal(String prop) {
        Object v = get(prop);
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(v.toString().trim());
    }

    public DynamicObject getDynamicObject(String prop) {
        Object v = get(prop);
        return v instanceof DynamicObject ? (DynamicObject) v : null;
    }

    public DynamicObjectCollection getDynamicObjectCollection(String prop) {
        Object v = get(prop);
        if (v instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) v;
        }
        DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(prop));
        if (v == null && prop.indexOf('.') < 0) {
            set(prop, rows);
        }
        return rows;
    }

    public ILocaleString getLocaleString(String prop) {
        Object v = get(prop);
        if (v == null || v instanceof ILocaleString) {
            return (ILocaleString) v;
        }
        return new LocaleString(v.toString());
    }

    public Object getPkValue() {
        return get("id");
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    public DynamicObjectType getDataEntityType() {
        return type;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }

    private static long toLong(Object v) {
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        if (v == null || v.toString().trim().isEmpty()) {
            return 0L;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? 1L : 0L;
        }
        return Long.parseLong(v.toString().trim());
    }
}
