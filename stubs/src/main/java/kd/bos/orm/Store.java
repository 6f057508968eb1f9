// Stand-in for the host platform (kd.bos): the one in-memory data store behind every data call, not the real platform.
package kd.bos.orm;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.mvc.FormView;
import kd.bos.orm.query.QFilter;

/**
 * Objects by entity name and pk. Stored objects are never handed out: load and query return copies. A reference
 * (a DynamicObject held in a property) is kept as a {@link Ref} to entity + pk and read back as a copy of the stored
 * object (or, if that is absent, of the object as it was saved). Preset data: every classpath resource
 * {@code store-data.json}, {@code {"<entity>": [{"id": 1, "<ref>": {"@ref": "<entity>", "id": 2}, ...}]}}.
 */
public final class Store {
    private static final int MAX_DEPTH = 8;
    private static final Map<String, Map<Object, DynamicObject>> DATA = new HashMap<>();
    private static final Map<String, DynamicObjectType> TYPES = new HashMap<>();
    private static final Deque<List<Runnable>> JOURNALS = new ArrayDeque<>();
    private static final List<Runnable> ON_CLEAR = new ArrayList<>();
    private static long lastId = 1_000_000L;
    private static boolean loaded;

    /** A stored reference; {@link DynamicObject#get} resolves it on first read. */
    public static final class Ref {
        private final String entity;
        private final Object key;
        private final DynamicObject snapshot;

        private Ref(String entity, Object key, DynamicObject snapshot) {
            this.entity = entity;
            this.key = key;
            this.snapshot = snapshot;
        }

        public Object resolve() {
            DynamicObject stored = key == null ? null : rows(entity).get(key);
            if (stored == null) {
                stored = snapshot;
            }
            if (stored != null) {
                return copy(stored);
            }
            DynamicObject stub = new DynamicObject(type(entity));
            stub.set("id", key);
            return stub;
        }

        @Override
        public String toString() {
            return "@ref(" + entity + ":" + key + ")";
        }
    }

    /** Upsert by entity + pk; a pk of 0/null gets a new id (written into the object, and into new entry rows). */
    public static synchronized void save(DynamicObject... objs) {
        for (DynamicObject obj : objs) {
            if (obj == null) {
                continue;
            }
            obj.set("id", isEmptyId(obj.getPkValue()) ? genId() : key(obj.getPkValue()));
            assignRowIds(obj);
            String entity = obj.getDataEntityType().getName();
            put(entity, obj.getPkValue(), toStored(obj, type(entity), 0));
        }
    }

    public static synchronized DynamicObject load(String entity, Object pk) {
        DynamicObject stored = pk == null ? null : rows(entity).get(key(pk));
        return stored == null ? null : copy(stored);
    }

