/*
 * On ok, the optional second validator named by the page parameters runs first and may cancel.
 * Only when the operation then succeeds are the five checkboxes read into a key-to-flag map. That
 * map is serialized with fastjson and handed to the opener, and the dialog closes.
 */
package kd.tsc.tso.formplugin.web.offer.moka.btnplugin;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tso.business.domain.moka.offer.validator.OfferSecondValidatorFactory;
import kd.tsc.tso.business.domain.moka.offer.validator.SecondValidatorInterface;

/**
 * Submit-information dialog "tso_somk_offersubmitpage": the user ticks what the application shows
 * the approvers; "ok" checks again and returns the ticks as JSON (key -> 1 or 0) to the offer page.
 */
public class OfferSubmitInfoPlugin extends HRDynamicFormBasePlugin {
    /**
     * These are model field keys, read in this order. The LinkedHashMap keeps that order, so the
     * JSON lists them the same way.
     */
    private static final String[] APPLY_CONTENT = {"offer_letter", "original_resume", "resume", "arf", "appraise"};

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        if (!HRStringUtils.equals(((AbstractOperate) args.getSource()).getOperateKey(), "ok")) {
            return;
        }
        // An unset parameter becomes the text "null" through the concatenation. When no validator
        // is returned, ok proceeds without a second check.
        SecondValidatorInterface validator = OfferSecondValidatorFactory
            .getSecondValidatorInterface(this.getView().getFormShowParameter().getCustomParam("secondValidatorClass") + "");
        if (validator != null) {
            validator.doValidator(this.getView(), args, "ok");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        if (!HRStringUtils.equals(args.getOperateKey(), "ok") || !args.getOperationResult().isSuccess()) {
            return;
        }
        Map<String, Integer> applyContent = new LinkedHashMap<>();
        for (String key : APPLY_CONTENT) {
            // Only a stored Boolean true counts as 1, so null reads as 0. With only offer_letter
            // ticked, the result is
            // {"offer_letter":1,"original_resume":0,"resume":0,"arf":0,"appraise":0}.
            applyContent.put(key, Boolean.TRUE.equals(this.getModel().getValue(key)) ? 1 : 0);
        }
        this.getView().returnDataToParent(JSON.toJSONString(applyContent));
        this.getView().close();
    }
}
