/*
 * Opens the candidate's registration file after a successful "getappfile" operation. It reads the
 * induction record by the form's id, takes its appfile reference and shows that record read-only
 * in a new main tab. Nothing opens when the reference is empty.
 */
package kd.tsc.tso.formplugin.web.offer.integrated;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

/**
 * description: 查看候选人注册档案
 *
 */
public class InductionBtnGetAppFilePlugin extends AbstractOfferButtonPlugin {


    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        FormOperate formOperate = (FormOperate) args.getSource();
        String operateKey = formOperate.getOperateKey();

        if(!HRStringUtils.equals("getappfile", operateKey) || !args.getOperationResult().isSuccess()) {
            return;
        }
        // 查询注册档案
        HRBaseServiceHelper inductionHelper = new HRBaseServiceHelper("tso_inductioninfo");
        DynamicObject inductionInfo =
                inductionHelper.queryOne("id,isdelete,appfile", this.getModel().getValue("id"));

        DynamicObject appFile = inductionInfo.getDynamicObject("appfile");
        if (HRObjectUtils.isEmpty(appFile)) {
            return;
        }
        showAppFileForm(appFile.getLong("id"), this.getView().getPageId());
    }

    /**
     * description: 展示注册档案
     */
    private void showAppFileForm(long appFileId, String pageId) {
        BaseShowParameter appFileParam = new BaseShowParameter();
        appFileParam.setPkId(appFileId);
        appFileParam.setFormId("tsrsc_appfile_viewmabr");
        appFileParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // The page id joins the file id, the current page id and the form id. Opening the same
        // file from the same page therefore reuses one page id, while another file or page gets a
        // new one. For example, file 42 opened from page p1 gives 42p1tsrsc_appfile_viewmabr.
        appFileParam.setPageId(appFileId + pageId + "tsrsc_appfile_viewmabr");
        appFileParam.setStatus(OperationStatus.VIEW);
        appFileParam.setCustomParam("isHideAllBtn", Boolean.TRUE);
        appFileParam.setCustomParam("isMinPage", Boolean.TRUE);
        appFileParam.setCustomParam("parent_key", "inductionform");
        this.getView().showForm(appFileParam);
    }
}
