/*
 * After a successful "getappfile" operation, opens the form for the appfile referenced by the
 * current record. It passes along this page's id and the offerauditno value, and copies the parent
 * view's app id when a parent view exists.
 */
package kd.tsc.tso.formplugin.web.offer.btnplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.common.util.OfferShowParamUtils;

/**
 * @Description: offer获取牛人档案按钮插件
 */
public class OfferBtnGetAppFilePlugin extends AbstractOfferButtonPlugin {

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // The cast assumes the operation source is a FormOperate.
        FormOperate entityOperate = (FormOperate) args.getSource();
        String operateKey = entityOperate.getOperateKey();
        if (HRStringUtils.equals("getappfile", operateKey)) {
            if (args.getOperationResult().isSuccess()) {
                // The appfile reference is assumed to be set once the operation has succeeded; its
                // id selects the form to open.
                DynamicObject appFile = this.getModel().getDataEntity(true).getDynamicObject("appfile");
                FormShowParameter appFileParam = OfferShowParamUtils.getAppFileParam(appFile.getLong("id"),
                        this.getView().getPageId());
                appFileParam.setCustomParam("offerauditno", this.getModel().getValue("offerauditno"));
                IFormView parentView = getView().getParentView();
                if (parentView != null) {
                    appFileParam.setAppId(parentView.getFormShowParameter().getAppId());
                }
                this.getView().showForm(appFileParam);
            }
        }
    }
}
