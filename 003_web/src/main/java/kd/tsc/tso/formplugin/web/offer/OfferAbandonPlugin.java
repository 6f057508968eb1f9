/*
 * Dialog plugin for abandoning one or more offers. The user picks an abandon reason and, for the
 * "other" reason, a description. Before the "ok" operation runs, beforeDoOperation checks these
 * and then runs an optional second validator named by a custom parameter. After the operation, a
 * confirm box shows how many offers the "all_offers" parameter holds. Only a Yes answer builds an
 * OfferAbandonBO, returns it to the parent and closes the dialog, so the flow always goes
 * beforeDoOperation, then afterDoOperation, then confirmCallBack.
 */
package kd.tsc.tso.formplugin.web.offer;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Button;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tso.business.domain.moka.offer.validator.OfferSecondValidatorFactory;
import kd.tsc.tso.business.domain.moka.offer.validator.SecondValidatorInterface;
import kd.tsc.tso.business.domain.offer.bo.OfferAbandonBO;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferAbandonMultiLangConstants;
import kd.tsc.tso.common.util.OfferUtils;

public class OfferAbandonPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener {
    private static final String BTN_OK = "btn_ok";
    /**
     * Callback id that links the confirm box opened in afterDoOperation to confirmCallBack; both
     * sides must use this same key.
     */
    private static final String KEY_ABANDON_OFFER_CONFIRM = "abandonOfferConfirm";

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        Button btnOk = this.getControl(BTN_OK);
        btnOk.addClickListener(this);

        BasedataEdit abandonReasonEdit = this.getControl("abandonreason");
        abandonReasonEdit.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs eventArgs) {
        super.beforeDoOperation(eventArgs);

        // 判断废弃理由是否选择，是否输入废弃理由描述
        DynamicObject abandonReason = (DynamicObject)this.getModel().getValue("abandonreason");
        if (abandonReason == null) {
            eventArgs.setCancel(true);
            this.getView().showTipNotification(OfferAbandonMultiLangConstants.noAbandonReasonError());
            return;
        }
        // For the "other" reason, a description that is empty or exactly one space cancels the
        // operation.
        if (OfferUtils.abandonReasonIsOth(abandonReason)) {
            String abandonReasonDesc = String.valueOf(this.getModel().getValue("abandondesc"));
            if (HRStringUtils.isEmpty(abandonReasonDesc) || HRStringUtils.equals(" ", abandonReasonDesc)) {
                eventArgs.setCancel(true);
                this.getView().showTipNotification(OfferAbandonMultiLangConstants.noAbandonOthReasonError());
            }
        }

        // 进行二次校验
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // The custom parameter is turned into text by concatenation, and the factory maps that
        // text to a validator; when it returns null, no second check runs, otherwise the validator
        // may cancel eventArgs for the "ok" key.
        Object secondValidatorClass = formShowParameter.getCustomParam("secondValidatorClass");
        SecondValidatorInterface secondValidatorInterface = OfferSecondValidatorFactory
            .getSecondValidatorInterface(secondValidatorClass + "");
        if (secondValidatorInterface != null) {
            secondValidatorInterface.doValidator(this.getView(), eventArgs, "ok");
        }

    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // The confirm box appears only for the "ok" operation.
        if (HRStringUtils.equals(afterDoOperationEventArgs.getOperateKey(), "ok")) {
            // 校验后，需要提示对话有多少个offer将被废弃
            String tipMessage = getTipMessage();
            this.getView().showConfirm(tipMessage, MessageBoxOptions.OKCancel,
                new ConfirmCallBackListener(KEY_ABANDON_OFFER_CONFIRM, this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (!HRStringUtils.equals(callBackId, KEY_ABANDON_OFFER_CONFIRM)) {
            return;
        }
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // Any answer other than Yes, such as Cancel, leaves the dialog open and returns nothing.
        if (result != MessageBoxResult.Yes) {
            return;
        }
        OfferAbandonBO abandonBo = generateAbandonBo();
        // The BO is handed to the parent before the dialog closes.
        this.getView().returnDataToParent(abandonBo);
        this.getView().close();
    }

    private String getTipMessage() {
        List<Long> allOfferIds = getAllOfferIds();
        String tipMessage;
        // Example: all_offers "[5,8,9]" gives size 3 and the multi-offer message formatted with 3;
        // one id gives the single-offer text; an empty or missing parameter gives size 0 and the
        // multi-offer text with 0.
        if (allOfferIds.size() == 1) {
            tipMessage = OfferAbandonMultiLangConstants.confirmAbandonSingleOffer();
        } else {
            tipMessage = String.format(OfferAbandonMultiLangConstants.confirmAbandonMultiOffer(), allOfferIds.size());
        }
        return tipMessage;
    }

    private OfferAbandonBO generateAbandonBo() {
        OfferAbandonBO abandonBo = new OfferAbandonBO();
        DynamicObject abandonReason = (DynamicObject)this.getModel().getValue("abandonreason");
        abandonBo.setAbandonReason(abandonReason);
        ILocaleString abandonReasonDesc = (ILocaleString)this.getModel().getValue("abandondesc");
        // For any reason except "other", the reason's localized name replaces the typed
        // description; the value in the current locale is trimmed before it is stored.
        if (!OfferUtils.abandonReasonIsOth(abandonReason)) {
            abandonReasonDesc = abandonReason.getLocaleString("name");
        }
        abandonBo.setAbandonReasonDesc(abandonReasonDesc.getLocaleValue().trim());
        return abandonBo;
    }

    private List<Long> getAllOfferIds() {
        // all_offers is expected to be a JSON array of ids; an empty or missing value yields an
        // empty list instead of a parse.
        String allOffersJson = this.getView().getFormShowParameter().getCustomParam("all_offers");
        if (HRStringUtils.isEmpty(allOffersJson)) {
            return new ArrayList<>();
        }
        return SerializationUtils.fromJsonStringToList(allOffersJson, Long.class);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String name = beforeF7SelectEvent.getProperty().getName();
        if (HRStringUtils.equals(name, "abandonreason")) {

        }
    }

}
