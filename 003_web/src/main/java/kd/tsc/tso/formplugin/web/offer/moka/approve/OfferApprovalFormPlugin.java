/*
 * When the tab's data is created, it reads the offer id from the page parameters and loads that
 * offer's bills. It then looks up their approvers and writes one entry row per bill in a single
 * batch.
 */
package kd.tsc.tso.formplugin.web.offer.moka.approve;

import java.util.EventObject;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tso.business.domain.offer.helper.OfferApprovalFormBizHelper;

/**
 * 审批记录页签(tso_approval)插件: one row per bill of the offer ("offerid") with its current approvers.
 */
public class OfferApprovalFormPlugin extends HRDynamicFormBasePlugin {

    @Override
    public void afterCreateNewData(EventObject eventObject) {
        super.afterCreateNewData(eventObject);
        Object offerId = this.getView().getFormShowParameter().getCustomParam("offerid");
        // The offerid parameter must be present and hold numeric text, since Long.valueOf parses
        // its string form.
        DynamicObject[] bills = OfferApprovalFormBizHelper.getOfferApprovalFormEntry(Long.valueOf(offerId.toString()));
        Map<Long, String> approvers = OfferApprovalFormBizHelper.offerIdWithApprove(bills);
        this.getModel().batchCreateNewEntryRow("entryentity", OfferApprovalFormBizHelper.buildOfferBillEntry(bills, approvers));
    }
}
