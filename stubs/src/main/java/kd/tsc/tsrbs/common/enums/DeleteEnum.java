// Stand-in for a sibling application (kd.tsc.tsrbs): deletion flag codes, not the real application.
package kd.tsc.tsrbs.common.enums;

public enum DeleteEnum {
    NO_DELETE("0"),
    DELETE("1");

    private final String code;

    DeleteEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
