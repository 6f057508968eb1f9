/*
 * Runs the edit page of an offer application bill, which holds the offer form and the candidate
 * information tabs. Before opening, it checks view permission and the delete flag. After loading,
 * it places the offer detail form, a header form and any configured tabs (letter, original resume,
 * resume, evaluation, archive) into containers, then sets which buttons show. The offer form's
 * page id is kept in the page cache under "offerInfoPageId". getOfferView reads it back, so
 * simple-form toggling, change checks and cancel all reach that child view. Cancel, close and
 * delete each ask for confirmation first, and confirmCallBack acts on the answer according to its
 * callback id.
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferEditMutexHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferOnlyViewHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.OfferBtnShowService;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;
import kd.tsc.tso.business.domain.offer.service.approve.OfferApproveService;
import kd.tsc.tso.business.domain.offer.service.btnservice.delete.OfferBillDeleteService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferDeleteMultiLangConstants;
import kd.tsc.tso.common.util.OfferShowParamUtils;
import kd.tsc.tso.formplugin.web.offer.infopage.model.OfferBillModel;
import kd.tsc.tspr.business.domain.appfile.AppFileDataHelper;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.form.AppFileTabHelper;
import kd.tsc.tsrbd.business.domain.perm.offerapprove.CheckPermFactory;
import kd.tsc.tsrbd.business.domain.perm.offerapprove.OfferInfoCheckPerm;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @Description：moka的Offer申请单信息编辑页面，内嵌offer页面及各信息标签页
 */
public class OfferBillInfoEdit extends HRCoreBaseBillEdit implements TabSelectListener {

    /**
     * Written to only by getOfferView, when the child page id has not been cached.
     */
    private static final Log log = LogFactory.getLog(OfferBillInfoEdit.class);

    /*关于原简历的标签页*/
    private static final String TAB_ORIGINAL_RESUME = "tab_original_resume";
    /*关于简历的标签页*/
    private static final String TAB_RESUME = "tab_resume";
    /*关于人才任免审批表的标签页*/
    private static final String TAB_ARF = "tab_arf";

    /**
     * offer信函编辑标签页
     */
    protected static final String TAB_OFFER_LETTER = "tab_letter";

    /**
     * 灵活字段标识，面试评价
     */
    private static final String FLEX_INTV_EVAL = "interview";
    /**
     * 灵活字段标识，简历筛选评价
     */
    private static final String FLEX_RESUME_FILTER_EVAL = "resumefilter";

    /**
     * 评估标签页
     */
    private static final String TAB_EVALUATE = "tab_evaluate";
    /**
     * These callback ids tell confirmCallBack which confirm closed. Both revert the page on Yes,
     * but only the exit one also closes the view.
     */
    private static final String CLOSE_OFFER_CONFIRM_FLAG = "closeOfferConfirm";
    private static final String EXIT_OFFER_CONFIRM_FLAG = "exitOfferConfirm";
    /*关于国内人才档案信息的标签页*/
    private static final String TAB_SRSCARFMRSM = "tab_srscarfmrsm";

    /**
     * Maps operation keys to handlers that receive a model carrying the view, this plugin and the
     * operation args. beforeDoOperation looks up every key except "cancel" here. A key with no
     * entry passes through with no extra handling.
     */
    private static final Map<String, Consumer<OfferBillModel>> CLICK_ACTION = Maps.newHashMapWithExpectedSize(8);

    static {
        CLICK_ACTION.put("bar_delete", OfferBillInfoEdit::doDeleteBill);
    }
    /**
     * The delete service is shared by the static doDeleteBill, which runs the precheck, and by
     * confirmCallBack, which runs the deletion.
     */
    private static final OfferBillDeleteService offerBillDeleteService = OfferBillDeleteService.getInstance();

