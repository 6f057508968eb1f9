/*
 * After a successful salaryitems operation, opens the salary page for the offer referenced by this
 * frame's offerid field. It loads the offer through OfferServiceHelper and generates an id when
 * the loaded offer has id 0. It then passes appId, offerCode and offerId to hcdm_candecidedpage,
 * which opens read-only in a modal window with a showSalary close callback.
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.orm.ORM;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.formplugin.web.offer.AbstractOfferDynamicFramePlugin;

public class OfferInfoHsbsSalaryPlugin extends AbstractOfferDynamicFramePlugin {
    private final OfferServiceHelper offerServiceHelper = OfferServiceHelper.getInstance();

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs)  {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        if ("salaryitems".equals(operateKey)
                && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            showSalaryFormHandle();
        }
    }

    private void showSalaryFormHandle() {
        // The cast expects offerid to hold a Long; the loaded offer supplies every value sent to
        // the salary page.
        Long offerId = (Long) this.getModel().getValue("offerid");
        DynamicObject offerInfo = this.offerServiceHelper.loadSingle(offerId);
        // 定薪
        FormShowParameter salaryForm = new FormShowParameter();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("appId", offerInfo.getLong("appfile.id"));
        paramMap.put("offerCode", offerInfo.getString("number"));
        // An id of 0 is replaced by a generated one before offerId is taken, as in the editable
        // salary flow.
        if (0L == offerInfo.getLong("id")) {
            offerInfo.set("id",
                    ORM.create().genLongId((offerInfo.getDynamicObjectType().getName())));
        }
        paramMap.put("offerId", offerInfo.getString("id"));
        salaryForm.setFormId("hcdm_candecidedpage");
        // Unlike OfferHsbsSalaryInfoEdit, no salary parameters are built here and the page always
        // opens in VIEW status.
        salaryForm.setStatus(OperationStatus.VIEW);
        salaryForm.setCustomParams(paramMap);
        salaryForm.setCloseCallBack(new CloseCallBack(this.getClass().getName(), "showSalary"));
        Optional.ofNullable(salaryForm.getOpenStyle()).ifPresent(style -> style.setShowType(ShowType.Modal));
        this.getView().showForm(salaryForm);
    }

}
