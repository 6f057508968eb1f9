/*
 * Runs the list's abandon button in three steps. Before the operation, the selected offers go to
 * OfferBaseAbandonService.canExecute unless the batch limit check stops them. After a successful
 * operation, only the passed ids from the cached check result go to the modal tso_offerabandon
 * dialog. When that dialog returns an OfferAbandonBO, those ids are abandoned with it, the outcome
 * is shown and the list is refreshed.
 */
package kd.tsc.tso.formplugin.web.moka.offer.btnplugin;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferAbandonBO;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.service.btnservice.abandon.OfferBaseAbandonService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferAbandonMultiLangConstants;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

/**
 * Abandon of the selected offers from the offer list: checks them, opens the reason dialog for the
 * passed ones and, when it returns a reason, abandons them.
 */
public class MkOfferBtnAbandonPlugin extends AbstractOfferButtonPlugin {

    private static final String OP_ABANDON = "abandon";
    private static final String CLOSE_CALLBACK_ABANDON = "close_callback_abandon";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // Other operations pass straight through. When checkExceedBatchMax returns true, the
        // selection is not checked here.
        if (!OP_ABANDON.equals(((AbstractOperate) args.getSource()).getOperateKey()) || checkExceedBatchMax(args)) {
            return;
        }
        handleVerifyResult(OfferBaseAbandonService.getInstance().canExecute(getSelectedOfferIdList()), args);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // A different operation, or an abandon that did not succeed, opens no dialog.
        if (!HRStringUtils.equals(OP_ABANDON, args.getOperateKey()) || !args.getOperationResult().isSuccess()) {
            return;
        }
        // The checked result stays in the cache until the dialog returns.
        OfferVerifyResult verifyResult = getVerifyResultFromCache();
        putVerifyResultToCache(verifyResult);
        FormShowParameter param = new FormShowParameter();
        param.setFormId("tso_offerabandon");
        param.getOpenStyle().setShowType(ShowType.Modal);
        // The dialog receives only the passed ids, serialized as a JSON string under all_offers.
        // The abandon call below also uses only these ids.
        param.setCustomParam("all_offers", SerializationUtils.toJsonString(verifyResult.getPassIds()));
        param.setCloseCallBack(new CloseCallBack(this, CLOSE_CALLBACK_ABANDON));
        this.getView().showForm(param);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent event) {
        super.closedCallBack(event);
        if (!HRStringUtils.equals(CLOSE_CALLBACK_ABANDON, event.getActionId())) {
            return;
        }
        OfferVerifyResult verifyResult = getVerifyResultFromCache();
        // If the dialog closes without returning an OfferAbandonBO, for example with null return
        // data, nothing is abandoned and the list is not refreshed.
        if (!(event.getReturnData() instanceof OfferAbandonBO)) {
            return;
        }
        // The MQ variant also tells the compensation side about offers whose salary is set there.
        boolean success = OfferBaseAbandonService.getInstance().abandonOfferAndSendMq(verifyResult.getPassIds(),
                (OfferAbandonBO) event.getReturnData(), getOperateName());
        // On failure the method returns before the refresh, so the list is not reloaded.
        if (!success) {
            this.getView().showErrorNotification(OfferAbandonMultiLangConstants.abandonFail());
            return;
        }
        // When checkIsPartSuccess is true, the fail infos from the earlier check are shown in the
        // operation result form instead of the success message.
        if (checkIsPartSuccess(verifyResult)) {
            showBosOperateResultForm(verifyResult.getFailInfos());
        } else {
            this.getView().showSuccessNotification(OfferAbandonMultiLangConstants.abandonSuccess());
        }
        // Both success branches reload the list so it shows the data after the abandon.
        this.getView().invokeOperation("refresh");
    }
}
