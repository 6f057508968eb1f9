/*
 * Runs the induction application bill form. Before opening, it fixes the primary key and the
 * caption: a custom "id" is used when no pkId is given, and view-only access forces VIEW. After
 * load it embeds a header form in the "infohead" container and copies third-party fields from a
 * JSON string. After binding it merges the offer's attachments with the induction's own
 * attachments into one panel. Save stamps the applicant, the apply time and a zero default
 * probation term, and records the field switches. After a successful save it checks that the
 * record was not deleted, writes the entity through InductionServiceHelper, switches to VIEW and
 * refreshes. Close, cancel and page release all release the mutex on the view. Closing with
 * unsaved edits asks for confirmation, and a Yes answer is stored in the page cache key
 * "isConfirm" so that the next close attempt goes through.
 */
package kd.tsc.tso.formplugin.web.induction.base;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.operate.MutexHelper;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.attachment.AttachmentService;
import kd.tsc.tso.business.domain.induction.helper.InductionFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.induction.helper.InductionFormHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferOnlyViewHelper;
import kd.tsc.tso.business.domain.offer.helper.induction.InductionServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.btnservice.copy.OfferCopyService;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbd.business.domain.rewardrule.RewardRuleQFilterHelper;
import kd.tsc.tsrbd.common.utils.DateUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 入职申请表编辑页
 */
public class InductionInfoEdit extends HRCoreBaseBillEdit implements TabSelectListener, BeforeF7SelectListener {

    /**
     * Callback id that confirmCallBack routes to handleCancelOperate when the answer is Yes.
     */
    private static final String CANCEL_OFFER_CONFIRM_FLAG = "cancelOfferConfirm";

    /**
     * Callback id of the close confirmation raised in beforeClosed; a Yes answer releases the
     * mutex and closes the view.
     */
    private static final String CLOSE_OFFER_CONFIRM_FLAG = "closeOfferConfirm";

    private static final Log LOG = LogFactory.getLog(InductionInfoEdit.class);

    /**
     * Used by initAttachment to read the offer_id of this induction.
     */
    private InductionServiceHelper inductionServiceHelper = InductionServiceHelper.Singleton.INSTANCE.getInstance();

    /**
     * Shared service that lists the induction's own attachments.
     */
    private static final AttachmentService attachmentService = AttachmentService.Singleton.INSTANCE.getInstance();

    @Override
    public void click(EventObject evt) {
        super.click(evt);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        BillShowParameter showParameter = (BillShowParameter) preOpenFormEventArgs.getFormShowParameter();

        // When only the custom parameter "id" is given, it becomes the primary key. It must be a
        // String holding a long, for example "1001".
        if (showParameter.getPkId() == null && showParameter.getCustomParam("id") != null) {
            showParameter.setPkId(Long.valueOf(((String) showParameter.getCustomParam("id"))));
        }

        // View-only access overrides whatever status was requested, before the form opens.
        if (OfferOnlyViewHelper.checkIsOnlyView(showParameter)) {
            showParameter.setStatus(OperationStatus.VIEW);
        }

        // By this point pkId must be set, either by the caller or from the "id" parameter above.
        // The caption becomes the induction info name, a hyphen and the candidate name.
        String selectProperties = OfferUtils.getSelectProperties(new String[]{"busunit", "candidatename"});
        // 通过id取到用户信息
        DynamicObject offerInfoById = InductionFormHelper.Singleton.INSTANCE.getInstance().queryOne(selectProperties, Long.parseLong(showParameter.getPkId().toString()));
        showParameter.setCaption(InductionOpMultiLangConstants.inductionInfoName()+"-"+offerInfoById.getString("candidatename"));
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Both lookups go to beforeF7Select, but only recruscene is filtered there; peadminorg
        // falls to the default branch.
        BasedataEdit recruscene = this.getControl("recruscene");
        recruscene.addBeforeF7SelectListener(this);

        BasedataEdit peadminOrg = this.getControl("peadminorg");
        peadminOrg.addBeforeF7SelectListener(this);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        String propertyName = beforeF7SelectEvent.getProperty().getName();
        switch (propertyName) {
            case "recruscene":
                ListShowParameter formShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
                // 按招聘类型过滤招聘场景
                DynamicObject type = (DynamicObject) this.getModel().getValue("recrutyp");
                // Without a recruitment type the lookup is not filtered.
                if (type == null) {
                    break;
                }
                // Limits the recruitment scenes offered in the lookup to those of the selected
                // recruitment type id.
                QFilter qFilter = RewardRuleQFilterHelper.queryRecrusceneByRecrutyp(type.getLong("id"));
                formShowParameter.getListFilterParameter().getQFilters().add(qFilter);
                break;
            default:
                break;
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);

        switch (propertyChangedArgs.getProperty().getName()) {
            // Clearing the credential type also clears the credential number, so no number is left
            // without a type.
            case "credentialstype":
                DynamicObject credentialsType = this.getModel().getDataEntity(true).getDynamicObject("credentialstype");
                if (HRObjectUtils.isEmpty(credentialsType)) {
                    this.getModel().setValue("credentialsnumber", null);
                }
                break;
            default:
                break;
        }

        // The whole view is refreshed after every property change, not only after credentialstype.
        this.getView().updateView();

    }

