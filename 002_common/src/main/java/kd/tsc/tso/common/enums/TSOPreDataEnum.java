package kd.tsc.tso.common.enums;

/**
 * Ids of preset base data the offer pages compare against. The rows ship as preset data.
 */
public enum TSOPreDataEnum {

    /** Recruit types. */
    RECRUIT_TYPE_NORMAL(1010L),
    RECRUIT_TYPE_ELITE(1020L),

    /** Position (hold office) types. */
    HOLD_OFFICE_TYPE_FULL_TIME(1110L),
    HOLD_OFFICE_TYPE_PART_TIME(1120L),
    HOLD_OFFICE_TYPE_OTHER_TIME(1130L),

    /** Labour relation type classes. */
    LABORRELRELTYPECLS_LABOR(1210L),
    LABORRELRELTYPECLS_PROBATION(1220L),
    LABORRELRELTYPECLS_EMPLOY(1230L),
    LABORRELRELTYPECLS_OUT(1240L),
    LABORRELRELTYPECLS_REHIRE(1250L),

    /** Labour relation status classes. */
    LABRESTATULCLS_PROBATION(1310L),
    LABRESTATULCLS_ONBOARDING(1320L),

    /** The "other" offer abandon reason, which needs a description. */
    ABANDON_REASON_OTHER(1410L);

    private final Long id;

    TSOPreDataEnum(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
