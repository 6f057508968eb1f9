package kd.tsc.tso.common.constants.offer;

/**
 * Control keys of the offer and induction header pages.
 */
public interface OfferHeadInfoConstants {

    String KEY_APPLY_TIME = "applytime";

    String KEY_STATUS = "status";

    String KEY_BUS_UNIT_NAME = "busunitname";

    String KEY_APP_FILE_VECTOR = "appfilevector";

    String KEY_OFFER = "offer";

    String KEY_NOTICE = "notice";
}
