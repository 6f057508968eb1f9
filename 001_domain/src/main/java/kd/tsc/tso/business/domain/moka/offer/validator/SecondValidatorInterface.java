package kd.tsc.tso.business.domain.moka.offer.validator;

import kd.bos.form.IFormView;
import kd.bos.form.events.BeforeDoOperationEventArgs;

/**
 * A second check run by a dialog before its operation goes on. On failure it cancels the operation
 * (args.setCancel(true)) and shows its own notification on the view.
 */
public interface SecondValidatorInterface {

    void doValidator(IFormView view, BeforeDoOperationEventArgs args, String operateKey);
}
