/*
 * Drives an offer approval page. Before binding, it resolves the approval bill id from the
 * approveid parameter, then businessKey, then the current bill's id. It resolves the offer id from
 * the offerid parameter, or else from the bill's first entry row, and shows the head page, the tab
 * flags and the embedded offer form. The tabBtnMap built by initTabBtn must exist before
 * approveService.showTabContant reads it, so those calls keep their order. After a successful
 * approve_submit it makes sure an approval bill is stored under the id, hands needWfAssignPersons
 * and approveId to the parent view, and closes.
 */
package kd.tsc.tso.formplugin.web.offer.moka.approve;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.Map;
import java.util.Optional;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.Donothing;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.approve.OfferApproveService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper.OfferBaseSubmitHelper;
import kd.tsc.tso.common.util.OfferShowParamUtils;
import kd.tsc.tsrbd.business.domain.perm.offerapprove.CheckPermFactory;
import kd.tsc.tsrbd.business.domain.perm.offerapprove.OfferApproveCheckPerm;

/**
 * @description：offer审批plugin
 */
public class MokaOfferApprovePlugin extends HRCoreBaseBillEdit implements TabSelectListener {
    private static final Log LOGGER = LogFactory.getLog(MokaOfferApprovePlugin.class);

    /**
     * Tab control key to visibility, true only when the matching applycontent flag equals 1;
     * rebuilt on each initTabBtn and left empty when no offer bill matches the audit number.
     */
    private Map<String, Boolean> tabBtnMap;

    private final OfferApproveService approveService = OfferApproveService.Singleton.INSTANCE.getInstance();

    private final OfferServiceHelper offerServiceHelper = OfferServiceHelper.getInstance();

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        ((Tab) this.getControl("tabap")).addTabSelectListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        FormShowParameter formShowParameter = this.getView().getFormShowParameter();
        Map<String, Object> customParams = formShowParameter.getCustomParams();
        Object offerId = customParams.get("offerid");
        // A missing approveid falls back to 0L, which triggers the getApproveId lookup below; e.g.
        // "1024" parses to 1024, absent gives 0.
        long approveId = Long.parseLong(
            Optional.ofNullable(customParams.get("approveid")).orElse(0L).toString());
        if (approveId == 0L) {
            // 未传入approveid时，从businessKey或当前单据取审批单id
            approveId = this.getApproveId();
        }
        // 加载审批单，offerid为空时取审批单分录中的offer
        DynamicObject approveObj = OfferBillServiceHelper.getInstance().loadSingle(approveId);
        if (offerId == null) {
            // When no offerid is passed, the approval bill must have at least one entry row, since
            // row 0 is read unconditionally.
            DynamicObject entityObj = approveObj.getDynamicObjectCollection("entryentity").get(0);
            offerId = entityObj.getLong("offer.id");
        }

        // An offer id of 0, e.g. from an entry whose offer is unset, leaves the page with no head,
        // tabs or offer content.
        if (Long.parseLong(offerId.toString()) == 0) {
            // offerid为0时不再加载页面内容
            return;
        }
        // The offer is loaded before initTabBtn because its offerauditno locates the offer bill
        // whose applycontent sets the tab flags that showTabContant then consumes.
        DynamicObject offerDynamic = offerServiceHelper.loadSingle(offerId);
        showOfferHeadPage(approveId);

        // 初始化tab页面
        this.initTabBtn(offerDynamic);

        // 权限页面加缓存
        this.permPageCache();

        // 授权判断并显示tab页面内容
        this.approveService.showTabContant(offerDynamic, this.tabBtnMap, this, "tsrsc");

