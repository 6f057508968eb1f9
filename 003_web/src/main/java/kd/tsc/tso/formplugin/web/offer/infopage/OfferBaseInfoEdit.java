/*
 * Runs the offer application bill page. Before the page opens, it works out which offer to show,
 * forces view mode for view-only or workflow-task openings, and sets the caption. Workflow-task
 * openings are first checked for function and data permission. After data loads, it embeds child
 * forms into tab containers (head info, letter, notice, approval, operation records, change
 * records) and sets button visibility; outside edit mode every tab is filled, while edit mode
 * builds only the head info and buttons. Cancel and close share the page-cache flag "isConfirm",
 * set once the user agrees to discard changes, so the discard prompt is not shown twice, and both
 * paths release the edit mutex. The page cache also keeps the page ids of embedded letter and
 * notice forms so a later load can close stale ones.
 */
package kd.tsc.tso.formplugin.web.offer.infopage;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillOperationStatus;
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
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.hr.hbp.formplugin.web.util.newhismodel.HisAttachmentTool;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferLetterServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferOnlyViewHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.OfferBtnShowService;
import kd.tsc.tso.business.domain.offer.service.btnservice.copy.OfferCopyService;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.util.OfferShowParamUtils;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbd.business.application.external.auth.BizHRCSDataPermissionService;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @Description Offer申请单查看界面
 */
public class OfferBaseInfoEdit extends HRCoreBaseBillEdit implements TabSelectListener, UploadListener {

    private static final Log log = LogFactory.getLog(OfferBaseInfoEdit.class);

    /**
     * Container keys of the tabs that receive embedded child forms; initOtherTabInfo hides all
     * five together in edit mode.
     */
    private static final String TAB_OFFER_NOTICE = "tab_notice";

    private static final String TAB_OFFER_APPROVE = "tab_approve";

    private static final String TAB_OFFER_OP_RECORD = "tab_oprecord";

    private static final String TAB_OFFER_LETTER = "tab_letter";

    private static final String TAB_CHANGE_OFFER_LETTER_RECORD = "changeofferletterrecord";

    private static final String FLEX_NO_NOTICE_INFO = "nonoticeinfo";

    private static final String FLEX_NO_APPROVE = "noapprove";

    /**
     * Callback ids passed to the confirm dialogs; confirmCallBack compares against them to know
     * which dialog was answered.
     */
    private static final String CANCEL_OFFER_CONFIRM_FLAG = "cancelOfferConfirm";

