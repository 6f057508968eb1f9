// Stand-in for the HR base layer (kd.hr.hbp): string helper, not the real platform.
package kd.hr.hbp.common.util;

import java.util.Objects;

public class HRStringUtils {
    /** Null-safe; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return Objects.equals(a, b);
    }

    /** True for null or "" only (" " is not empty). */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
