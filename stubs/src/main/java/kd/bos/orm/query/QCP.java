// Stand-in for the host platform (kd.bos): filter operator constants, not the real platform.
package kd.bos.orm.query;

public class QCP {
    public static final String equals = "=";
    public static final String in = "in";
}
