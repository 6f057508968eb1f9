// Stand-in for the host platform (kd.bos): string helper, not the real platform.
package kd.bos.util;

public class StringUtils {
    /** True for null or "" only. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
