// Stand-in for the host platform (kd.bos): JSON through fastjson, not the real platform.
package kd.bos.dataentity.serialization;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * Converts JSON through fastjson. serializeToBase64 writes every property declared on the object's
 * type, so one this object never set is written as null; rows nest as maps and references become
 * pks.
 */
public class SerializationUtils {
    public static String toJsonString(Object o) {
        return JSON.toJSONString(o);
    }

    public static <T> T fromJsonString(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }

    public static <T> List<T> fromJsonStringToList(String json, Class<T> cls) {
        return JSON.parseArray(json, cls);
    }

    /** Base64 of the JSON of the object; a DynamicObject is written as its values (references as their pk). */
    public static String serializeToBase64(Object o) {
        Object plain = o instanceof DynamicObject ? toMap((DynamicObject) o) : o;
        return Base64.getEncoder().encodeToString(toJsonString(plain).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> toMap(DynamicObject obj) {
        Map<String, Object> map = new LinkedHashMap<>();
        obj.getDataEntityType().getProperties().forEach(p -> {
            Object v = obj.containsProperty(p.getName()) ? obj.get(p.getName()) : null;
            if (v instanceof DynamicObjectCollection) {
                List<Object> rows = new ArrayList<>();
                ((DynamicObjectCollection) v).forEach(r -> rows.add(toMap(r)));
                v = rows;
            } else if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).getPkValue();
            }
            map.put(p.getName(), v);
        });
        return map;
    }
}
