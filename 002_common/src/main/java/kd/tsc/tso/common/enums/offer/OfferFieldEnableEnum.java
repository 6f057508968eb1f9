package kd.tsc.tso.common.enums.offer;

/**
 * Whether an offer field may be edited. The ordinals are stored (0 = ENABLE, 1 = NOT_ENABLE),
 * so keep the order.
 */
public enum OfferFieldEnableEnum {

    ENABLE,
    NOT_ENABLE
}
