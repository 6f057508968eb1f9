package kd.tsc.tso.business.domain.offer.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.report.CellStyle;
import kd.bos.list.IListView;
import kd.tsc.tso.business.domain.offer.service.head.OfferHeadInfoService;
import kd.tsc.tso.common.enums.induction.InductionStatus;
import kd.tsc.tso.common.enums.offer.status.IOfferStatus;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;

/**
 * Colours of the statuses: the status column of the offer list and the status label of a header.
 */
public class OfferStatusHelper {

    /** Key of the status column in the offer list. */
    public static final String STATUS_COLUMN = "status.name";

    private static final String ORANGE = "#FF991C";
    private static final String BLUE = "#276FF5";
    private static final String GREEN = "#1BA854";
    private static final String RED = "#FB2323";
    private static final String GREY = "#999999";

    private static final Map<IOfferStatus, String> COLORS = new HashMap<>(32);

    static {
        for (IOfferStatus status : new IOfferStatus[]{OfferStatus.PRE_APPLY, OfferLetterStatus.PRE_GENERATE,
            OfferLetterStatus.PRE_SEND, InductionStatus.WAIT_INDUCTION, OfferAuditStatus.TEMPORARY,
            OfferAuditStatus.WAIT_RESUBMIT}) {
            COLORS.put(status, ORANGE);
        }
        for (IOfferStatus status : new IOfferStatus[]{OfferStatus.APPLYING, OfferLetterStatus.ALR_SEND,
            OfferLetterReplyStatus.NOT_REPLY, OfferAuditStatus.ALR_SUBMIT}) {
            COLORS.put(status, BLUE);
        }
        for (IOfferStatus status : new IOfferStatus[]{OfferStatus.APPLY_PASS, OfferLetterReplyStatus.ACCEPTED,
            InductionStatus.LAUNCH_SUCCESS, InductionStatus.INDUCTED, OfferAuditStatus.AUDIT_PASS}) {
            COLORS.put(status, GREEN);
        }
        COLORS.put(InductionStatus.LAUNCH_FAIL, RED);
    }

    /**
     * One style per row of the page (rows in the order of the array), coloured by the status the
     * header would show. Empty for a null page.
     */
    public static List<CellStyle> getCellStyleListOfStatus(IListView listView, DynamicObject[] pageOffers) {
        List<CellStyle> styles = new ArrayList<>();
        if (pageOffers == null) {
            return styles;
        }
        for (int row = 0; row < pageOffers.length; row++) {
            IOfferStatus status = OfferHeadInfoService.getInstance().getStatus(pageOffers[row]);
            CellStyle style = new CellStyle();
            style.setRow(row);
            style.setFieldKey(STATUS_COLUMN);
            style.setForeColor(getColor(status));
            styles.add(style);
        }
        return styles;
    }

    /** Label metadata: fore colour "fc" and a pale background "bc" of the same colour. */
    public static Map<String, Object> getStatusMetaDataMap(IOfferStatus status) {
        String color = getColor(status);
        Map<String, Object> metaData = new HashMap<>(2);
        metaData.put("fc", color);
        metaData.put("bc", color + "1A");
        return metaData;
    }

    /** Discarded, terminated, refused, expired and unknown statuses are grey. */
    private static String getColor(IOfferStatus status) {
        return status == null ? GREY : COLORS.getOrDefault(status, GREY);
    }

    private OfferStatusHelper() {
    }
}
