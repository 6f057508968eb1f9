package kd.tsc.tso.business.domain;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

/** Store seeding shared by the domain job tests. */
public final class TestData {

    private TestData() {
    }

    /** A field value for {@link #create}: the stored row of the entity with this id. */
    public static Object[] ref(String entity, long id) {
        return new Object[]{entity, id};
    }

    /** A new, unsaved row of the entity from field/value pairs; a {@link #ref} value is loaded from the store. */
    public static DynamicObject create(String entity, Object... kv) {
        DynamicObject o = Store.newObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1] instanceof Object[] r ? Store.load((String) r[0], r[1]) : kv[i + 1]);
        }
        return o;
    }

    /** {@link #create}, stored. */
    public static DynamicObject save(String entity, Object... kv) {
        DynamicObject o = create(entity, kv);
        Store.save(o);
        return o;
    }

    /** The pairs of a followed by those of b (which thereby override). */
    public static Object[] concat(Object[] a, Object... b) {
        Object[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }
}