        // tab默认选择offer信息tab
        Tab tab = this.getControl("tabap");
        tab.activeTab("tab_offer");
    }

    private void permPageCache() {
        // The factory result for "offerapprove" is cast to OfferApproveCheckPerm so its
        // setPermCache can store permission data on this view before the tabs are shown.
        OfferApproveCheckPerm checkPerm =
            ((OfferApproveCheckPerm)CheckPermFactory.getInstance().getCheckPerm("offerapprove"));
        checkPerm.setPermCache(this.getView());
    }

    private void initTabBtn(DynamicObject offerDynamic) {
        // 获取Offer单据，拿offer content
        DynamicObject offerBillDy =
            OfferBillServiceHelper.getInstance().queryOneByAuditNo(offerDynamic.getString("offerauditno"), "applycontent");
        // The map is created before the empty check so showTabContant still receives a non-null
        // map when no offer bill is found.
        tabBtnMap = Maps.newHashMapWithExpectedSize(16);
        if (HRObjectUtils.isEmpty(offerBillDy)) {
            LOGGER.info("MokaOfferApprovePlugin-initTabBtn-offerBillDy is null");
            return;
        }
        String applyContent = offerBillDy.getString("applycontent");
        // applycontent is parsed as a name-to-integer map; e.g. {"resume":1,"arf":0} makes
        // tabapprsmtab true and tabsrscarfmrsm false, and keys that are absent also give false.
        Map<String, Integer> applyContentMap =
            JSON.parseObject(applyContent, new TypeReference<Map<String, Integer>>() {
            });

        LOGGER.info("MokaOfferApprovePlugin-initTabBtn-applyContent:{}", applyContent);
        Integer originalResume = applyContentMap.get("original_resume");
        this.tabBtnMap.put("taboriginrsmtab", originalResume != null && originalResume == 1);
        Integer resume = applyContentMap.get("resume");
        this.tabBtnMap.put("tabapprsmtab", resume != null && resume == 1);
        Integer arf = applyContentMap.get("arf");
        this.tabBtnMap.put("tabsrscarfmrsm", arf != null && arf == 1);
        Integer appraise = applyContentMap.get("appraise");
        this.tabBtnMap.put("tabevaltab", appraise != null && appraise == 1);
        Integer offerLetter = applyContentMap.get("offer_letter");
        this.tabBtnMap.put("tabofferletter", offerLetter != null && offerLetter == 1);

        // The offer base form is embedded only on this path, so a missing offer bill leaves the
        // offer tab empty.
        this.initOffer(offerDynamic.getPkValue());
    }

    private void initOffer(Object pkId) {
        // Embeds tso_somk_offerbase read-only into the flexoffertab container, with rights
        // pre-granted, for the given offer pk.
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId("tso_somk_offerbase");
        showParameter.getOpenStyle().setShowType(ShowType.InContainer);
        showParameter.getOpenStyle().setTargetKey("flexoffertab");
        showParameter.setPkId(pkId);
        showParameter.setHasRight(true);
        showParameter.setStatus(OperationStatus.VIEW);
        this.getView().showForm(showParameter);
    }






    /**
     * A businessKey means the page was opened with an explicit bill id, so the approve panel is
     * hidden; otherwise the current bill's id is used, and a null id becomes 0L.
     */
    private Long getApproveId() {
        String approveId = this.getView().getFormShowParameter().getCustomParam("businessKey");
        if (approveId == null) {
            approveId = this.getView().getModel().getDataEntity(true).getString("id");
        } else {
            this.getView().setVisible(Boolean.FALSE, new String[] {"approve_panel"});
        }
        return approveId != null ? Long.parseLong(approveId) : 0L;
    }

    private void showOfferHeadPage(Long approveId) {
        FormShowParameter offerHeadInfoParam = OfferShowParamUtils.getOfferHeadInfoParam(approveId, OperationStatus.VIEW,"tso_offerhead_bill");
        this.getView().showForm(offerHeadInfoParam);
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        // Acts only on a successful approve_submit; other operations and failed results fall
        // through untouched.
        if ("approve_submit".equals(afterDoOperationEventArgs.getOperateKey())
            && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            // Defaults to "false" so that needWfAssignPersons below is true only when the
            // operation option holds exactly "true".
            String wfassignpersons = "false";
            if (((Donothing)afterDoOperationEventArgs.getSource()).getOption().containsVariable("wfassignpersons")) {
                wfassignpersons =
                    ((Donothing)afterDoOperationEventArgs.getSource()).getOption().getVariableValue("wfassignpersons");
            }
            // Without the approveid param the id comes from businessKey or the current bill, as on
            // opening.
            Object approveId = Optional.ofNullable(this.getView().getFormShowParameter().getCustomParams().get("approveid"))
                .orElseGet(this::getApproveId);
            // Looks for a stored approval bill under the resolved id; if none exists yet, one is
            // built from the parent view's data and saved under that id.
            DynamicObject offerBillDt = OfferBillServiceHelper.getInstance()
                .queryOne(new QFilter("id", QCP.equals, Long.valueOf(approveId.toString())).toArray());
            if (HRObjectUtils.isEmpty(offerBillDt)) {
                // This path needs the applycontent custom parameter, because toString is called on
                // it directly.
                String applyContent = this.getView().getFormShowParameter().getCustomParams().get("applycontent").toString();
                DynamicObject dataEntity = this.getView().getParentView().getModel().getDataEntity(true);
                // The parent's offer entity is written first so the approval bill is built from
                // the persisted offer data.
                OfferServiceHelper.getInstance().updateOne(dataEntity);

                offerBillDt =
                    OfferBaseSubmitHelper.getInstance().updateOfferBillWithApprove(dataEntity, applyContent);
                // The new bill is saved with enable "0" and its id forced to approveId, so later
                // queries by that id find this record.
                offerBillDt.set("enable", "0");
                offerBillDt.set("id", approveId);
                OfferBillServiceHelper.getInstance().saveOfferBill(offerBillDt);

            }

            // The parent reads needWfAssignPersons as a Boolean and approveId as passed; close
            // follows so the parent's close callback receives this map.
            Map<String, Object> returnMap = Maps.newHashMapWithExpectedSize(4);
            returnMap.put("needWfAssignPersons", "true".equals(wfassignpersons));
            returnMap.put("approveId", approveId);
            this.getView().returnDataToParent(returnMap);
            this.getView().close();
        }
    }


    @Override
    public void tabSelected(TabSelectEvent tabSelectEvent) {

    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // Switching off the data-change check lets close() after submission, or a user close,
        // proceed without an unsaved-changes prompt.
        e.setCheckDataChange(false);
    }
}
