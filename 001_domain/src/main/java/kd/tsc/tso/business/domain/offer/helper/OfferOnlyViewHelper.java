package kd.tsc.tso.business.domain.offer.helper;

import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.tsc.tso.common.constants.offer.OfferHeadInfoConstants;

/**
 * Pages opened read-only by approval, workflow or linked pages: they carry the custom parameter
 * "onlyview" = true. Such pages show no action button and no candidate link.
 */
public class OfferOnlyViewHelper {

    public static final String PARAM_ONLY_VIEW = "onlyview";

    /** The action buttons of the offer, bill and induction pages. */
    private static final String[] ACTION_BUTTONS = {"bar_modify", "bar_save", "bar_abandon", "bar_resend", "bar_send",
        "bar_delete", "btn_view", "bar_submit", "bar_unsubmit", "bar_chgvalidtime", "bar_delaysend", "bar_copy",
        "bar_delayedreply", "btn_startinduction", "btn_endinduction", "btn_getoffer"};

    public static boolean checkIsOnlyView(FormShowParameter showParameter) {
        Object onlyView = showParameter.getCustomParam(PARAM_ONLY_VIEW);
        return onlyView != null && ("true".equalsIgnoreCase(onlyView.toString()) || "1".equals(onlyView.toString()));
    }

    /** Hides every action button; only close stays. */
    public static void initButtonVisible(IFormView view) {
        view.setVisible(Boolean.FALSE, ACTION_BUTTONS);
        view.setVisible(Boolean.TRUE, "bar_close");
    }

    /** A header inside a read-only page does not open the application file. */
    public static void onlyViewForHeadInfo(IFormView headView) {
        IFormView parentView = headView.getParentView();
        if (parentView != null && checkIsOnlyView(parentView.getFormShowParameter())) {
            headView.setEnable(Boolean.FALSE, OfferHeadInfoConstants.KEY_APP_FILE_VECTOR);
        }
    }

    private OfferOnlyViewHelper() {
    }
}
