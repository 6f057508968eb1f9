// Stand-in for the HR base layer (kd.hr.hbp): runs a simple UPDATE against the in-memory store, not the real platform.
package kd.hr.hbp.common.util;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/**
 * Takes {@code update <TABLE> set <COL> = ?, ... where <COL> = ? and ...}; the table is the entity named in TABLES
 * and each column the field named in COLUMNS. Other SQL is refused.
 */
public class HRDBUtil {
    private static final Map<String, String> TABLES = Map.of("T_TSO_OFFERFIESWIT", "tso_offerfieswit");
    private static final Map<String, String> COLUMNS = Map.of(
        "T_TSO_OFFERFIESWIT.FDISPLAYCONT", "displaycontrol",
        "T_TSO_OFFERFIESWIT.FOFFERID", "offer",
        "T_TSO_OFFERFIESWIT.FPAGEKEY", "pagekey");
    private static final Pattern UPDATE = Pattern.compile("(?is)\\s*update\\s+(\\w+)\\s+set\\s+(.+?)\\s+where\\s+(.+?)\\s*");
    private static final Pattern ASSIGN = Pattern.compile("(?s)\\s*(\\w+)\\s*=\\s*\\?\\s*");

    /** Returns the number of rows updated. */
    public static int update(String dbRoute, String sql, Object[] params) {
        Matcher m = UPDATE.matcher(sql);
        if (!m.matches() || !TABLES.containsKey(m.group(1).toUpperCase())) {
            throw new IllegalArgumentException("unsupported SQL: " + sql);
        }
        String table = m.group(1).toUpperCase();
        String[] sets = m.group(2).split(",");
        String[] conditions = m.group(3).split("(?i)\\s+and\\s+");
        String[] setFields = new String[sets.length];
        for (int i = 0; i < sets.length; i++) {
            setFields[i] = field(table, sets[i], sql);
        }
        QFilter[] filters = new QFilter[conditions.length];
        for (int i = 0; i < conditions.length; i++) {
            filters[i] = new QFilter(field(table, conditions[i], sql), "=", params[sets.length + i]);
        }
        List<DynamicObject> rows = Store.query(TABLES.get(table), filters);
        for (DynamicObject row : rows) {
            for (int i = 0; i < sets.length; i++) {
                row.set(setFields[i], params[i]);
            }
        }
        Store.save(rows.toArray(new DynamicObject[0]));
        return rows.size();
    }

    private static String field(String table, String assignment, String sql) {
        Matcher m = ASSIGN.matcher(assignment);
        String field = m.matches() ? COLUMNS.get(table + "." + m.group(1).toUpperCase()) : null;
        if (field == null) {
            throw new IllegalArgumentException("unsupported SQL: " + sql);
        }
        return field;
    }
}
