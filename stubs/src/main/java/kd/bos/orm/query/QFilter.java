// Stand-in for the host platform (kd.bos): filter evaluated over the in-memory store, not the real platform.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

/** property op value, over dotted paths (entry rows: any row); and/or are applied left to right and change this filter. */
public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{Boolean.TRUE, other});
        }
        return this;
    }

    public QFilter or(QFilter other) {
        if (other != null) {
            nests.add(new Object[]{Boolean.FALSE, other});
        }
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    public boolean test(DynamicObject obj) {
        boolean result = matchOwn(obj);
        for (Object[] nest : nests) {
            boolean isAnd = (Boolean) nest[0];
            QFilter other = (QFilter) nest[1];
            result = isAnd ? result && other.test(obj) : result || other.test(obj);
        }
        return result;
    }

    private boolean matchOwn(DynamicObject obj) {
        List<Object> leaves = Store.values(obj, property);
        switch (cp) {
            case "=":
                return any(leaves, v -> Store.equalValues(v, value));
            case "!=":
                return !any(leaves, v -> Store.equalValues(v, value));
            case "in":
                return any(leaves, v -> items().stream().anyMatch(i -> Store.equalValues(v, i)));
            case ">=":
                return any(leaves, v -> v != null && Store.compareValues(v, value) >= 0);
            case "<=":
                return any(leaves, v -> v != null && Store.compareValues(v, value) <= 0);
            case "is null":
                return !any(leaves, v -> v != null && !"".equals(v));
            case "is not null":
                return any(leaves, v -> v != null && !"".equals(v));
            // Operators other than the seven handled here, such as ">", "<", "like" or "not in",
            // throw IllegalArgumentException in this stub, while the platform's QFilter accepts
            // them.
            default:
                throw new IllegalArgumentException("unsupported filter operator: " + cp);
        }
    }

    private static boolean any(List<Object> leaves, Predicate<Object> p) {
        return leaves.stream().anyMatch(p);
    }

    private Collection<?> items() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value instanceof long[]) {
            return Arrays.stream((long[]) value).boxed().toList();
        }
        return value == null ? Collections.emptyList() : Collections.singletonList(value);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(property + " " + cp + " " + value);
        nests.forEach(n -> sb.append((Boolean) n[0] ? " and (" : " or (").append(n[1]).append(')'));
        return sb.toString();
    }
}
