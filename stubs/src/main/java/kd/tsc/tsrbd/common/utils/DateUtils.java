// Stand-in for a sibling application (kd.tsc.tsrbd): date utilities, not the real application.
package kd.tsc.tsrbd.common.utils;

import java.util.Date;

public class DateUtils {
    public static Date nowDateTime() {
        return new Date();
    }
}
