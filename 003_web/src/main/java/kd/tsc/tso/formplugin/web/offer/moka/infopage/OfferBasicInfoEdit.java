/*
 * Drives the offer basic-info page, deciding which fields and panels are shown and which can be
 * edited, based on edit status, the offer's own values and the parent form it is embedded in. On
 * load it sets visibility and may prefill the letter template. After binding it applies field
 * locks taken from page-cached JSON. Some field changes cascade: a new template refreshes the
 * content tag, and a new scene or period unit clears the dependent value. Lookups are narrowed by
 * enable status, recruitment type, business unit and scene. The preview label hands the rendered
 * letter to a slide form through the app cache.
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListFilterParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.offer.helper.OfferFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.business.domain.offer.service.OfferFieldEnableService;
import kd.tsc.tso.business.domain.offer.service.OfferKeyWordsChangeService;
import kd.tsc.tso.business.domain.offer.service.OfferReasonShowService;
import kd.tsc.tso.common.enums.TSOPreDataEnum;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbd.business.domain.offer.service.helper.OfferTemplateHelper;
import kd.tsc.tsrbs.business.domain.common.service.ControlledDataCommonHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @Description offer基本信息界面—扩展
 */
public class OfferBasicInfoEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {
    /**
     * One key serves as both the click target registered in registerListener and the control shown
     * or hidden in afterLoadData.
     */
    private static final String LBL_PREVIEW = "preview";
    private static final Log LOG = LogFactory.getLog(OfferBasicInfoEdit.class);
    
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BasedataEdit template = (BasedataEdit) getControl("template");
        // The same listener is attached to five lookups, but beforeF7Select only adds filters for
        // depcytype, recrursn, recruscene and template, so adminorg opens unfiltered here.
        template.addBeforeF7SelectListener(this);
        BasedataEdit depcytype = (BasedataEdit) getControl("depcytype");
        depcytype.addBeforeF7SelectListener(this);
        BasedataEdit recrursn = (BasedataEdit) getControl("recrursn");
        recrursn.addBeforeF7SelectListener(this);
        BasedataEdit recruscene = (BasedataEdit) getControl("recruscene");
        recruscene.addBeforeF7SelectListener(this);
        BasedataEdit adminorg = (BasedataEdit) getControl("adminorg");
        adminorg.addBeforeF7SelectListener(this);
        this.addClickListeners(LBL_PREVIEW);
    }

    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);

        // The service splits field keys into a list to show (left) and a list to hide (right),
        // judged from the loaded offer.
        Pair<List<String>, List<String>> pair = OfferReasonShowService.getShowReason(this.getModel().getDataEntity(true));
        List<String> showed = pair.getLeft();
        List<String> notShow = pair.getRight();
        this.getView().setVisible(Boolean.TRUE, showed.toArray(new String[0]));
        this.getView().setVisible(Boolean.FALSE, notShow.toArray(new String[0]));

        // Preview only makes sense while the offer is editable, so it is hidden in view or other
        // statuses.
        this.getView().setVisible(this.getView().getFormShowParameter().getStatus() == OperationStatus.EDIT, new String[]{LBL_PREVIEW});
        this.getView().setVisible(OfferUtils.hasPeriodTerm(this.getModel().getDataEntity(true)), new String[]{"prpesalaryinfo", "pperiodterm", "pperiodtermunit"});
        // Runs after the visibility settings; it returns at once unless the form is in edit
        // status.
        this.initOfferTemplate();

        // When opened inside one of these three parent forms, the basicinfo panel is hidden; a
        // standalone page has no parent view and keeps it.
        if (Objects.nonNull(getView().getParentView()) && (HRStringUtils.equals("tso_somk_offerbillinfo", getView().getParentView().getEntityId())
                || HRStringUtils.equals("tso_changeletterbill", getView().getParentView().getEntityId())
                || HRStringUtils.equals("tso_somk_offerapproveinfo", getView().getParentView().getEntityId()))) {
            this.getView().setVisible(false, new String[]{"basicinfo"});
        }
        setVisibleToOfferLetter();
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        BillShowParameter showParameter = (BillShowParameter) this.getView().getFormShowParameter();
        // The primary key is converted through its string form, so it must be numeric; field locks
        // are only loaded in edit status.
        initFieldEditSwitchInfo(Long.parseLong(showParameter.getPkId().toString()));

        // 是否有试用期，有则试用期月数必填；
        Object haveperiodterm = this.getModel().getValue("ishaveperiodterm");
        DecimalEdit periodterm = (DecimalEdit) this.getView().getControl("pperiodterm");
        // Only the string "1" turns on the requirement; the flag is never set back to false here,
        // so it lasts for the life of the view.
        if ("1".equals(haveperiodterm)) {
            periodterm.setMustInput(true);
        }
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        super.propertyChanged(args);
        String propertyName = args.getProperty().getName();
        // The change is recorded before any cascading setValue below, so the directly edited field
        // is logged first.
        OfferKeyWordsChangeService.cacheKeyWordChangeRecord(this.getView(), propertyName);

        // Only the first entry of the change set is read, so this assumes a single-row change.
        ChangeData changeData = args.getChangeSet()[0];
        Object value = changeData.getNewValue();
        if (HRStringUtils.equals(propertyName, "template")) {
        	LOG.info("template changed");
            // A null new value, for example after the scene is cleared, also clears the template
            // content tag.
            this.updateTemplateContent(value);
        }

        if (HRStringUtils.equals(propertyName, "pperiodtermunit")) {
            // A term entered under the old unit is dropped when the unit changes, so a value of 3
            // is not carried over from one unit to another.
            this.getModel().setValue("pperiodterm", null);
        }
        if (HRStringUtils.equals(propertyName, "recruscene")) {
            // The template lookup is filtered by scene, so a template picked under the old scene
            // is cleared instead of being kept.
            this.getModel().setValue("template", null);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Object source = evt.getSource();
        if (source instanceof Label) {
            Label label = (Label) source;
            String key = label.getKey();
            if (HRStringUtils.equals(key, LBL_PREVIEW)) {
                DynamicObject dataEntity = this.getModel().getDataEntity(true);
                // Previewing needs a template to render the letter from, so the user is told to
                // choose one first.
                if (Objects.isNull(dataEntity.get("template"))) {
                    this.getView().showTipNotification(ResManager.loadKDString("请先选择Offer Letter模板。", "OfferBasicInfoEdit_0", "tsc-tso-formplugin"));
                    return;
                }

                showLetter(dataEntity);
            }
        }
    }

    /**
     * Prefills the template only in edit status and only when none is set, using the template from
     * this candidate's last offer for the position.
     */
    private void initOfferTemplate() {
        if (this.getView().getFormShowParameter().getStatus() != OperationStatus.EDIT) {
            return;
        }

        // 如果正文模板非空则不需要设置值
        if (Objects.nonNull((this.getModel().getValue("template")))) {
            return;
        }

        // 查询此候选人该职位的上一次offer模板
        DynamicObject offerTemplate = OfferServiceHelper.getInstance().getLastOfferTemplate(this.getModel().getDataEntity(true));
        if (Objects.nonNull(offerTemplate)) {
            this.getModel().setValue("template", offerTemplate.getLong("id"));
            // 设置完成正文模板后需要设置模板内容（模板改变会联动设置模板对应的模板内容）
            this.updateTemplateContent(offerTemplate);
            // 重置数据状态，避免设置完模板后offer状态直接变为已修改
            this.getModel().setDataChanged(false);
        } else {
            // With no earlier template, the content tag is cleared so stale content from a
            // previous template is not shown.
            this.getModel().setValue("templatecontent_tag", null);
            // 重置数据状态，避免设置完模板后offer状态直接变为已修改
            this.getModel().setDataChanged(false);
        }
    }

    /**
     * The value must be a DynamicObject carrying an id; the full template is reloaded by that id
     * and its content_tag copied onto the offer.
     */
    private void updateTemplateContent(Object value) {
        if (Objects.nonNull(value)) {
        	LOG.info("template change not null");
            DynamicObject template = (DynamicObject) value;
            OfferTemplateHelper offerTemplateHelper = new OfferTemplateHelper();
            DynamicObject offerTemplate = offerTemplateHelper.getOfferTemplate(template.getLong("id"));
            this.getModel().setValue("templatecontent_tag", offerTemplate.getString("content_tag"));
            LOG.info("templateContent: {}", offerTemplate.getString("content_tag"));
        } else {
            this.getModel().setValue("templatecontent_tag", null);
        }
    }

    /**
     * Builds the letter text for the offer and stores it in the tso_offerletterinfo app cache
     * under richtexteditorap, since the action parameters carry only the form id.
     */
    private void showLetter(DynamicObject offer) {
        String content = OfferAttachmentService.getInstance().getOfferLetterContentByOffer(offer);
        IAppCache appCache = AppCache.get("tso_offerletterinfo");
        appCache.put("richtexteditorap", content);
        IClientViewProxy proxy = this.getView().getService(IClientViewProxy.class);
        Map<String, Object> param = new HashMap<>(16);
        param.put("formId", "tso_offerletterinfo");
        // The slide form id is set before the slide is shown, and both actions share the same
        // parameter map.
        proxy.addAction("setSlideBillFormId", param);
        proxy.addAction("showSlideBill", param);
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent event) {
        String propertyName = event.getProperty().getName();
        if (HRStringUtils.equals(propertyName, "depcytype")) {
            // Department types are limited to enabled records whose status is C.
            QFilter filter = new QFilter("enable", "=", "1");
            filter.and(new QFilter("status", "=", "C"));
            event.addCustomQFilter(filter);
        }
        // The offer's recruitment type is read once and used by the recrursn and recruscene
        // filters below; without one, their type filters are left out.
        DynamicObject offerRecruitType = this.getModel().getDataEntity(true).getDynamicObject("recrutyp");
        // Reasons must be enabled and in group 1070_S; with an offer recruitment type of id 5,
        // reasons of type 5 and those with no type both remain.
        if (HRStringUtils.equals(propertyName, "recrursn")) {
            QFilter enableFilter = new QFilter("enable", "=", "1");
            enableFilter.and(new QFilter("group.number", "=", "1070_S"));
            if (!HRObjectUtils.isEmpty(offerRecruitType)) {
                QFilter recrutypFilter = new QFilter("recrutyp.fbasedataid", "=", offerRecruitType.getLong("id"));
                recrutypFilter.or(new QFilter("recrutyp.fbasedataid", "=", null));
                enableFilter.and(recrutypFilter);
            }
            event.addCustomQFilter(enableFilter);
        }
        // Unlike reasons, scenes have no null alternative, so once the offer has a recruitment
        // type, scenes without a matching category are excluded.
        if (HRStringUtils.equals(propertyName, "recruscene")) {
            QFilter enableFilter = new QFilter("enable", "=", "1");
            if (!HRObjectUtils.isEmpty(offerRecruitType)) {
                enableFilter.and(new QFilter("recruitmentcategory.fbasedataid", "=", offerRecruitType.getLong("id")));
            }
            event.addCustomQFilter(enableFilter);
        }
        // Template filters replace the list's filter parameter as a whole instead of being added
        // with addCustomQFilter like the other lookups.
        if (HRStringUtils.equals(propertyName, "template")) {
            List<QFilter> listFilter = new ArrayList();
            DynamicObject offer = this.getModel().getDataEntity(true);
            DynamicObject recruitType = offer.getDynamicObject("recrutyp");
            if (!HRObjectUtils.isEmpty(recruitType)) {
                QFilter recruitTypeFilter = new QFilter("recrutyp", "=", recruitType.getLong("id"));
                listFilter.add(recruitTypeFilter);
            }
            // The offer must already have a business unit; its id selects templates that are
            // enabled and approved for that unit.
            long busunit = offer.getDynamicObject("busunit").getLong("id");
            List<QFilter> useOrgFilters = ControlledDataCommonHelper.getEnableAndPassStatusQFilter("tsrbd", "tsrbd_offertemplate", busunit);
            listFilter.addAll(useOrgFilters);

            DynamicObject recruScene = offer.getDynamicObject("recruscene");
            if (Objects.nonNull(recruScene)) {
                // Templates tied to the offer's scene and templates with no scene both stay
                // selectable; with no scene on the offer, scene is not filtered.
                QFilter mulRecruSceneFilter = new QFilter("mulrecruscene.fbasedataid", "=", recruScene.getLong("id"));
                mulRecruSceneFilter.or(new QFilter("mulrecruscene.fbasedataid", "is null", null));
                listFilter.add(mulRecruSceneFilter);
            }
            ListFilterParameter lfp = new ListFilterParameter();
            lfp.setQFilters(listFilter);
            ListShowParameter formShowParameter = (ListShowParameter)event.getFormShowParameter();
            formShowParameter.setListFilterParameter(lfp);
        }
    }

    /**
     * 初始化当前界面的字段编辑录入的开关信息。
     * 仅在编辑状态下加载，先按字段使能信息设置可编辑/不可编辑字段，再根据业务放开特殊字段。
     *
     * @param offerId 【必填】offerId
     */
    protected void initFieldEditSwitchInfo(Long offerId) {
        // 当前选项卡操作状态不可编辑，不需要加载字段是否锁定的信息
        if (this.getView().getFormShowParameter().getStatus() != OperationStatus.EDIT) {
            return;
        }

        // 从缓存中获取字段的使能信息
        String fieldEnableJson = this.getPageCache().get("fieldSwitchCacheKey");
        JSONObject fieldEnableJsonObj;
        // 先校验是否存在，不存在就查数据库，再获取不到就返回，获取到存到缓存中
        if (HRStringUtils.isEmpty(fieldEnableJson)) {
            fieldEnableJsonObj = OfferFieldEditSwitchHelper.getInstance().queryFieldEnableJsonByOfferId(offerId);
            if (Objects.isNull(fieldEnableJsonObj)) {
                // With no field switch data, no field is locked or unlocked and the special
                // unlocks below are skipped too.
                return;
            }
            // 将使能的字段信息添加到缓存中
            this.getPageCache().put("fieldSwitchCacheKey", fieldEnableJsonObj.toJSONString());
        } else {
            fieldEnableJsonObj = JSONObject.parseObject(fieldEnableJson);
        }

        // 将json数据将字段拆分成能编辑和不可编辑两大类字段
        Pair<List<String>, List<String>> pair = OfferFieldEnableService.getInstance().partJsonByEnable(fieldEnableJsonObj);
        // 可编辑字段
        List<String> enableField = pair.getLeft();
        // 不可编辑字段
        List<String> unEnableField = pair.getRight();

        // 设置不能编辑的字段。注： 要优先执行这一步，后面的基础字段封完了根据业务再放开
        this.getView().setEnable(Boolean.FALSE, unEnableField.toArray(new String[0]));
        // 设置可编辑的字段放开录入权限
        this.getView().setEnable(Boolean.TRUE, enableField.toArray(new String[0]));

        // 如果是复制的数据，根据【劳动关系类型】锁定试用期字段
        Boolean isCopy = this.getView().getFormShowParameter().getCustomParam("iscopy");
        // Copied offers on this entity lock the probation switch by labor relation class; a
        // missing iscopy parameter counts as not a copy.
        if (HRStringUtils.equals("tso_somk_offerbaseinfo", this.getView().getEntityId()) && Objects.nonNull(isCopy) && isCopy) {
            this.lockPeriodTerm();
        }

        // 放开特殊的字段：劳动关系类型
        this.getView().setEnable(Boolean.TRUE, new String[]{"emprelationtype"});

        // 放开【试用期月数】及其单位的锁定
        this.getView().setEnable(Boolean.TRUE, new String[]{"pperiodterm"});
        this.getView().setEnable(Boolean.TRUE, new String[]{"pperiodtermunit"});
        String isHavePeriodTerm = (String) this.getModel().getValue("ishaveperiodterm");
        // 如果试用期字段还是0，根据【劳动关系类型】锁定试用期字段
        if (HRStringUtils.equals(isHavePeriodTerm, "0")) {
            // When the offer has no probation (ishaveperiodterm "0"), lockPeriodTerm may run a
            // second time after a copy; it only ever disables the same switch.
            this.lockPeriodTerm();
        } else {
            // 放开其他的字段，以便用户可以切换试用期字段
            this.getView().setEnable(Boolean.TRUE, new String[]{"flex_haveperiodterm"});
        }

        // 岗位分配方式为2时放开派任组织字段
        String postMode = this.getModel().getValue("postassignmode").toString();
        // Assignment mode "2" is the only value that unlocks the peadminorg field; other modes
        // leave it as the field switches set it.
        if (HRStringUtils.equals("2", postMode)) {
            this.getView().setEnable(Boolean.TRUE, new String[]{"peadminorg"});
        }
    }

    /**
     * 如果【劳动关系类型】是返聘岗位或者试用期岗位则锁定【劳动关系类型-试用期】字段
     */
    private void lockPeriodTerm() {
        // Without a labor relation class nothing is locked; otherwise its id is compared with the
        // probation and rehire preset ids.
        DynamicObject laborRelTypeClsDy = (DynamicObject) this.getModel().getValue("laborreltypecls");
        // 校验如果劳动关系是试用期或者是返聘岗位，锁定试用期字段；
        if (HRObjectUtils.isEmpty(laborRelTypeClsDy)) {
            return;
        }
        long laborRelTypeClsDyId = laborRelTypeClsDy.getLong("id");
        if (laborRelTypeClsDyId == TSOPreDataEnum.LABORRELRELTYPECLS_PROBATION.getId().longValue()
                || laborRelTypeClsDyId == TSOPreDataEnum.LABORRELRELTYPECLS_REHIRE.getId().longValue()) {
            this.getView().setEnable(Boolean.FALSE, new String[]{"flex_haveperiodterm"});
        }
    }

    /**
     * Only two parents are checked here; tso_changeletterbill, which also hides basicinfo, does
     * not take part in the letter check.
     */
    private void setVisibleToOfferLetter() {
        if (Objects.nonNull(getView().getParentView())
                && (HRStringUtils.equals("tso_somk_offerbillinfo", getView().getParentView().getEntityId())
                || HRStringUtils.equals("tso_somk_offerapproveinfo", getView().getParentView().getEntityId()))) {

            DynamicObject offerApproveDy = getView().getParentView().getModel().getDataEntity(true);
            String applyContent = offerApproveDy.getString("applycontent");
            // applycontent text that parses to null leaves templateinfo visible, as does a missing
            // offer_letter key.
            JSONObject applyContentJson = JSONObject.parseObject(applyContent);
            if (Objects.isNull(applyContentJson)) {
                return;
            }
            Object letterFlag = applyContentJson.get("offer_letter");
            if (Objects.isNull(letterFlag)) {
                return;
            }
            // The flag is compared with Integer 1, so a numeric 1 keeps templateinfo visible while
            // a string "1" or a 0 hides it.
            if (!letterFlag.equals(1)) {
                this.getView().setVisible(false, "templateinfo");
            }
        }
    }
}
