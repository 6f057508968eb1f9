package kd.tsc.tso.business.domain.induction.validator;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.list.IListView;
import kd.tsc.tso.business.domain.induction.service.endIdc.InductionEndService;
import kd.tsc.tso.business.domain.moka.offer.validator.SecondValidatorInterface;
import kd.tsc.tso.business.domain.offer.bo.OfferVerifyResult;
import kd.tsc.tso.common.enums.offer.OfferVerifyResultEnum;

/**
 * Second check of the end-induction reason dialog: the records selected on the page that opened it
 * (the list's selected rows, or the record of a bill page) are checked again as ending checks them;
 * when none passes, the first failure cancels the dialog's operation with its message.
 */
public class InductionEndIdcSecondValidator implements SecondValidatorInterface {

    @Override
    public void doValidator(IFormView view, BeforeDoOperationEventArgs args, String operateKey) {
        IFormView opener = view.getParentView();
        List<Long> ids = new ArrayList<>();
        if (opener instanceof IListView) {
            ((IListView) opener).getSelectedRows().forEach(row -> ids.add((Long) row.getPrimaryKeyValue()));
        } else {
            ids.add(opener.getModel().getDataEntity().getLong("id"));
        }
        OfferVerifyResult result = InductionEndService.getInstance().canExecute(ids);
        if (OfferVerifyResultEnum.ALL_FAIL.getCode().equals(result.getResultType())) {
            args.setCancel(true);
            view.showTipNotification(result.getFailInfos().get(0).getFailedMsg());
        }
    }
}
