package kd.tsc.tso.business.domain.offer.helper;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.util.OfferUtils;

/**
 * Data helper of the letter validity change bill "tso_changeletterbill". An offer's
 * "letterauditno" holds the number of its latest change bill.
 */
public class ChangeLetterBillHelper extends HRBaseServiceHelper {

    public ChangeLetterBillHelper(String entityName) {
        super(entityName);
    }

    public static ChangeLetterBillHelper getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final ChangeLetterBillHelper INSTANCE = new ChangeLetterBillHelper("tso_changeletterbill");
    }

    public DynamicObject queryOneByAuditNo(String billNo) {
        return queryOne("id,billno,billstatus,offerletter.appfile.name", new QFilter("billno", QCP.equals, billNo).toArray());
    }

    /**
     * The offers' change bills that still wait for a (re)submit, draft or sent back, so abandoning
     * the offers must discard them too. Null when there is none.
     */
    public DynamicObject[] getWaitResubmitBill(List<DynamicObject> offers) {
        List<String> billNos = offers.stream().map(offer -> offer.getString("letterauditno"))
                .filter(HRStringUtils::isNotEmpty).collect(Collectors.toList());
        if (billNos.isEmpty()) {
            return null;
        }
        QFilter filter = new QFilter("billno", QCP.in, billNos).and(new QFilter("billstatus", QCP.in,
                Arrays.asList(OfferAuditStatus.TEMPORARY.getCode(), OfferAuditStatus.WAIT_RESUBMIT.getCode())));
        DynamicObject[] bills = loadDynamicObjectArray(filter.toArray());
        return bills.length == 0 ? null : bills;
    }

    /** Discards the bills, inside the caller's transaction. */
    public void updateBillInfo(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("billstatus", OfferAuditStatus.ALR_DISCARD.getCode());
            OfferUtils.updateModifyInfo(bill);
        }
        save(bills);
    }
}