    /**
     * Opening needs a business unit on the bill. It also needs either a view-only show parameter
     * or "btn_view" permission on "tso_somk_offerbill" for that unit. A bill with no business unit
     * is refused with the no-permission message even in view-only mode.
     */
    @Override
    public void preOpenForm(PreOpenFormEventArgs preOpenFormEventArgs) {
        super.preOpenForm(preOpenFormEventArgs);
        //判断offerBill是否有查询权限
        BillShowParameter showParameter = (BillShowParameter) preOpenFormEventArgs.getFormShowParameter();
        DynamicObject offerBillDt = OfferBillServiceHelper.getInstance().queryOne(showParameter.getPkId());
        DynamicObject busUnit = offerBillDt.getDynamicObject("busunit");
        if (busUnit != null && (OfferOnlyViewHelper.checkIsOnlyView(showParameter) ||
                OfferPermService.getInstance().verifyHasPerm("btn_view", "tso_somk_offerbill", busUnit.getLong("id")))) {
            // A bill flagged as deleted cancels the opening with the deleted-data message. The
            // method does not return here, so the caption below is still set.
            if (offerBillDt.getBoolean("deletestatus")) {
                preOpenFormEventArgs.setCancel(true);
                preOpenFormEventArgs.setCancelMessage(OfferDeleteMultiLangConstants.dataHasDelete());
            }
            DynamicObject offer = OfferBillServiceHelper.getInstance().getOfferByBillDt(offerBillDt);
            // The caption is the localized prefix followed by the candidate name of the offer
            // linked to the bill.
            showParameter.setCaption(ResManager.loadKDString("Offer申请-", "OfferBillInfoEdit_1", "tsc-tso-formplugin") + offer.getString("candidatename"));
        } else {
            preOpenFormEventArgs.setCancel(true);
            preOpenFormEventArgs.setCancelMessage(ResManager.loadKDString("您没有“Offer申请单”的“查询”操作的功能权限。", "OfferBillInfoEdit_0", "tsc-tso-formplugin"));
        }
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Makes this plugin the select listener of the "tabap" container. afterBindData uses the
        // same container to pick the starting tab.
        Tab tab = this.getControl("tabap");
        tab.addTabSelectListener(this);
    }

