package kd.tsc.tso.business.domain.offer.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.common.enums.offer.OfferErrorEnum;
import kd.tsc.tso.common.enums.offer.OfferVerifyResultEnum;

/**
 * Result of a button check: the result type (OfferVerifyResultEnum code), the ids that passed and
 * one failure entry per failed record. It travels through the page cache as JSON, so every field
 * has a getter and a setter.
 */
public class OfferVerifyResult implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Null until a check sets it. */
    private Integer resultType;

    private List<Long> passIds = new ArrayList<>();

    private List<VerifyOfferFailedInfo> failInfos = new ArrayList<>();

    public Integer getResultType() {
        return resultType;
    }

    public void setResultType(Integer resultType) {
        this.resultType = resultType;
    }

    /**
     * No pass (also 0 of 0) is ALL_FAIL, every record passed is ALL_PASS, anything else PART_PASS.
     */
    public void setResultType(int passCount, int totalCount) {
        OfferVerifyResultEnum type = OfferVerifyResultEnum.PART_PASS;
        if (passCount == 0) {
            type = OfferVerifyResultEnum.ALL_FAIL;
        } else if (passCount == totalCount) {
            type = OfferVerifyResultEnum.ALL_PASS;
        }
        this.resultType = type.getCode();
    }

    public List<Long> getPassIds() {
        return passIds;
    }

    public void setPassIds(List<Long> passIds) {
        this.passIds = passIds == null ? new ArrayList<>() : new ArrayList<>(passIds);
    }

    public List<VerifyOfferFailedInfo> getFailInfos() {
        return failInfos;
    }

    public void setFailInfos(List<VerifyOfferFailedInfo> failInfos) {
        this.failInfos = failInfos == null ? new ArrayList<>() : failInfos;
    }

    /** Records a failed offer or induction record (number in "number"); the result becomes ALL_FAIL. */
    public OfferVerifyResult recordFailInfoForBase(DynamicObject record, OfferErrorEnum error, String msg) {
        return recordFailInfo(record.getString("number"), error, msg);
    }

    /** Records a failed offer bill (number in "billno"); the result becomes ALL_FAIL. */
    public OfferVerifyResult recordFailInfoForBill(DynamicObject bill, OfferErrorEnum error, String msg) {
        return recordFailInfo(bill.getString("billno"), error, msg);
    }

    /** Records a failed id that has no record to name it (deleted or unknown): the id stands for its number. */
    public OfferVerifyResult recordFailInfoForId(Long id, OfferErrorEnum error, String msg) {
        return recordFailInfo(String.valueOf(id), error, msg);
    }

    private OfferVerifyResult recordFailInfo(String billNo, OfferErrorEnum error, String msg) {
        failInfos.add(new VerifyOfferFailedInfo(billNo, error.getCode(), msg));
        // Single-record checks return right after recording, so the type must already be set;
        // batch checks overwrite it with setResultType(pass, total) at the end.
        this.resultType = OfferVerifyResultEnum.ALL_FAIL.getCode();
        return this;
    }
}
