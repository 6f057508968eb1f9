// Stand-in for a sibling application (kd.tsc.tsrbd): recruitment base constants, not the real application.
package kd.tsc.tsrbd.common.constants;

public interface TSCBaseConstants {
    /** Route key of the recruitment (TSC) database. */
    String DB_ROUTE_TSC = "tsc";
}