    @Override
    public void afterLoadData(EventObject eventObject) {
        // permPageCache runs before the tab builders, which read "hasAllCandPerm" from the page
        // cache. initOfferTabInfo caches the child page id that simpleForm needs below.
        super.afterLoadData(eventObject);
        permPageCache();
        initOfferTabInfo();
        initOtherTabInfo();
        showOfferHeadInfo();
        initButtonVisible();
        // The "simpleform" switch shows only in edit status. In view status, simpleForm(false)
        // shows every advanced field of the offer form.
        this.getView().setVisible(this.getPageStatus() == OperationStatus.EDIT, "simpleform");
        if (getPageStatus() == OperationStatus.VIEW) {
            simpleForm(false);
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        Tab tab = this.getControl("tabap");
        // Activates "tab_offer" before the parent binding, so the embedded offer form is the
        // selected tab after data is bound.
        tab.activeTab("tab_offer");
        super.afterBindData(eventObject);
    }

    /**
     * 处理按钮显示隐藏
     */
    private void initButtonVisible() {
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        // A view-only page hands button handling to OfferOnlyViewHelper. Otherwise the service
        // returns a pair whose left list is made visible and whose right list is hidden.
        if (OfferOnlyViewHelper.checkIsOnlyView(formShowParameter)) {
            OfferOnlyViewHelper.initButtonVisible(this.getView());
        } else {
            Pair<List<String>, List<String>> pair = OfferBtnShowService.getBillShowButtons(this.getView());
            this.getView().setVisible(Boolean.TRUE, pair.getLeft().toArray(new String[0]));
            this.getView().setVisible(Boolean.FALSE, pair.getRight().toArray(new String[0]));
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        // Only the "simpleform" field triggers a change here. Its new value hides the advanced
        // offer fields (true) or shows them (false).
        if (propertyChangedArgs.getProperty().getName().equals("simpleform")) {
            boolean isSimpleForm = (Boolean) this.getModel().getValue("simpleform");
            simpleForm(isSimpleForm);
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        AbstractOperate operate = (AbstractOperate) args.getSource();
        // For "cancel", unsaved changes in the embedded offer form raise a confirm, which
        // confirmCallBack answers. With no changes the page reverts to view at once.
        if (operate.getOperateKey().equals("cancel")) {
            if (verifyPageChanged()) {
                this.getView().showConfirm(ResManager.loadKDString("检测到您有更改内容，是否不保存直接取消？\r\n若不保存，将丢失这些更改。",
                        "OfferInfoAbstractPlugin_0", "tsc-tso-formplugin", new Object[0]),
                        MessageBoxOptions.OKCancel, new ConfirmCallBackListener(CLOSE_OFFER_CONFIRM_FLAG, this));
            } else {
                handleCancelOperate();
            }
        } else {
            // Every other operation key gets a new model for this call, and CLICK_ACTION is
            // consulted. Today only "bar_delete" has a handler.
            OfferBillModel billModel = OfferBillModel.build().setFormView(this.getView()).setFormPlugin(this).setOperationEventArgs(args);
            Optional.ofNullable(CLICK_ACTION.get(operate.getOperateKey())).ifPresent(handler -> handler.accept(billModel));
        }
    }

    /**
     * A non-empty message from checkCondition blocks deletion: it is shown as a tip and the
     * operation is cancelled. An empty result opens a confirm whose listener is the plugin carried
     * by the model. Its answer therefore reaches confirmCallBack under "deleteBillConfirm".
     */
    private static void doDeleteBill(OfferBillModel offerBillModel) {
        DynamicObject offerBillInfo = offerBillModel.getFormView().getModel().getDataEntity(true);
        String checkResult = offerBillDeleteService.checkCondition(offerBillInfo);
        if (HRStringUtils.isNotEmpty(checkResult)) {
            offerBillModel.getFormView().showTipNotification(checkResult);
            offerBillModel.getOperationEventArgs().setCancel(true);
        } else {
            offerBillModel.getFormView().showConfirm(OfferDeleteMultiLangConstants.deleteConfirmBox(),
                    MessageBoxOptions.OKCancel,
                    new ConfirmCallBackListener("deleteBillConfirm", offerBillModel.getFormPlugin()));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        super.confirmCallBack(messageBoxClosedEvent);
        // A Yes to the cancel confirm reverts the page through handleCancelOperate; a Yes to the
        // close confirm (EXIT_OFFER_CONFIRM_FLAG) reverts it and closes it. No other result does
        // anything. The actual deletion only happens here under "deleteBillConfirm", after
        // doDeleteBill has asked.
        String callBackId = messageBoxClosedEvent.getCallBackId();
        if (HRStringUtils.equals(callBackId, CLOSE_OFFER_CONFIRM_FLAG) || HRStringUtils.equals(callBackId, EXIT_OFFER_CONFIRM_FLAG)) {
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            if (result == MessageBoxResult.Yes) {
                handleCancelOperate();
                if (HRStringUtils.equals(callBackId, EXIT_OFFER_CONFIRM_FLAG)) {
                    this.getView().close();
                }
            }
        }else if ("deleteBillConfirm".equals(callBackId)) {
            MessageBoxResult result = messageBoxClosedEvent.getResult();
            if (result == MessageBoxResult.Yes) {
                DynamicObject dataEntity = getModel().getDataEntity(true);
                DynamicObject offer = OfferBillServiceHelper.getInstance().getOfferByBillDt(dataEntity);
                // If the linked offer is flagged deleted, the user is told to leave and recreate
                // it, and nothing is deleted.
                if (offer.getBoolean("isdelete")){
                    getView().showTipNotification(ResManager.loadKDString("Offer数据不存在，请退出页面，重新创建Offer。","OfferBillBtnSavePlugin_0", "tsc-tso-formplugin"));
                    return;
                }
                // The entity used for the permission check is the bill form id when the page was
                // opened through a list show parameter. Otherwise it is the show parameter's form
                // id.
                String entityId = "";
                if (this.getView().getFormShowParameter() instanceof ListShowParameter) {
                    entityId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
                } else {
                    entityId = this.getView().getFormShowParameter().getFormId();
                }
                // Without the delete permission in app "tsrsc", the form's display name is read
                // from "bos_formmeta" by number. That name fills the error message, and nothing is
                // deleted.
                if (!PermissionServiceHelper.checkPermission(TSCRequestContext.getUserId(), "tsrsc", entityId,
                        OfferPermService.DELETE_PERM)) {
                    HRBaseServiceHelper helper = new HRBaseServiceHelper("bos_formmeta");
                    DynamicObject formMeta = helper.queryOne(new QFilter("number", "=", entityId).toArray());
                    String errorMessage = MessageFormat.format(OfferDeleteMultiLangConstants.noPermError(),formMeta.getString("name"));
                    getView().showErrorNotification(errorMessage);
                    return;
                }
                // After deletion, the success message goes back to the parent view and then this
                // view closes.
                offerBillDeleteService.deleteBill(getModel().getDataEntity(true));
                this.getView().returnDataToParent(OfferDeleteMultiLangConstants.deleteSuccessMokaOfferBill());
                this.getView().close();
            }
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent beforeClosedEvent) {
        super.beforeClosed(beforeClosedEvent);
        // Closing with unsaved child data, outside view status, is cancelled and replaced by a
        // confirm. A Yes later reverts the page and closes it in confirmCallBack.
        if (verifyPageChanged() && getPageStatus() != OperationStatus.VIEW) {
            beforeClosedEvent.setCancel(true);
            this.getView().showConfirm(ResManager.loadKDString("检测到您有更改内容，是否不保存直接退出？\r\n若不保存，将丢失这些更改。",
                    "OfferInfoAbstractPlugin_1", "tsc-tso-formplugin", new Object[0]),
                    MessageBoxOptions.OKCancel, new ConfirmCallBackListener(EXIT_OFFER_CONFIRM_FLAG, this));
        } else {
            // The mutex call here takes the offer id. handleCancelOperate passes the view and the
            // bill pk id instead.
            OfferEditMutexHelper.releaseMutexIfIsCurrentUser(getOfferId());
        }
    }

    /**
     * Gets the "offerinfo" checker from the factory and lets it write into this view's page cache.
     * The cast expects the factory to return an OfferInfoCheckPerm for that key.
     */
    @SuppressWarnings("AlibabaUndefineMagicConstant")
    private void permPageCache() {
        //初始化权限，拿到页面缓存
        OfferInfoCheckPerm checkPerm = (OfferInfoCheckPerm) CheckPermFactory.getInstance().getCheckPerm("offerinfo");
        // 向页面缓存存放数据
        checkPerm.setPermCache(getView());
    }

    /**
     * 取消操作
     **/
    private void handleCancelOperate() {
        // Goes through the same mutex helper as beforeClosed, but keyed by this view and the bill
        // pk id.
        OfferEditMutexHelper.releaseMutexIfIsCurrentUser(getView(), getPkId());

        //切换简单形式及高级形式保存的记录
        IFormView offerView = getOfferView();
        if (offerView != null){
            IPageCache pageCache = offerView.getPageCache();
            // Skipped when the child view cannot be found, so a missing cached page id does not
            // stop the cancel.
            pageCache.put("fieldSwitchCacheKey", null);
        }
        // Drops this page's "changeSalaryParam" entry so it does not carry over into the
        // view-status reload.
        getView().getPageCache().remove("changeSalaryParam");
        FormShowParameter showParameter = this.getView().getFormShowParameter();
        // The status is switched to VIEW before "refresh", so the reload rebuilds the page in view
        // status.
        showParameter.setStatus(OperationStatus.VIEW);
        this.getView().invokeOperation("refresh");

    }

    /**
     * 处理Tab页
     */
    private void initOfferTabInfo(){
        //先创建一个参数对象
        BaseShowParameter showParameter = new BaseShowParameter();
        //设置要打开的表单FormId
        showParameter.setFormId("tso_somk_offerbase");
        //弹出页面的方式：在容器中打开表单
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        //设置子页面在父页面中的位置
        showParameter.getOpenStyle().setTargetKey("tab_offer");
        //传递offer id
        showParameter.setPkId(this.getOfferId());
        //设置单据状态
        showParameter.setStatus(getPageStatus());
        //缓存该页面id，用于子页面向父页面更新数据
        this.getPageCache().put("offerInfoPageId", showParameter.getPageId());
        //显示表单
        getView().showForm(showParameter);
    }

    /**
     * 控制OfferBill页面中Tab页显示隐藏策略
     */
    private void initOtherTabInfo() {
        // In edit status the five info tabs are hidden and the method stops. In view status they
        // are shown first, and each builder below may hide its own tab again.
        boolean isEdit = this.getView().getFormShowParameter().getStatus() == OperationStatus.EDIT;
        //编辑状态的时候隐藏标签页。
        getView().setVisible(!isEdit, TAB_ORIGINAL_RESUME, TAB_RESUME, TAB_OFFER_LETTER, TAB_EVALUATE, TAB_SRSCARFMRSM);
        if (isEdit) {
            return;
        }
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject offer = OfferBillServiceHelper.getInstance().getOfferByBillDt(dataEntity);
        DynamicObject appFile = offer.getDynamicObject("appfile");
        String applyContent = dataEntity.getString("applycontent");
        // When "applycontent" parses to null, the method stops and the tabs stay visible as set
        // above, with nothing embedded.
        JSONObject applyContentJson = JSONObject.parseObject(applyContent);
        if (Objects.isNull(applyContentJson)) {
            return;
        }
        //展示offer信函的标签页
        initOfferLetterTabForBill(applyContentJson);
        //展示原简历标签页
        initOriginalResumeTab(appFile, applyContentJson);
        //展示简历标签页
        initResumeTab(appFile, applyContentJson);
        //展示评估标签页
        initEvalTab(appFile, applyContentJson);
        //展示国内人才档案标签页
        initSrscarfmrsmTab(appFile, applyContentJson);
    }

    /**
     * The archive tab needs "hasAllCandPerm" to be "true" in the page cache. A missing entry
     * parses as false and hides the tab. When allowed, it reads the "arfrsm" record of the
     * application file and embeds the archive view.
     */
    private void initSrscarfmrsmTab(DynamicObject appFile, JSONObject applyContentJson) {

        boolean hasAllCandPerm = Boolean.parseBoolean(getView().getPageCache().get("hasAllCandPerm"));
        if (!hasAllCandPerm) {
            getView().setVisible(Boolean.FALSE, TAB_SRSCARFMRSM);
            return;
        }
        Object arfVisibilityFlg = applyContentJson.get("arf");
        // Only the integer 1 turns the tab on. Values such as true or "1", or a missing key, do
        // not equal 1, so they hide it.
        if (!Objects.equals(arfVisibilityFlg, 1)) {
            getView().setVisible(Boolean.FALSE, TAB_SRSCARFMRSM);
            return;
        }
        // With no application file, or no "arfrsm" record, nothing is embedded and the tab stays
        // visible.
        if (!HRObjectUtils.isEmpty(appFile)) {
            long appFileId = appFile.getLong("id");
            DynamicObject arfrsmDy = AppFileHelper.queryOne(appFileId, "arfrsm");
            if (!HRObjectUtils.isEmpty(arfrsmDy)) {
                long arfrsmId = arfrsmDy.getLong("arfrsm.id");
                showArfrsmPage(arfrsmId, TAB_SRSCARFMRSM);
            }
        }
    }

    /**
     * 构造offer信函的标签页
     *
     * @param applyContentJson 申请单内容配置
     */
    private void initOfferLetterTabForBill(JSONObject applyContentJson) {
        //offer选用的标签页显示隐藏策略
        Object letterFlag = applyContentJson.get("offer_letter");
        // A missing "offer_letter" key leaves the tab visible with no form in it. For the other
        // tab flags, a missing key hides the tab.
        if (Objects.isNull(letterFlag)) {
            return;
        }
        // Any value other than the integer 1, for example the string "1" or true, hides the letter
        // tab.
        if (!letterFlag.equals(1)) {
            getView().setVisible(Boolean.FALSE, TAB_OFFER_LETTER);
            return;
        }
        DynamicObject dataEntity = this.getModel().getDataEntity(true);
        DynamicObject offerByBillDt = OfferBillServiceHelper.getInstance().getOfferByBillDt(dataEntity);
        DynamicObject letter = offerByBillDt.getDynamicObject("offerletter");
        // A letter saved on the offer is previewed by its id. Otherwise, if the offer has a
        // template, content built from the offer (read again by id) is previewed. With neither,
        // nothing is embedded.
        if (Objects.nonNull(letter)) {
            showLetterForm(letter.getLong("id"));
            return;
        }
        if (Objects.nonNull(offerByBillDt.get("template"))) {
            DynamicObject offer = OfferServiceHelper.getInstance().queryOne(offerByBillDt.getLong("id"));
            String letterContent = OfferAttachmentService.getInstance().getOfferLetterContentByOffer(offer);
            showLetterForm(letterContent);
        }
    }

    /**
     * 显示信函表单
     */
    private void showLetterForm(long letterId) {
        // Hides the "noletter" placeholder and opens the preview form inside the letter tab,
        // passing the saved letter id as "letterid".
        this.getView().setVisible(Boolean.FALSE, "noletter");
        FormShowParameter letterParameter = new FormShowParameter();
        letterParameter.setFormId("tso_offerletter_preview");
        letterParameter.getOpenStyle().setTargetKey(TAB_OFFER_LETTER);
        letterParameter.getOpenStyle().setShowType(ShowType.InContainer);
        letterParameter.setCustomParam("letterid", letterId);
        getView().showForm(letterParameter);
    }

    /**
     * Same placement as the id overload, but passes the offer id and the generated letter content
     * instead of a letter id.
     */
    private void showLetterForm(String letterContent) {
        this.getView().setVisible(Boolean.FALSE, "noletter");
        FormShowParameter letterParameter = new FormShowParameter();
        letterParameter.setFormId("tso_offerletter_preview");
        letterParameter.getOpenStyle().setTargetKey(TAB_OFFER_LETTER);
        letterParameter.getOpenStyle().setShowType(ShowType.InContainer);
        letterParameter.setCustomParam("offerid", getOfferId());
        letterParameter.setCustomParam("content", letterContent);
        getView().showForm(letterParameter);
    }

    /**
     * 构造原简历标签页
     *
     * @param appFileDt       申请档案
     * @param applyContentJson json构造
     */
    private void initOriginalResumeTab(DynamicObject appFileDt, JSONObject applyContentJson) {
        // Gated like the archive tab, here by the "original_resume" flag. The application file is
        // read again by id to get its "appres". The preview goes into the tab through the flex key
        // "originresflex".
        boolean hasAllCandPerm = Boolean.parseBoolean(getView().getPageCache().get("hasAllCandPerm"));
        if (!hasAllCandPerm) {
            getView().setVisible(Boolean.FALSE, TAB_ORIGINAL_RESUME);
            return;
        }
        Object originalResumeVisibilityFlg = applyContentJson.get("original_resume");
        if (!Objects.equals(originalResumeVisibilityFlg, 1)) {
            getView().setVisible(Boolean.FALSE, TAB_ORIGINAL_RESUME);
            return;
        }
        DynamicObject appFile = AppFileDataHelper.queryAppFileById(appFileDt.getLong("id"));
        DynamicObject appress = appFile.getDynamicObject("appres");
        AppFileTabHelper.previewOriginalResume(appFileDt.getLong("id"), TAB_ORIGINAL_RESUME, appress, "originresflex", getView(), false);
    }



    /**
     * 根据配置构造简历标签页
     *
     * @param appFileDt       申请档案
     * @param applyContentJson json构造
     */
    private void initResumeTab(DynamicObject appFileDt, JSONObject applyContentJson) {
        // Gated by "hasAllCandPerm" and by the "resume" flag equal to the integer 1.
        boolean hasAllCandPerm = Boolean.parseBoolean(getView().getPageCache().get("hasAllCandPerm"));
        if (!hasAllCandPerm) {
            getView().setVisible(Boolean.FALSE, TAB_RESUME);
            return;
        }
        //cv的显示隐藏
        Object cvVisibilityFlg = applyContentJson.get("resume");
        if (!Objects.equals(cvVisibilityFlg, 1)) {
            getView().setVisible(Boolean.FALSE, TAB_RESUME);
            return;
        }
        DynamicObject appFile = AppFileDataHelper.queryAppFileById(appFileDt.getLong("id"));
        DynamicObject appres = appFile.getDynamicObject("appres");
        String appId = getView().getFormShowParameter().getAppId();
        // In app "tsrsc" the resume page is shown through OfferApproveService. In any other app,
        // AppFileTabHelper embeds it in view status with an empty second argument.
        if (HRStringUtils.equals("tsrsc", appId)) {
            OfferApproveService.Singleton.INSTANCE.getInstance().showResumePage(TAB_RESUME, this, appres);
        } else {
            AppFileTabHelper.showAppResPage(TAB_RESUME, "", this, appres, OperationStatus.VIEW);
        }
    }

    /**
     * 处理评价标签页
     *
     * @param appFile         申请档案
     * @param applyContentJson json构造
     */
    private void initEvalTab(DynamicObject appFile, JSONObject applyContentJson) {

        // Gated by "hasAllCandPerm" and by the "appraise" flag equal to the integer 1. The
        // interview assessment tab is then built in flex "evalflex" for the application file id.
        boolean hasAllCandPerm = Boolean.parseBoolean(getView().getPageCache().get("hasAllCandPerm"));
        if (!hasAllCandPerm) {
            getView().setVisible(Boolean.FALSE, TAB_EVALUATE);
            return;
        }

        //评价的标签页
        Object appraiseFlag = applyContentJson.get("appraise");
        if (!Objects.equals(appraiseFlag, 1)) {
            getView().setVisible(Boolean.FALSE, TAB_EVALUATE);
            return;
        }
        long appFileId = appFile.getLong("id");
        AppFileTabHelper.initInterviewAssessTab("evalflex", appFileId, this.getView(), false);
    }

    /**
     * 查看offer，显示头部信息
     */
    private void showOfferHeadInfo() {
        FormShowParameter offerHeadInfoParam;
        String formId = this.getView().getFormShowParameter().getFormId();
        // The header form depends on this page's form id. "tso_somk_offerbillinfo" uses
        // "tso_somk_offerheadbill", and any other id uses "tso_offerhead_bill". Both open for the
        // bill pk in view status.
        if (HRStringUtils.equals("tso_somk_offerbillinfo", formId)) {
            offerHeadInfoParam = OfferShowParamUtils.getOfferHeadInfoParam(this.getPkId(), OperationStatus.VIEW, "tso_somk_offerheadbill");
        } else {
            offerHeadInfoParam = OfferShowParamUtils.getOfferHeadInfoParam(this.getPkId(), OperationStatus.VIEW, "tso_offerhead_bill");
        }
        this.getView().showForm(offerHeadInfoParam);
    }

    /**
     * 简单形式
     *
     * @param isSimpleForm 是否简单形式
     */
    private void simpleForm(boolean isSimpleForm) {
        // Does nothing until the child page id is cached. Otherwise it toggles ten advanced fields
        // of the offer view. sendFormAction then sends that child view's changes through this
        // view.
        IFormView offerInfoView = getOfferView();
        if (offerInfoView == null){
            return;
        }
        offerInfoView.setVisible(!isSimpleForm, "pecompany", "joblevel", "jobgrade", "jobscm", "regprp", "regyearbonus", "regremark", "regpossub", "welfareinfo", "etinfo");
        getView().sendFormAction(offerInfoView);
    }

    private long getOfferId() {
        // Returns 0 when the bill has no linked offer, otherwise the id of the offer.
        DynamicObject offerByBillDt = OfferBillServiceHelper.getInstance().getOfferByBillDt(this.getModel().getDataEntity(true));
        if (HRObjectUtils.isEmpty(offerByBillDt)) {
            return 0;
        }
        return offerByBillDt.getLong("id");
    }

    /**
     * 单据ID
     *
     * @return long
     */
    private long getPkId() {
        // The pk id is converted through its string form, so a Long 1001 and a String "1001" both
        // give 1001. A null pk gives 0, and a non-numeric string makes Long.parseLong throw
        // NumberFormatException.
        long pkId = 0;
        BillShowParameter offerParameter = (BillShowParameter) this.getView().getFormShowParameter();
        Object id = offerParameter.getPkId();
        if (Objects.nonNull(id)) {
            pkId = Long.parseLong(id.toString());
        }
        return pkId;
    }

    /**
     * offer编辑页 高级形式页面状态，非编辑态一律视为查看态
     */
    private OperationStatus getPageStatus() {
        // Any status other than EDIT, including a null status, is reported as VIEW. So the
        // embedded forms open in either edit or view status and no other.
        FormShowParameter formShowParameter = getView().getFormShowParameter();
        OperationStatus pageStatus = formShowParameter.getStatus();
        if (pageStatus == OperationStatus.EDIT) {
            return pageStatus;
        } else {
            return OperationStatus.VIEW;
        }
    }

    /**
     * 获取offer Info高级页面view
     */
    private IFormView getOfferView(){
        // Without a cached id it logs an error and returns null. Each caller here treats null as
        // nothing to do, or as no changes.
        String offerPageId = this.getPageCache().get("offerInfoPageId");
        if (HRStringUtils.isEmpty(offerPageId)) {
            log.error("offerPageId cannot be null");
            return null;
        }
        return this.getView().getView(offerPageId);
    }

    /**
     * Only the child offer model's changed flag counts. Edits to this page's own model, such as
     * the "simpleform" switch, do not.
     */
    private boolean verifyPageChanged() {
        IFormView offerView = getOfferView();
        if (offerView == null){
            return false;
        }
        return offerView.getModel().getDataChanged();
    }

    /**
     * Required by TabSelectListener. Selecting a tab here starts no work.
     */
    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {
    }

    /**
     * 展示全职档案视图
     *
     * @param arfrsmId  档案id
     * @param targetKey 目标容器标识
     */
    private void showArfrsmPage(long arfrsmId, String targetKey) {
        // Opens "tstpm_srscarfmrsm" read-only for the given archive id, inside the container named
        // by targetKey.
        BaseShowParameter appResShowParameter = new BaseShowParameter();
        appResShowParameter.setPkId(arfrsmId);
        appResShowParameter.setFormId("tstpm_srscarfmrsm");
        appResShowParameter.setStatus(OperationStatus.VIEW);
        appResShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
        appResShowParameter.setSendToClient(true);
        appResShowParameter.getOpenStyle().setTargetKey(targetKey);
        getView().showForm(appResShowParameter);
    }
}