    private static final String CLOSE_OFFER_CONFIRM_FLAG = "closeOfferConfirm";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // Passes this plugin as the listener for the page's attachment controls, which is why the
        // class implements UploadListener.
        HisAttachmentTool.registerAttachments(this.getView(), this);
    }

    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        BillShowParameter showParameter = ((BillShowParameter) preOpenFormEventArgs.getFormShowParameter());
        // When the page arrives with only a string custom param "id", it becomes the primary key,
        // e.g. "123" gives pk 123L; a non-numeric string throws NumberFormatException.
        if (showParameter.getPkId() == null && showParameter.getCustomParam("id") != null) {
            showParameter.setPkId(Long.valueOf((String) showParameter.getCustomParam("id")));
        }
        // View-only openings are forced to VIEW before any data loads, so later steps that read
        // the status see VIEW.
        if (OfferOnlyViewHelper.checkIsOnlyView(showParameter)) {
            showParameter.setStatus(OperationStatus.VIEW);
        }

        // Workflow-task openings check function permission, then data permission on the "offerId"
        // custom param. Each failure only marks the open as cancelled and the method goes on; if
        // both fail, the data-permission message is kept because it is set last.
        if ("wftask".equals(showParameter.getAppId())) {
            // 1.1 功能权限
            boolean hasPerm = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "tsrsc",
                    "tso_somk_offerbaseinfo", "47150e89000000ac");
            if (!hasPerm) {
                preOpenFormEventArgs.setCancel(true);
                preOpenFormEventArgs.setCancelMessage(ResManager.loadKDString("您没有“Offer管理”的“查询”操作的功能权限，请联系管理。", "OfferBaseInfoEdit_0", "tsc-tso-formplugin"));
            }
            // 1.2 数据权限，判断当前单据是否在查询权限内
            boolean hasDataPerm = hasDataPermission(Long.valueOf((String) showParameter.getCustomParam("offerId")));
            if (!hasDataPerm) {
                preOpenFormEventArgs.setCancel(true);
                preOpenFormEventArgs.setCancelMessage(ResManager.loadKDString("您没有【Offer管理列表-已申请】【查询】的数据规则权限，请联系管理员。", "OfferBaseInfoEdit_1", "tsc-tso-formplugin"));
            }

            // 设置应用id
            showParameter.setAppId("tsrsc");

            // Together with the app id set to "tsrsc" just above, this makes showOfferHeadInfo and
            // initOfferNoticeTab choose the tso_somk_ form ids later on.
            showParameter.setBillStatus(BillOperationStatus.VIEW);
            showParameter.setStatus(OperationStatus.VIEW);
            // The primary key is replaced by the offerId param object as given; getOfferId and the
            // caption query below both read it through toString.
            showParameter.setPkId(showParameter.getCustomParam("offerId"));
        }

        // Only busunit and candidatename are fetched, just enough to build the caption, e.g.
        // "Offer-" followed by the candidate's name.
        String selectProperties = OfferUtils.getSelectProperties(new String[]{"busunit", "candidatename"});
        DynamicObject offerInfoById = OfferServiceHelper.getInstance().queryOfferInfoById(selectProperties, Long.parseLong(showParameter.getPkId().toString()));
        showParameter.setCaption("Offer-" + offerInfoById.getString("candidatename"));
    }

    /**
     * Super users pass at once; otherwise the offer is visible only if it matches the user's data
     * rule, checked by counting offer bills that meet both the rule filter and the id filter, with
     * 0 meaning outside the rule.
     */
    private boolean hasDataPermission(Long id) {
        long currUserId = RequestContext.get().getCurrUserId();
        // 是否是超级管理员
        boolean superUser = PermissionServiceHelper.isSuperUser(currUserId);
        if (superUser) {
            return true;
        }
        // 按数据规则和单据id统计当前用户可查询的单据
        QFilter dataRuleFilter = BizHRCSDataPermissionService.getDataRule(currUserId, "tsrsc",
                "tso_somk_offerbaseinfo", "47150e89000000ac", null);
        QFilter idQFilter = new QFilter("id", "=", id);
        int count = OfferServiceHelper.getInstance().count("tso_somk_offerbaseinfo", new QFilter[]{dataRuleFilter, idQFilter});

        return 0 != count;
    }

    @Override
    public void afterLoadData(EventObject eventObject) {
        super.afterLoadData(eventObject);
        OfferCopyService copyService = OfferCopyService.getInstance();
        // A page opened from copy is switched to edit, flagged with custom param copy=1, and its
        // model is prepared before initOtherTabInfo builds the head info and buttons, which also
        // test for the copy view.
        if (copyService.isViewFromCopy(this.getView())) {
            this.getView().setStatus(OperationStatus.EDIT);
            this.getView().getFormShowParameter().setCustomParam("copy", "1");
            // 初始化字段配置form
            OfferCopyService.initOfferModel(this.getModel());
        }
        initOtherTabInfo();

        //默认查看状态，隐藏简单表单
        this.getView().setVisible(getPageStatus() == OperationStatus.EDIT, "simpleform");
        if (getPageStatus() == OperationStatus.EDIT) {
            this.getControl("tab_offer");
        }
        // In view mode simpleForm(false) shows every detail panel whatever the checkbox holds.
        if (getPageStatus() == OperationStatus.VIEW) {
            simpleForm(false);
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        // 设置tab默认的激活项
        Tab tab = this.getControl("tabap");
        tab.activeTab("tab_offer");
        super.afterBindData(eventObject);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String name = propertyChangedArgs.getProperty().getName();
        // Toggling the checkbox re-applies panel visibility at once, through the same rules used
        // at load.
        if (HRStringUtils.equals(name, "simpleform")) {
            boolean isSimpleForm = (boolean) this.getModel().getValue("simpleform");
            this.simpleForm(isSimpleForm);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // "1" means the user has already agreed to discard changes in an earlier dialog.
        String isConfirm = this.getPageCache().get("isConfirm");

        // On a first cancel, a changed model triggers a confirm and the operation proceeds without
        // waiting; an unchanged model releases the mutex and reverts at once through
        // handleCancelOperate.
        if (operate.getOperateKey().equals("cancel") && !HRStringUtils.equals(isConfirm, "1")) {
            // 数据发生变化时，点击取消，提示
            if (this.getModel().getDataChanged() && !HRStringUtils.equals(isConfirm, "1")) {
                this.getView().showConfirm(ResManager.loadKDString("检测到您有更改内容，是否不保存直接取消？\r\n若不保存，将丢失这些更改。", "OfferInfoAbstractPlugin_0", "tsc-tso-formplugin"), MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CANCEL_OFFER_CONFIRM_FLAG, this));
            } else {
                // 点击取消，释放互斥锁
                this.handleCancelOperate();
            }
        } else if (HRStringUtils.equals("edit", operate.getOperateKey()) && HRStringUtils.equals("1", isConfirm)) {
            // Entering edit clears the flag, so the next cancel or close with changes prompts
            // again.
            this.getPageCache().put("isConfirm", null);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        super.beforeClosed(beforeClosedEvent);
        // The platform's own change check is turned off because this method shows its own discard
        // prompt below.
        beforeClosedEvent.setCheckDataChange(false);
        String isConfirm = this.getPageCache().get("isConfirm");
        // 离开前提示
        // 如果已经提示过，不再提示
        if (this.getModel().getDataChanged() && (getPageStatus() != OperationStatus.VIEW) && !HRStringUtils.equals(isConfirm, "1")) {
            this.getView().showConfirm(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。", "OfferInfoAbstractPlugin_1", "tsc-tso-formplugin"), MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CLOSE_OFFER_CONFIRM_FLAG, this));
            beforeClosedEvent.setCancel(true);
        } else {
            // 释放互斥锁
            OfferEditMutexHelper.releaseMutexIfIsCurrentUser(this.getView(), getOfferId());
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        String callBackId = messageBoxClosedEvent.getCallBackId();
        MessageBoxResult result = messageBoxClosedEvent.getResult();
        // Only Yes acts; any other answer leaves the page open and the flag unset.
        if (result == MessageBoxResult.Yes) {
            // The flag is set first, so when close() below fires beforeClosed again, that method
            // skips the prompt and goes straight to releasing the mutex.
            this.getPageCache().put("isConfirm", "1");
            if (HRStringUtils.equals(callBackId, CANCEL_OFFER_CONFIRM_FLAG)) {
                this.handleCancelOperate();
            }
            if (HRStringUtils.equals(callBackId, CLOSE_OFFER_CONFIRM_FLAG)) {
                // 互斥锁释放
                OfferEditMutexHelper.releaseMutexIfIsCurrentUser(getOfferId());
                // The mutex is released here with the id-only overload before closing.
                this.getView().close();
            }
        }
    }

    /**
     * Order matters: the mutex is released first. Then a copy page or a new offer (custom param
     * add_offer equal to the String "1") is closed outright. Any other page drops its field-switch
     * and salary-change caches, returns to VIEW and refreshes, so the page reloads read-only.
     */
    private void handleCancelOperate() {
        // 释放互斥锁
        OfferEditMutexHelper.releaseMutexIfIsCurrentUser(this.getView(), getOfferId());

        if (OfferCopyService.getInstance().isViewFromCopy(this.getView())) {
            // 复制情况下取消，直接关闭页面
            this.getView().close();
        } else {
            FormShowParameter showParameter = this.getView().getFormShowParameter();

            // 新增情况下取消，直接关闭页面
            Object addOffer = showParameter.getCustomParam("add_offer");
            // A non-String value such as the Integer 1 does not match, so the page is reverted
            // instead of closed.
            if (Objects.nonNull(addOffer) && "1".equals(addOffer)) {
                this.getView().close();
                return;
            }

            // 清除缓存，刷新页面，切换回查看模式
            IPageCache pageCache = this.getPageCache();
            // The field-switch cache is cleared so the refreshed view does not reuse edit-time
            // field settings.
            pageCache.put("fieldSwitchCacheKey", null);

            // 清除调薪信息缓存
            this.getView().getPageCache().remove("changeSalaryParam");

            showParameter.setStatus(OperationStatus.VIEW);
            this.getView().invokeOperation("refresh");
        }
    }

    /**
     * 初始化其他tab页签内的信息
     */
    private void initOtherTabInfo() {
        // 头部信息
        showOfferHeadInfo();
        // 初始化页面按钮可见性
        initButtonVisible();
        // 编辑状态下，隐藏其他页签且不加载其内容
        boolean isEdit = this.getView().getFormShowParameter().getStatus() == OperationStatus.EDIT;
        // In edit mode only the head info and buttons are built; the tab forms below load only
        // outside edit mode.
        this.getView().setVisible(!isEdit, TAB_OFFER_NOTICE, TAB_OFFER_LETTER, TAB_OFFER_APPROVE, TAB_OFFER_OP_RECORD, TAB_CHANGE_OFFER_LETTER_RECORD);
        if (isEdit) {
            return;
        }
        // 1.(只读状态) 初始化offer信默认tab页签内的offer信内容
        initOfferLetterTab();
        // 2.(只读状态) 初始化offer通知tab页签内的offer通知信息  为已发送状态才显示
        initOfferNoticeTab();
        // 3.(只读状态) 初始化审批记录tab页签内的审批记录信息
        initOfferApprovalTab();
        // 4.(只读状态) 初始化操作记录tab页签内的操作记录信息
        initOpRecordTab();
        // 5.(只读状态) 初始化调整offer记录
        initChangeOfferLetterRecordTab();
    }

    /**
     * (只读状态) 初始化调整offer记录
     */
    private void initChangeOfferLetterRecordTab() {
        // Embeds the change-letter record form, handing it the offer id under "offer".
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("tso_changeletterrecord");
        showParameter.getOpenStyle().setTargetKey(TAB_CHANGE_OFFER_LETTER_RECORD);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.setCustomParam("offer", this.getOfferId());
        this.getView().showForm(showParameter);
    }

    /**
     * (只读状态) 初始化操作记录
     */
    private void initOpRecordTab() {
        FormShowParameter showParameter = new FormShowParameter();
        // Embeds the shared operation-record list filtered by entity type and by the offer id
        // passed as a String.
        showParameter.setFormId("tsrbs_oprecord_list");
        showParameter.getOpenStyle().setTargetKey(TAB_OFFER_OP_RECORD);
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.setCustomParam("entitytype", "tso_somk_offerbase");
        showParameter.setCustomParam("bizobj", String.valueOf(this.getOfferId()));
        this.getView().showForm(showParameter);
    }

    /**
     * 初始化页面按钮可见性
     */
    private void initButtonVisible() {
        // Copy view and view-only mode take precedence, each with its own button setup; otherwise
        // the service returns a pair whose left list is shown and right list hidden.
        if (OfferCopyService.getInstance().isViewFromCopy(this.getView())) {
            OfferCopyService.getInstance().initButtonForCopy(this.getView());
            return;
        }
        if (OfferOnlyViewHelper.checkIsOnlyView(this.getView().getFormShowParameter())) {
            OfferOnlyViewHelper.initButtonVisible(this.getView());
            return;
        }
        // 按钮初始化
        Pair<List<String>, List<String>> pair = OfferBtnShowService.getBaseShowButtons(this.getView());
        this.getView().setVisible(Boolean.TRUE, pair.getLeft().toArray(new String[0]));
        this.getView().setVisible(Boolean.FALSE, pair.getRight().toArray(new String[0]));
    }

    /**
     * (只读状态) 初始化offer信默认tab页签内的offer信内容
     */
    private void initOfferLetterTab() {
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject letter = dataEntity.getDynamicObject("offerletter");
        // 已选择offer模板时展示offer信
        if (Objects.nonNull(dataEntity.get("template"))) {
            String letterContent;
            if (HRObjectUtils.isEmpty(letter)) {
                // 生成offer信内容
                letterContent = OfferAttachmentService.getInstance().generateLetterContent(Boolean.TRUE, dataEntity);
            } else {
                // 获取已保存的offer信内容
                letterContent = this.getLetterContent(letter);
            }
            showLetterForm(dataEntity.getLong("id"), letterContent);
        } else {
            if (HRObjectUtils.isEmpty(letter)) {
                // 当未生成offer信时展示为空
                this.getView().setVisible(Boolean.TRUE, "noletter");
                closeOfferLetterView(dataEntity.getString("id"));
            } else {
                String letterContent = this.getLetterContent(letter);
                if (HRStringUtils.isEmpty(letterContent)) {
                    // 当未生成offer信时展示为空
                    this.getView().setVisible(Boolean.TRUE, "noletter");
                    closeOfferLetterView(dataEntity.getString("id"));
                } else {
                    showLetterForm(dataEntity.getLong("id"), letterContent);
                }
            }
        }
    }

    //关闭之前打开的offer信界面
    private void closeOfferLetterView(String offerId) {
        // Looks up the preview page id that showLetterForm cached under the offer id, closes that
        // page and sends the action so the client drops it.
        String offerLetterTabPageId = this.getView().getPageCache().get(offerId);
        if (HRStringUtils.isNotEmpty(offerLetterTabPageId) && null != this.getView().getView(offerLetterTabPageId)) {
            this.getView().getView(offerLetterTabPageId).close();
            this.getView().sendFormAction(this.getView().getView(offerLetterTabPageId));
        }
    }

    private String getLetterContent(DynamicObject letter) {
        // Reloads the letter record by id and extracts its stored content through the attachment
        // service.
        DynamicObject letterInfo = OfferLetterServiceHelper.getInstance().queryOne(letter.getLong("id"));
        return OfferAttachmentService.getInstance().getOfferLetterContentByOfferLetter(letterInfo);
    }

    //展示offer信界面
    private void showLetterForm(long offerId, String letterContent) {
        // Hides the placeholder and shows the letter tab, then embeds the preview form with the
        // offer id and content.
        this.getView().setVisible(Boolean.FALSE, "noletter");
        this.getView().setVisible(Boolean.TRUE, TAB_OFFER_LETTER);
        FormShowParameter letterParameter = new FormShowParameter();
        letterParameter.setFormId("tso_offerletter_preview");
        letterParameter.getOpenStyle().setTargetKey(TAB_OFFER_LETTER);
        letterParameter.getOpenStyle().setShowType(ShowType.InContainer);
        letterParameter.setCustomParam("offerid", offerId);
        letterParameter.setCustomParam("content", letterContent);
        // The page id is cached under the offer id before showing, so a later load with no letter
        // can close this preview.
        this.getView().getPageCache().put(String.valueOf(offerId), letterParameter.getPageId());
        this.getView().showForm(letterParameter);
    }

    /**
     * (只读状态) 初始化offer通知 tab页签内的offer通知内容
     */
    private void initOfferNoticeTab() {
        OfferLetterStatus letterStatus = OfferStatusUtil.getLetterStatusByOffer(this.getModel().getDataEntity());
        // These statuses mean no notice exists yet; a notice page opened on an earlier load is
        // closed and the placeholder shown. On a first load with no cached page id, nothing
        // changes.
        if (letterStatus == OfferLetterStatus.NULL || letterStatus == OfferLetterStatus.PRE_SEND
                || letterStatus == OfferLetterStatus.PRE_GENERATE
                || letterStatus == OfferLetterStatus.NOSEND_OUTTIME) {
            String noticeTabPageId = this.getView().getPageCache().get("noticeTabPageId");
            if (HRStringUtils.isNotEmpty(noticeTabPageId)) {
                this.getView().setVisible(Boolean.TRUE, FLEX_NO_NOTICE_INFO);
                if (null != this.getView().getView(noticeTabPageId)) {
                    this.getView().getView(noticeTabPageId).close();
                    this.getView().sendFormAction(this.getView().getView(noticeTabPageId));
                }
            }
        } else {
            this.getView().setVisible(Boolean.FALSE, FLEX_NO_NOTICE_INFO);
            FormShowParameter offerNoticeParam = new FormShowParameter();
            // The "tsrsc" app id picks the tso_somk_ notice form; any other app id picks
            // tso_sost_.
            String appId = this.getView().getFormShowParameter().getAppId();
            if (HRStringUtils.equals("tsrsc", appId)) {
                offerNoticeParam.setFormId("tso_somk_offernotice");
            } else {
                offerNoticeParam.setFormId("tso_sost_offernotice");
            }
            offerNoticeParam.getOpenStyle().setTargetKey(TAB_OFFER_NOTICE);
            offerNoticeParam.getOpenStyle().setShowType(ShowType.InContainer);
            offerNoticeParam.setStatus(OperationStatus.VIEW);
            Map<String, Object> paramMap = new HashMap<>(1);
            paramMap.put("offerid", this.getOfferId());
            offerNoticeParam.setCustomParams(paramMap);

            // Cached so a later load whose status has no notice can close this page.
            this.getView().getPageCache().put("noticeTabPageId", offerNoticeParam.getPageId());
            this.getView().showForm(offerNoticeParam);
        }
    }

    /**
     * (只读状态) 初始化审批page tab页签内的审批信息
     */
    private void initOfferApprovalTab() {
        FormShowParameter approveParam = new FormShowParameter();

        approveParam.setFormId("tso_approval");

        approveParam.getOpenStyle().setTargetKey(TAB_OFFER_APPROVE);
        approveParam.getOpenStyle().setShowType(ShowType.InContainer);
        // Unlike the read-only notice form, the approval form is opened in EDIT status.
        approveParam.setStatus(OperationStatus.EDIT);
        Map<String, Object> paramMap = new HashMap<>(1);
        paramMap.put("offerid", this.getOfferId());
        approveParam.setCustomParams(paramMap);
        this.getView().showForm(approveParam);
    }

    /**
     * 展示Offer申请单头部
     */
    private void showOfferHeadInfo() {
        OperationStatus pageStatus = getPageStatus();
        FormShowParameter offerHeadInfoParam;
        String appId = this.getView().getFormShowParameter().getAppId();
        // The app id selects the head form in the same way as the notice tab; the page status is
        // passed so the head matches view or edit.
        if (HRStringUtils.equals("tsrsc", appId)) {
            offerHeadInfoParam = OfferShowParamUtils.getOfferHeadInfoParam(this.getOfferId(), pageStatus, "tso_somk_offerheadbase");
        } else {
            offerHeadInfoParam = OfferShowParamUtils.getOfferHeadInfoParam(this.getOfferId(), pageStatus, "tso_offerhead_base");
        }
        //拷贝界面，传入编号
        if (OfferCopyService.getInstance().isViewFromCopy(this.getView())) {
            // A copy page has no saved bill yet, so the head form receives the number from the
            // model.
            offerHeadInfoParam.setCustomParam("number", this.getModel().getValue("number"));
        }
        this.getView().showForm(offerHeadInfoParam);
    }

    /**
     * 新增、复制界面简单表单设置
     */
    private void simpleForm(boolean isSimpleForm) {
        // true hides every listed detail panel, false shows them all; the rules below then adjust
        // the probation and post panels.
        this.getView().setVisible(!isSimpleForm, "pecompany", "joblevel", "jobgrade", "jobscm", "regprp", "regyearbonus", "regremark", "regpossub", "welfareinfo", "etinfo", "flexpanelap6", "basicinfo", "busunit", "recruposi", "placework", "jobduties", "expectedinfo", "recruitinfo", "adminorg", "recruscene", "recrursn", "attachmentinfo");
        //按试用期和岗位分配方式动态展示字段
        String ishaveperiodterm = this.getModel().getValue("ishaveperiodterm").toString();
        // The panel flexpanelap2 follows the simple-form setting only when ishaveperiodterm is not
        // "1"; when it is "1" its visibility is left untouched.
        if (!"1".equals(ishaveperiodterm)) {
            this.getView().setVisible(!isSimpleForm, "flexpanelap2");
        }
        String postassignmode = this.getModel().getValue("postassignmode").toString();
        // Mode "1" hides jobscm in both forms; mode "2" toggles pejob, peadminorg and jobscm; mode
        // "3" toggles pejob and jobscm; any other mode only keeps the settings above.
        if ("1".equals(postassignmode)) {
            this.getView().setVisible(Boolean.FALSE, "jobscm");
        }
        if ("2".equals(postassignmode)) {
            this.getView().setVisible(!isSimpleForm, "pejob", "peadminorg", "jobscm");
        }
        if ("3".equals(postassignmode)) {
            this.getView().setVisible(!isSimpleForm, "pejob", "jobscm");
        }
    }


    /**
     * Required by TabSelectListener; switching tabs does nothing here.
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {

    }

    /**
     * Returns 0 when the page has no primary key; otherwise parses its text form, e.g. "123" gives
     * 123.
     */
    private long getOfferId() {
        long pkId = 0L;
        BillShowParameter offerParameter = (BillShowParameter) this.getView().getFormShowParameter();
        Object id = offerParameter.getPkId();
        if (Objects.nonNull(id)) {
            pkId = Long.parseLong(id.toString());
        }
        return pkId;
    }

    /**
     * Any status other than EDIT is reported as VIEW, so callers only need to tell these two
     * apart.
     */
    private OperationStatus getPageStatus() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        OperationStatus pageStatus = formShowParameter.getStatus();
        if (pageStatus == OperationStatus.EDIT) {
            return pageStatus;
        } else {
            return OperationStatus.VIEW;
        }
    }
}
