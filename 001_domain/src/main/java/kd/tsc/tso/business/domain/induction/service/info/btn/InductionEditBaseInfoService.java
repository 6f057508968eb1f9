/*
 * Switches an induction record page into edit mode for the current user through three guarded
 * steps: modify permission, then the edit lock, then status and refresh. Each failed step shows a
 * tip and stops. The lock is taken only after the permission passes, so a user without permission
 * never holds it.
 */
package kd.tsc.tso.business.domain.induction.service.info.btn;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.induction.InductionServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;

/**
 * Puts an induction record page into editing: modify permission, then the edit lock (released by
 * the page on save, cancel and close), then EDIT status and a refresh.
 */
public class InductionEditBaseInfoService {

    public void execute(IFormView view) {
        DynamicObject record = view.getModel().getDataEntity();
        DynamicObject busUnit = record.getDynamicObject("busunit");
        // Permission for "bar_modify" is checked against the record's business unit; a record
        // without one is checked against unit id 0.
        if (!OfferPermService.getInstance().verifyHasPerm("bar_modify", InductionServiceHelper.ENTITY,
                busUnit == null ? 0L : busUnit.getLong("id"))) {
            view.showTipNotification(InductionOpMultiLangConstants.noPermitEditOffer());
            return;
        }
        Object pk = record.getPkValue();
        // require takes the edit lock for this record; when it is held elsewhere, the tip names
        // the other holder.
        if (!OfferEditMutexHelper.require(InductionServiceHelper.ENTITY, pk)) {
            view.showTipNotification(ResManager.loadKDString("招聘预入职单正在被 {0} 编辑，不能修改。",
                    "InductionEditBaseInfoService_0", "tsc-tso-common",
                    OfferEditMutexHelper.getOtherHolderName(InductionServiceHelper.ENTITY, pk)));
            return;
        }
        // The status is set on the show parameter before the refresh, so the reloaded page opens
        // editable.
        view.getFormShowParameter().setStatus(OperationStatus.EDIT);
        view.invokeOperation("refresh");
    }

    public static InductionEditBaseInfoService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final InductionEditBaseInfoService INSTANCE = new InductionEditBaseInfoService();
    }

    private InductionEditBaseInfoService() {
    }
}
