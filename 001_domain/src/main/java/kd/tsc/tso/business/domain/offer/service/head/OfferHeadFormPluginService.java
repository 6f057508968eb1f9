/*
 * Writes the header labels of an offer or induction page from an OfferHeadInfoBO, and guards the
 * click on the candidate's application-file control. Both click handlers read the record from the
 * header model's KEY_OFFER value. The before-click handler checks application-file permission and
 * cancels with a tip when it is missing. The click handler then opens the file from this header
 * page. One shared instance is handed out through a holder class.
 */
package kd.tsc.tso.business.domain.offer.service.head;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferHeadInfoBO;
import kd.tsc.tso.business.domain.offer.helper.OfferStatusHelper;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;
import kd.tsc.tso.common.constants.offer.OfferHeadInfoConstants;
import kd.tsc.tso.common.enums.offer.status.IOfferStatus;
import kd.tsc.tso.common.util.OfferShowParamUtils;

/**
 * Fills and handles the header page of offers and induction records. The header model's "offer"
 * field holds the record the header belongs to.
 */
public class OfferHeadFormPluginService implements OfferHeadInfoConstants {

    /**
     * Writes the header labels; an empty value shows "-". The status label also gets the status's
     * colours.
     */
    public void initPageInfo(IFormView headView, OfferHeadInfoBO headInfoBO) {
        setLabelText(headView, "number", headInfoBO.getNumber());
        setLabelText(headView, "recruittype", headInfoBO.getRecruitType());
        setLabelText(headView, "applicant", headInfoBO.getApplicantName());
        setLabelText(headView, KEY_APPLY_TIME, headInfoBO.getApplyTime());
        setLabelText(headView, KEY_BUS_UNIT_NAME, headInfoBO.getBusUnit());
        // A null status shows "-" and is still passed as null to getStatusMetaDataMap for the
        // label's colours.
        IOfferStatus status = headInfoBO.getOfferStatus();
        setLabelText(headView, KEY_STATUS, status == null ? null : status.getName());
        headView.updateControlMetadata(KEY_STATUS, OfferStatusHelper.getStatusMetaDataMap(status));
    }

    /**
     * The application file opens only for a user who may maintain it; otherwise the click is
     * cancelled with a tip.
     */
    public void handleCddNameBeforeClickEvt(BeforeClickEvent beforeClickEvent, IFormView headView) {
        // Clicks on any other header control pass through untouched.
        if (!isAppFileVector(beforeClickEvent)) {
            return;
        }
        DynamicObject offer = (DynamicObject) headView.getModel().getValue(KEY_OFFER);
        // A header with no offer value is refused just like a user without permission.
        if (offer == null || !OfferPermService.getInstance().verifyHasAppFilePerm(offer)) {
            beforeClickEvent.setCancel(true);
            headView.showTipNotification(ResManager.loadKDString("您没有查看该候选人应聘档案的权限。",
                    "OfferHeadFormPluginService_0", "tsc-tso-common"));
        }
    }

    public void handleCddNameLblClickEvt(EventObject clickEvent, IFormView headView) {
        if (!isAppFileVector(clickEvent)) {
            return;
        }
        // There is no null check here; the missing-offer case is turned away in
        // handleCddNameBeforeClickEvt.
        DynamicObject offer = (DynamicObject) headView.getModel().getValue(KEY_OFFER);
        // The header's page id goes along with the file id when building the show parameter.
        headView.showForm(OfferShowParamUtils.getAppFileParam(offer.getLong("appfile.id"), headView.getPageId()));
    }

    /**
     * False for any source that is not a Control, or a control with a key other than
     * KEY_APP_FILE_VECTOR.
     */
    private boolean isAppFileVector(EventObject event) {
        return event.getSource() instanceof Control && KEY_APP_FILE_VECTOR.equals(((Control) event.getSource()).getKey());
    }

    private void setLabelText(IFormView headView, String key, String text) {
        // The control is cast to Label by assignment, so every key passed here must name a label
        // control.
        Label label = headView.getControl(key);
        label.setText(HRStringUtils.isEmpty(text) ? "-" : text);
    }

    /**
     * The holder class creates the instance on first call; the service has no fields, so one
     * instance serves every page.
     */
    public static OfferHeadFormPluginService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferHeadFormPluginService INSTANCE = new OfferHeadFormPluginService();
    }

    private OfferHeadFormPluginService() {
    }
}
