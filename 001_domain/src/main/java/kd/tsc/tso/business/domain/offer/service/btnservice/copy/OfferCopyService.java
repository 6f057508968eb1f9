package kd.tsc.tso.business.domain.offer.service.btnservice.copy;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;

/**
 * The copy of an offer: the copied page is opened with the custom parameter "iscopy" (true) and
 * the source offer as its pk; the page then marks itself with "copy" = "1".
 */
public class OfferCopyService {

    /** Buttons of a copied offer page: only save, submit and close. */
    private static final String[] COPY_SHOW_BUTTONS = {"bar_save", "bar_submit", "bar_close"};

    private static final String[] COPY_HIDE_BUTTONS = {"bar_modify", "bar_abandon", "bar_resend", "bar_send",
            "bar_delete", "bar_unsubmit", "bar_chgvalidtime", "bar_delaysend", "bar_copy", "bar_delayedreply",
            "btn_startinduction", "btn_endinduction", "btn_getoffer"};

    /** Fields of the source offer that a new draft must not keep. */
    private static final String[] COPY_CLEAR_FIELDS = {"offerletter", "offerauditno", "letterauditno", "billstatus",
            "applicant", "applytime", "salarystatus", "offerabandonreason", "offerabandondesc", "creator", "createtime"};

    /** True when the page, or the page it is embedded in, was opened by the copy action. */
    public boolean isViewFromCopy(IFormView view) {
        if (view == null) {
            return false;
        }
        IFormView parentView = view.getParentView();
        return isCopyParameter(view.getFormShowParameter())
                || (parentView != null && isCopyParameter(parentView.getFormShowParameter()));
    }

    private static boolean isCopyParameter(FormShowParameter showParameter) {
        if (showParameter == null) {
            return false;
        }
        Object isCopy = showParameter.getCustomParam("iscopy");
        Object copy = showParameter.getCustomParam("copy");
        return Boolean.parseBoolean(String.valueOf(isCopy)) || "1".equals(String.valueOf(copy));
    }

    public void initButtonForCopy(IFormView view) {
        view.setVisible(Boolean.FALSE, COPY_HIDE_BUTTONS);
        view.setVisible(Boolean.TRUE, COPY_SHOW_BUTTONS);
    }

    /**
     * Turns the loaded source offer into a new draft: id 0, a new number, status "to apply", and
     * no letter, bill, applicant, salary decision, abandon reason or creator.
     */
    public static void initOfferModel(IDataModel model) {
        DynamicObject offer = model.getDataEntity(true);
        offer.set("id", 0L);
        for (String field : COPY_CLEAR_FIELDS) {
            offer.set(field, null);
        }
        offer.set("status", BusinessDataServiceHelper.loadSingle(OfferStatus.PRE_APPLY.getCode(), "tsrbd_offerstatus"));
        offer.set("number", CodeRuleServiceHelper.getNumber("tso_somk_offerbase", offer, null));
    }

    public static OfferCopyService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferCopyService INSTANCE = new OfferCopyService();
    }

    private OfferCopyService() {
    }
}