    @Override
    public void afterLoadData(EventObject eventObject) {
        super.afterLoadData(eventObject);

        // Runs after data load so the header and third-party fields read the loaded entity.
        initOtherTabInfo();

    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // 附件加载
        this.initAttachment();
        // In VIEW status the attachment panel is disabled as well, since the bill fields alone do
        // not cover it.
        OperationStatus status = this.getView().getFormShowParameter().getStatus();
        if (OperationStatus.VIEW.equals(status)) {
            this.getView().setEnable(Boolean.FALSE, new String[]{"attachmentpanelap"});
        }
    }

    private void initAttachment() {
        long inductionId = this.getInductionId();
        QFilter qFilter = new QFilter("id", "=", inductionId);
        // getInductionId returns 0 when there is no pkId; a record with that id must exist for
        // offer_id to be read.
        DynamicObject inductionObj = inductionServiceHelper.queryOne("offer_id", new QFilter[]{qFilter});
        // offer 中的附件列表
        List<Map<String, Object>> attachments = OfferAttachmentService.getInstance().getOfferAttachment(inductionObj.getLong("offer_id"));

        // The offer attachments come first, then the induction's own attachments from
        // "tso_inductioninfo". addAll changes the list returned by getOfferAttachment, so that
        // list must be modifiable.
        List<Map<String, Object>> attachmentList = attachmentService.getAttachmentList("tso_inductioninfo", inductionId, "attachmentpanelap");
        // 拼接attachments和attachmentList
        attachments.addAll(attachmentList);
        AttachmentPanel attachmentPanel = this.getView().getControl("attachmentpanelap");
        // 绑定附件
        attachmentPanel.bindData(attachments);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();

        // Before save, the current user and time are stamped, and a null probation term is stored
        // as 0. updateFieldSwitch then records the field switch state from the view.
        if (operate.getOperateKey().equals("save")) {
            long currUserId = RequestContext.get().getCurrUserId();
            Date nowDateTime = DateUtils.nowDateTime();
            this.getModel().getDataEntity(true).set("applicant", currUserId);
            this.getModel().getDataEntity(true).set("applytime", nowDateTime);
            if (this.getModel().getDataEntity(true).get("pperiodterm") == null) {
                this.getModel().getDataEntity(true).set("pperiodterm", 0);
            }
            InductionFieldEditSwitchHelper.getInstance().updateFieldSwitch(this.getView());
        }

        // Cancel switches to VIEW and refreshes before the operation runs; afterDoOperation then
        // clears the cached switches and releases the mutex.
        if (operate.getOperateKey().equals("cancel")) {
            FormShowParameter showParameter = this.getView().getFormShowParameter();
            // 切换为查看状态
            showParameter.setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }

    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        super.beforeClosed(beforeClosedEvent);
        // 关闭 默认不检测修改
        beforeClosedEvent.setCheckDataChange(false);
        // "1" means the user has already answered Yes, so the close confirmation is skipped on the
        // second attempt.
        String isConfirm = this.getPageCache().get("isConfirm");
        // 只对编辑页面有用 选择不保存，就不进行操作
        if (this.getModel().getDataChanged() && this.getPageStatus() != OperationStatus.VIEW && !HRStringUtils.equals(isConfirm, "1")) {
            // Unsaved edits outside VIEW raise an OK/Cancel confirm and cancel this close. The
            // real close happens in confirmCallBack on Yes.
            this.getView().showConfirm(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n"
                    + "若不保存，将丢失这些更改。", "OfferInfoAbstractPlugin_1", "tsc-tso-formplugin", new Object[0]), MessageBoxOptions.OKCancel, new ConfirmCallBackListener(
                    CLOSE_OFFER_CONFIRM_FLAG, this));
            // 不关闭
            beforeClosedEvent.setCancel(true);
        } else {
            // With no pending edits, or after a confirmed Yes, the mutex is released and the close
            // goes ahead.
            MutexHelper.release(getView());
        }
    }

    @Override
    public void pageRelease(EventObject e) {
        super.pageRelease(e);
        // Releases the mutex again on page release, so the lock does not outlive the page even
        // when no close event ran.
        MutexHelper.release(this.getView());
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();

        // Only Yes is handled. Any other answer leaves "isConfirm" unset and the view open, so the
        // next close asks again.
        if (result == MessageBoxResult.Yes) {
            // 是  只处理取消或者关闭按钮的状态，记录用户选择是不是，true
            this.getPageCache().put("isConfirm", "1");
            if (HRStringUtils.equals(callBackId, CANCEL_OFFER_CONFIRM_FLAG)) {
                handleCancelOperate();
            }
            if (HRStringUtils.equals(callBackId, CLOSE_OFFER_CONFIRM_FLAG)) {
                MutexHelper.release(this.getView());
                // Because "isConfirm" is now "1", this close passes beforeClosed without a second
                // prompt.
                this.getView().close();
            }
        }
    }

    /**
     * 取消时候的处理
     */
    private void handleCancelOperate() {
        MutexHelper.release(this.getView());
        IPageCache pageCache = this.getPageCache();
        // Resets the cached field-switch entry "fieldSwitchCacheKey" of this page.
        pageCache.put("fieldSwitchCacheKey", null);

    }

    /**
     * 初始化其他的标签页的信息
     */
    private void initOtherTabInfo() {
        // 1. 头部offer简略信息
        this.showOfferHeadInfo();

        // 2. 第三方字段信息展示
        this.initTpFieldInfo();
    }

    private void initTpFieldInfo() {
        DynamicObject offerObj = this.getModel().getDataEntity(true);
        // tpsysfield holds a JSON string, and an empty one means there is nothing to copy. For
        // example, {"tpplacework":"A"} sets tpplacework to "A" and the other two fields to null,
        // because get returns null for an absent key.
        String sysFieldStr = offerObj.getString("tpsysfield");
        if (StringUtils.isEmpty(sysFieldStr)) {
            return;
        }

        JSONObject sysFieldMap = JSONObject.parseObject(sysFieldStr);
        this.getModel().setValue("tppositiondepartment", sysFieldMap.get("tppositiondepartment"));
        this.getModel().setValue("tppeadminorg", sysFieldMap.get("tppeadminorg"));
        this.getModel().setValue("tpplacework", sysFieldMap.get("tpplacework"));
    }

    private void showOfferHeadInfo() {
        OperationStatus pageStatus = getPageStatus();
        // The header form is embedded in the "infohead" container. It receives the induction id as
        // custom "id" and the page status reduced to EDIT or VIEW.
        FormShowParameter offerHeadInfoParam = new FormShowParameter();
        offerHeadInfoParam.setFormId("tso_inductionhead");
        offerHeadInfoParam.getOpenStyle().setTargetKey("infohead");
        offerHeadInfoParam.getOpenStyle().setShowType(ShowType.InContainer);
        offerHeadInfoParam.setCustomParam("id", this.getInductionId());
        offerHeadInfoParam.setStatus(pageStatus);

        // When the view was opened from a copy, the bill number is passed to the header as well.
        if (OfferCopyService.getInstance().isViewFromCopy(getView())) {
            offerHeadInfoParam.setCustomParam("number", this.getModel().getValue("number"));
        }
        this.getView().showForm(offerHeadInfoParam);
    }

    /**
     * Tab selection has no effect.
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
    }

    /**
     * 获取入职申请 id
     *
     * @return 入职申请 id
     */
    private long getInductionId() {
        // Defaults to 0 when the show parameter has no pkId.
        long pkId = 0L;
        BillShowParameter offerParameter = (BillShowParameter) this.getView().getFormShowParameter();
        Object id = offerParameter.getPkId();
        if (Objects.nonNull(id)) {
            pkId = Long.parseLong(id.toString());
        }
        return pkId;
    }

    /**
     * 获取参数里面的页面状态
     *
     * @return 编辑 --> EDIT, 否则为 VIEW
     */
    private OperationStatus getPageStatus() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // 拿到当前页面的状态
        OperationStatus pageStatus = formShowParameter.getStatus();
        // Any status other than EDIT, such as ADDNEW, is mapped to VIEW.
        if (pageStatus == OperationStatus.EDIT) {
            return pageStatus;
        }
        return OperationStatus.VIEW;
    }

    /**
     * 保存、取消后的处理
     *
     * @param afterDoOperationEventArgs 操作后事件参数
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // 保存 更新数据并切换为查看状态
        if (afterDoOperationEventArgs.getOperateKey().equals("save") && afterDoOperationEventArgs.getOperationResult().isSuccess()) {

            // Re-reads the record after a successful save. If it is marked deleted, only a tip is
            // shown: the page stays in its status and the mutex is not released here.
            DynamicObject offerObj = InductionFormHelper.Singleton.INSTANCE.getInstance().queryOne(this.getModel().getValue("id"));
            // 判断该offer是否被删除，如果被删除 提示offer被删除无法保存
            if (offerObj.getBoolean("isdelete")) {
                // 被删除了
                this.getView().showTipNotification(OfferMultilingualConstants.offerIsDelete());
                return;
            }
            // The applicant is stamped again and the entity is written through updateOne. The page
            // then switches to VIEW, refreshes and releases the mutex.
            long currUserId = RequestContext.get().getCurrUserId();
            this.getModel().getDataEntity(true).set("applicant", currUserId);
            InductionServiceHelper.Singleton.INSTANCE.getInstance().updateOne(this.getModel().getDataEntity(true));
            FormShowParameter showParameter = this.getView().getFormShowParameter();
            // 切换为查看状态
            showParameter.setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
            MutexHelper.release(this.getView());
        }

        // After cancel, whatever its result, the mutex is released and the cached switches are
        // reset.
        if (afterDoOperationEventArgs.getOperateKey().equals("cancel")) {
            handleCancelOperate();
        }
    }

}
