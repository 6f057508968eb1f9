/*
 * After a successful "modify" operation on the induction form, reloads the record by the form's
 * id, then either warns that it has been deleted or hands the view to the shared edit-base-info
 * service. Other operation keys and failed operations are ignored.
 */
package kd.tsc.tso.formplugin.web.offer.integrated;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.induction.helper.InductionFormHelper;
import kd.tsc.tso.business.domain.induction.service.info.btn.InductionEditBaseInfoService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

public class InductionBtnEditPlugin extends AbstractOfferButtonPlugin {

    /**
     * Instance taken once from the service's getInstance; afterDoOperation passes it the current
     * view.
     */
    private InductionEditBaseInfoService editBaseInfoService = InductionEditBaseInfoService.getInstance();

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Both the key check and the success check must pass before any record lookup is made.
        if (!HRStringUtils.equals(afterDoOperationEventArgs.getOperateKey(), "modify")) {
            return;
        }
        if (!afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            return;
        }
        // 先判断入职数据是否被删除
        DynamicObject offerObj = InductionFormHelper.Singleton.INSTANCE.getInstance()
                .queryOne(this.getModel().getValue("id"));
        if (offerObj.getBoolean("isdelete")) {
            this.getView().showTipNotification(OfferMultilingualConstants.offerIsDelete());
        } else {
            editBaseInfoService.execute(this.getView());
        }
    }
}
