package kd.tsc.tso.formplugin.web.offer.integrated;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tso.business.domain.moka.offer.validator.OfferSecondValidatorFactory;
import kd.tsc.tso.business.domain.moka.offer.validator.SecondValidatorInterface;
import kd.tsc.tso.common.constants.offer.induction.InductionConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.dto.InductionEndResVo;

/**
 * Dialog tso_endidcreason that collects the reason for ending inductions. After the user confirms,
 * it returns an InductionEndResVo to the opener (InductionBtnEndIdcPlugin) and closes.
 */
public class InductionEndIdcReasonPlugin extends HRDynamicFormBasePlugin {
    private static final String KEY_END_INDUCTION_CONFIRM = "endInductionConfirm";

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs eventArgs) {
        super.beforeDoOperation(eventArgs);
        if (!HRStringUtils.equals(((AbstractOperate) eventArgs.getSource()).getOperateKey(), "ok")) {
            return;
        }
        // A reason is mandatory. Without one, the operation is cancelled and the second check does
        // not run.
        if (this.getModel().getValue(InductionConstants.KEY_BREAKUPREASON) == null) {
            eventArgs.setCancel(true);
            this.getView().showTipNotification(InductionOpMultiLangConstants.noBreakupReasonError());
            return;
        }
        // 进行二次校验: the validator named by the secondValidatorClass custom parameter checks the
        // opener's selection again.
        Object secondValidatorClass = this.getView().getFormShowParameter().getCustomParam("secondValidatorClass");
        SecondValidatorInterface secondValidatorInterface = OfferSecondValidatorFactory
            .getSecondValidatorInterface(secondValidatorClass + "");
        if (secondValidatorInterface != null) {
            secondValidatorInterface.doValidator(this.getView(), eventArgs, "ok");
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // After the checks passed, the user confirms how many records (offerRowCount, the opener's
        // selection) will be ended. The records are ended by the opener once the dialog returns.
        if (HRStringUtils.equals(afterDoOperationEventArgs.getOperateKey(), "ok")) {
            Object offerRowCount = this.getView().getFormShowParameter().getCustomParam("offerRowCount");
            this.getView().showConfirm(String.format(InductionOpMultiLangConstants.confirmEndInduction(), offerRowCount),
                MessageBoxOptions.OKCancel, new ConfirmCallBackListener(KEY_END_INDUCTION_CONFIRM, this));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // Only Yes proceeds. Any other answer leaves the dialog open with its entries intact.
        if (!HRStringUtils.equals(messageBoxClosedEvent.getCallBackId(), KEY_END_INDUCTION_CONFIRM)
                || messageBoxClosedEvent.getResult() != MessageBoxResult.Yes) {
            return;
        }
        InductionEndResVo reason = new InductionEndResVo();
        reason.setBreakupType((String) this.getModel().getValue(InductionConstants.KEY_BREAKUPTYPE));
        reason.setBreakupReason(((DynamicObject) this.getModel().getValue(InductionConstants.KEY_BREAKUPREASON)).getLong("id"));
        reason.setBreakupReasonText((String) this.getModel().getValue(InductionConstants.KEY_BREAKUPREASONTEXT));
        this.getView().returnDataToParent(reason);
        this.getView().close();
    }
}
