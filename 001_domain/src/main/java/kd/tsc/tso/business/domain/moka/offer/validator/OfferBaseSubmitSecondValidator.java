package kd.tsc.tso.business.domain.moka.offer.validator;

import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.OfferBaseSubmitService;
import kd.tsc.tso.common.enums.offer.OfferVerifyResultEnum;

/**
 * Second check of the submit-information dialog: the offer page that opened it is checked again as
 * the submit checks it; the first failure cancels the dialog's operation with its message.
 */
public class OfferBaseSubmitSecondValidator implements SecondValidatorInterface {

    @Override
    public void doValidator(IFormView view, BeforeDoOperationEventArgs args, String operateKey) {
        IFormView offerView = view.getParentView();
        boolean needSave = offerView.getFormShowParameter().getStatus() == OperationStatus.EDIT;
        OfferVerifyResult result = OfferBaseSubmitService.getInstance()
            .canExecute(offerView.getModel().getDataEntity(true), needSave);
        if (!OfferVerifyResultEnum.ALL_PASS.getCode().equals(result.getResultType())) {
            args.setCancel(true);
            view.showTipNotification(result.getFailInfos().get(0).getFailedMsg());
        }
    }
}