    /** Copies of the rows matching every (non-null) filter, in insertion order. */
    public static synchronized List<DynamicObject> query(String entity, QFilter... filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject stored : new ArrayList<>(rows(entity).values())) {
            DynamicObject row = copy(stored);
            if (filters == null || Arrays.stream(filters).allMatch(f -> f == null || f.test(row))) {
                result.add(row);
            }
        }
        return result;
    }

    public static synchronized void delete(String entity, Object... pks) {
        for (Object pk : pks) {
            put(entity, key(pk), null);
        }
    }

    /** Empties the store, resets the in-memory host services registered with onClear, and reloads the preset data. */
    public static synchronized void clear() {
        DATA.clear();
        JOURNALS.clear();
        ON_CLEAR.forEach(Runnable::run);
        loaded = false;
        ensureLoaded();
    }

    /** Host state kept outside the store (code-rule counters, caches, ...) registers its reset here. */
    public static synchronized void onClear(Runnable reset) {
        ON_CLEAR.add(reset);
    }

    /** The shared type of an entity: its properties are every property saved or declared so far. */
    public static synchronized DynamicObjectType type(String entity) {
        return TYPES.computeIfAbsent(entity, DynamicObjectType::new);
    }

    public static DynamicObject newObject(String entity) {
        return new DynamicObject(type(entity));
    }

    public static synchronized long genId() {
        return ++lastId;
    }

    /** Copy with own entry rows copied; references are shared. A raw id in a reference field (FormView.refsOf) reads as that record. */
    public static DynamicObject copy(DynamicObject obj) {
        DynamicObject out = new DynamicObject(obj.getDataEntityType());
        Map<String, String> refs = FormView.refsOf(obj.getDataEntityType().getName());
        obj.rawValues().forEach((name, v) -> out.set(name, v instanceof Number && refs.containsKey(name) && !isEmptyId(v)
            ? new Ref(refs.get(name), key(v), null) : copyValue(v)));
        return out;
    }

    /** Flat row of the given fields ("a,b.c"); references become their pk. Null/blank fields: all own fields. */
    public static DynamicObject flatten(DynamicObject row, String fields) {
        DynamicObject out = new DynamicObject(new DynamicObjectType(row.getDataEntityType().getName()));
        Collection<String> names = fields == null || fields.trim().isEmpty()
            ? new ArrayList<>(row.rawValues().keySet()) : Arrays.asList(fields.split(","));
        for (String name : names) {
            Object v = row.get(name.trim());
            out.set(name.trim(), v instanceof DynamicObject ? ((DynamicObject) v).getPkValue() : v);
        }
        return out;
    }

    /** Sorts by "f1 desc, f2 asc, ..." (dotted paths allowed); nulls first. */
    public static void sort(List<DynamicObject> rows, String orderBy) {
        if (orderBy == null || orderBy.trim().isEmpty()) {
            return;
        }
        Comparator<DynamicObject> order = null;
        for (String part : orderBy.trim().split("\\s*,\\s*")) {
            String[] words = part.trim().split("\\s+");
            Comparator<DynamicObject> c = (a, b) -> compareValues(a.get(words[0]), b.get(words[0]));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                c = c.reversed();
            }
            order = order == null ? c : order.thenComparing(c);
        }
        rows.sort(order);
    }

    /** Leaf values along a dotted path; entry collections on the way are expanded (an empty one gives none). */
    public static List<Object> values(Object start, String path) {
        List<Object> out = new ArrayList<>();
        collect(start, path.split("\\."), 0, out);
        return out;
    }

    /** Loose equality: references by pk, numbers by value, booleans against "1"/"0", otherwise by text. */
    public static boolean equalValues(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return bool(a) == bool(b);
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y) == 0;
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).getTime() == ((Date) b).getTime();
        }
        return a.toString().equals(b.toString());
    }

    /** Ordering for filters and sorts: numbers, dates, then text; null is smallest. */
    public static int compareValues(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        BigDecimal x = number(a);
        BigDecimal y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }

    /** Opens a write journal (used by TX); writes while it is open can be undone by endTransaction. */
    public static synchronized List<Runnable> beginTransaction() {
        List<Runnable> journal = new ArrayList<>();
        JOURNALS.push(journal);
        return journal;
    }

    public static synchronized void endTransaction(List<Runnable> journal, boolean rollback) {
        JOURNALS.remove(journal);
        if (rollback) {
            for (int i = journal.size() - 1; i >= 0; i--) {
                journal.get(i).run();
            }
        }
    }

    private static void put(String entity, Object key, DynamicObject stored) {
        Map<Object, DynamicObject> rows = rows(entity);
        DynamicObject old = stored == null ? rows.remove(key) : rows.put(key, stored);
        if (!JOURNALS.isEmpty()) {
            JOURNALS.peek().add(() -> {
                if (old == null) {
                    rows.remove(key);
                } else {
                    rows.put(key, old);
                }
            });
        }
    }

    private static Map<Object, DynamicObject> rows(String entity) {
        ensureLoaded();
        return DATA.computeIfAbsent(entity, e -> new LinkedHashMap<>());
    }

    private static void assignRowIds(DynamicObject obj) {
        for (Object v : obj.rawValues().values()) {
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    if (isEmptyId(row.getPkValue())) {
                        row.set("id", genId());
                    }
                }
            }
        }
    }

    private static DynamicObject toStored(DynamicObject obj, DynamicObjectType type, int depth) {
        DynamicObject out = new DynamicObject(type);
        obj.rawValues().forEach((name, v) -> out.set(name, storedValue(v, depth)));
        return out;
    }

    private static Object storedValue(Object v, int depth) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            DynamicObjectCollection out = new DynamicObjectCollection(rows.getDynamicObjectType());
            rows.forEach(r -> out.add(toStored(r, r.getDataEntityType(), depth + 1)));
            return out;
        }
        if (v instanceof DynamicObject) {
            DynamicObject ref = (DynamicObject) v;
            Object pk = ref.getPkValue();
            if (depth >= MAX_DEPTH) {
                return pk;
            }
            String entity = ref.getDataEntityType().getName();
            return new Ref(entity, isEmptyId(pk) ? null : key(pk), toStored(ref, type(entity), depth + 1));
        }
        return copyValue(v);
    }

    private static Object copyValue(Object v) {
        if (v instanceof DynamicObjectCollection) {
            DynamicObjectCollection rows = (DynamicObjectCollection) v;
            DynamicObjectCollection out = new DynamicObjectCollection(rows.getDynamicObjectType());
            rows.forEach(r -> out.add(copy(r)));
            return out;
        }
        if (v instanceof List) {
            return new ArrayList<>((List<?>) v);
        }
        if (v instanceof Map) {
            return new LinkedHashMap<>((Map<?, ?>) v);
        }
        return v;
    }

    private static boolean isEmptyId(Object pk) {
        return pk == null || "".equals(pk.toString().trim()) || (number(pk) != null && number(pk).signum() == 0);
    }

    /** The pk as the store keys it: a number or a text of digits is a Long. */
    public static Object key(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        if (pk instanceof String && ((String) pk).trim().matches("-?\\d{1,18}")) {
            return Long.valueOf(((String) pk).trim());
        }
        return pk;
    }

    private static void collect(Object cur, String[] parts, int i, List<Object> out) {
        if (cur instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) cur) {
                collect(row, parts, i, out);
            }
        } else if (i == parts.length) {
            out.add(cur);
        } else if (cur instanceof DynamicObject) {
            collect(((DynamicObject) cur).get(parts[i]), parts, i + 1, out);
        } else {
            out.add(cur instanceof Number && i == parts.length - 1 && "id".equals(parts[i]) ? cur : null);
        }
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof ILocaleString) {
            return ((ILocaleString) v).getLocaleValue();
        }
        return v instanceof Character || v instanceof Enum ? v.toString() : v;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && ((String) v).trim().matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal(((String) v).trim());
        }
        return null;
    }

    private static boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        BigDecimal n = number(v);
        return n != null ? n.signum() != 0 : "true".equalsIgnoreCase(v.toString().trim());
    }

    private static void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (JSONObject root : resources("store-data.json")) {
            root.forEach((entity, rows) -> {
                for (Object row : (List<?>) rows) {
                    DynamicObject obj = fromJson((Map<?, ?>) row, type(entity));
                    if (isEmptyId(obj.getPkValue())) {
                        obj.set("id", genId());
                    } else if (obj.getPkValue() instanceof Long) {
                        lastId = Math.max(lastId, (Long) obj.getPkValue());
                    }
                    rows(entity).put(obj.getPkValue(), toStored(obj, type(entity), 0));
                }
            });
        }
    }

    /** Every classpath resource of that name, read as a JSON object. */
    public static List<JSONObject> resources(String name) {
        List<JSONObject> out = new ArrayList<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            for (URL url : Collections.list((cl != null ? cl : Store.class.getClassLoader()).getResources(name))) {
                try (InputStream in = url.openStream()) {
                    out.add(JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    private static DynamicObject fromJson(Map<?, ?> json, DynamicObjectType type) {
        DynamicObject obj = new DynamicObject(type);
        json.forEach((k, v) -> obj.set(k.toString(), "id".equals(k) ? key(v) : jsonValue(k.toString(), v)));
        return obj;
    }

    private static Object jsonValue(String name, Object v) {
        if (v instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) v;
            return m.containsKey("@ref") ? new Ref(m.get("@ref").toString(), key(m.get("id")), null)
                : fromJson(m, new DynamicObjectType(name));
        }
        if (v instanceof List && ((List<?>) v).stream().allMatch(e -> e instanceof Map)) {
            DynamicObjectCollection rows = new DynamicObjectCollection(new DynamicObjectType(name));
            ((List<?>) v).forEach(e -> rows.add(fromJson((Map<?, ?>) e, rows.getDynamicObjectType())));
            return rows;
        }
        return v instanceof List ? new ArrayList<>((List<?>) v) : v;
    }
}
