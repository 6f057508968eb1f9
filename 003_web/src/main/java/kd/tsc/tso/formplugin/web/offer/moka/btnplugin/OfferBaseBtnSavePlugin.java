/*
 * Handles the offer form's save button once the framework's "save" operation has succeeded.
 * afterDoOperation asks the save service whether the offer may be saved, may stop for a
 * salary-parameter confirmation, and then persists the offer through either the copy path (when
 * the view was opened from a copy) or the normal path. A successful save also stores attachments,
 * shows a message and clears the "changeSalaryParam" page-cache flag; in edit status it releases
 * the edit mutex and reloads the form in view status. confirmCallBack closes the confirmation
 * loop: on a Yes answer it clears that flag and invokes "save" again, so the second pass skips the
 * prompt.
 */
package kd.tsc.tso.formplugin.web.offer.moka.btnplugin;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.CloneUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.OfferSalarySerivce;
import kd.tsc.tso.business.domain.offer.service.btnservice.copy.OfferCopyService;
import kd.tsc.tso.business.domain.offer.service.btnservice.save.OfferBaseSaveService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferSaveMultiLangConstants;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

import org.apache.commons.lang3.tuple.Pair;

/** 
 * 内容：moka开户offer保存 
 */
public class OfferBaseBtnSavePlugin extends AbstractOfferButtonPlugin {

    /**
     * Singleton service used for the permission check, for both save paths and for the follow-up
     * step after a copy save.
     */
    private final OfferBaseSaveService saveService = OfferBaseSaveService.getInstance();

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        // 不是保存按钮则不处理
        if(!checkIsSaveButton(args)) {
            return;
        }
    }
    
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        if (HRStringUtils.equals(args.getOperateKey(), "save")
                && args.getOperationResult().isSuccess()) {// 保存成功
        	// canSaveOffer returns (allowed, message); when allowed is false, the message is shown
        	// as a tip and nothing is persisted.
        	Pair<Boolean, String> pair = saveService.canSaveOffer(getModel().getDataEntity(true), this.getView());
            if (!pair.getLeft()) {// 不可保存
                getView().showTipNotification(pair.getRight());
                return;
            }   
            //判断定薪参数是否调整且没提醒
            if(HRStringUtils.isNotEmpty(this.getView().getPageCache().get("changeSalaryParam"))) {
                String msg = ResManager.loadKDString("Offer内容已变更，定薪信息未调整，建议修改定薪信息，确认保存吗？",  "OfferBaseBtnSavePlugin_2", "tsc-tso-formplugin", new Object[0]);
            	// A false result ends this pass; a Yes answer to the CHANGE_SALARY_PARAM prompt is
            	// handled in confirmCallBack.
            	if(!OfferSalarySerivce.verifySalaryParam(this.getView(), this, msg))  return;
            }

            boolean isCopyFlag = isViewFromCopy();
            boolean executeFlag;
            if(isCopyFlag) {
                DynamicObject offerToSave = null;
                DynamicObject dataEntity = getModel().getDataEntity(true);
                // A copied offer that already has a non-zero id is saved as it is; with id 0, a
                // clone of the model's entity is passed to the service instead of the model's own
                // object.
                if(0L != dataEntity.getLong("id")) {
                    offerToSave = dataEntity;  
                } else {
                    offerToSave = (DynamicObject) new CloneUtils(false, true).clone(getModel().getDataEntity(true));
                }
                // saveOfferForCopy returns (success, offer id); that id, not the model's, goes to
                // the attachment save and to handleCopy, because the model may still hold id 0.
                Pair<Boolean,Long> saveForCopyPair = saveService.saveOfferForCopy(offerToSave);
                executeFlag = saveForCopyPair.getLeft();
                OfferAttachmentService offerAttachmentService = OfferAttachmentService.getInstance();
                if (executeFlag) {
                    offerAttachmentService.saveAttachment(this.getView(), this.getModel(), saveForCopyPair.getRight());
                }
                this.handleCopy(saveForCopyPair);
            } else {
                // Normal path: on success, attachments are saved and the field edit switches are
                // updated; the copy path skips the switch update.
                executeFlag = saveService.saveOffer(getModel().getDataEntity(true));
                if (executeFlag) {
                    // 保存附件
                    saveAttachment();
                    OfferFieldEditSwitchHelper.getInstance().updateFieldSwitch(this.getView());
                }
            }

            if (executeFlag) {
                if (isCopyFlag) {
                    getView().showSuccessNotification(OfferSaveMultiLangConstants.saveOfferSuccessFromCopy());
                    
                } else {
                    getView().showSuccessNotification(OfferSaveMultiLangConstants.saveOfferSuccess());
                }
                // The salary flag is removed only after a successful save, so a failed save
                // prompts again next time.
                changeOperateStatus();
                this.getView().getPageCache().remove("changeSalaryParam");
            } else {
                getView().showErrorNotification(OfferSaveMultiLangConstants.saveOfferFail());
            }
        }
    }
    
    /** 
     * 提示框回调 
     */
    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {
        // Only a Yes answer to the CHANGE_SALARY_PARAM prompt reruns save; any other answer leaves
        // the flag set and saves nothing.
        if(event.getCallBackId().equals("CHANGE_SALARY_PARAM")) {
            MessageBoxResult result = event.getResult();
            OperateOption operateOption = OperateOption.create();
            if(result == MessageBoxResult.Yes) {               
                // Removing the flag before invoking save keeps afterDoOperation from showing the
                // same prompt again.
                this.getView().getPageCache().remove("changeSalaryParam");
                this.getView().invokeOperation("save", operateOption);
            }
        }
    }

    /**
     * offer保存时一同保存附件数据（附件控件和offer单据分开存储）
     */
    private void saveAttachment() {
        // Runs after saveOffer; offer id 0 makes the service use the id of the model at this point.
        OfferAttachmentService.getInstance().saveAttachment(getView(), getModel(), 0L);
    }

    /**
     * 是否从复制按钮跳转过来
     *
     * @return
     */
    private boolean isViewFromCopy() {
        return OfferCopyService.getInstance().isViewFromCopy(this.getView());
    }

    /**
     * offer保存为复制功能服务时，除保存外还要执行的后续服务
     *
     * @param pair
     */
    private void handleCopy(Pair<Boolean, Long> pair) {
        // Nothing follows a failed copy save; otherwise the saved offer's id is handed to
        // afterSaveSuccessForCopy.
        if (!pair.getLeft()) {
            return;
        }

        saveService.afterSaveSuccessForCopy(getView(), pair.getRight());
    }

    private boolean checkIsSaveButton(BeforeDoOperationEventArgs args) {
        Object source = args.getSource();
        // 防止其他按钮点击走到该插件
        if (!(source instanceof Donothing)) {
            return false;
        }
        Donothing donothing = (Donothing) source;
        return HRStringUtils.equals(donothing.getOperateKey(), "save");
    }

    /**
     * 将编辑态改为查看态，并重新加载界面
     */
    private void changeOperateStatus() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus status = formShowParameter.getStatus();
        // Mutex release and the switch to view happen only in EDIT status; in any other status the
        // form is left as it is, with no refresh.
        if (status == OperationStatus.EDIT) {
            //释放互斥控制
            Long offerId = Long.parseLong(this.getModel().getValue("id").toString());
            OfferEditMutexHelper.releaseMutex(offerId);
            formShowParameter.setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }
    }

}
