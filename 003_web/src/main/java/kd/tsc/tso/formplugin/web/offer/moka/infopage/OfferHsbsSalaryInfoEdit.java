/*
 * Drives the salary section of an offer form. Before binding, it fills a default salary type and
 * then shows either the detailed salary groups or the single salaryinfo group; under the approval
 * info parent it also embeds the salary page read-only. Edits to fields in the salary-parameter
 * set are recorded as a comma-separated list under "changeSalaryParam" in a page cache, which is
 * the parent's cache when the parent is the offer bill info form and this view's cache otherwise.
 * A successful "salaryitems" operation checks salary permission and opens "hcdm_candecidedpage".
 * When that page closes with "salaryOk", the offer's salary status is updated, the copy parameter
 * is dropped and the recorded change list is cleared.
 */
package kd.tsc.tso.formplugin.web.offer.moka.infopage;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferSalarySerivce;
import kd.tsc.tso.business.domain.offer.service.paramconfig.OfferParamConfigService;
import kd.tsc.tspr.business.domain.util.SalaryPermissionUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.util.CollectionUtils;

public class OfferHsbsSalaryInfoEdit extends HRCoreBaseBillEdit {

    private static final Log log = LogFactory.getLog(OfferHsbsSalaryInfoEdit.class);

    private static final String[] SALARY_VIEW = {"regsalaryinfo", "prpesalaryinfo", "welfareinfo", "etinfo"};
    /**
     * Property names whose edits propertyChanged records in changeSalaryParam; the static block
     * fills the set once, and the code shown only reads it afterwards.
     */
    private static Set<String> SalaryParamSet = new HashSet<>(16);

    static {
        SalaryParamSet.add("pecompany");
        SalaryParamSet.add("peadminorg");
        SalaryParamSet.add("pejob");
        SalaryParamSet.add("jobscm");
        SalaryParamSet.add("peposition");
        SalaryParamSet.add("pestdposition");
        SalaryParamSet.add("jobgrade");
        SalaryParamSet.add("joblevel");
        SalaryParamSet.add("emprelationtype");
        SalaryParamSet.add("placework");
        SalaryParamSet.add("ishaveperiodterm");
        SalaryParamSet.add("pperiodtermunit");
        SalaryParamSet.add("pperiodterm");
        SalaryParamSet.add("pemploymenttime");
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // Visibility is decided here, before binding, so the form first renders with the salary
        // groups that match salarytype and ishaveperiodterm.
        DynamicObject offerInfo = getModel().getDataEntity(true);
        offerSalaryHandle(offerInfo);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs args) {
        String name = args.getProperty().getName();
        // Only fields in the salary-parameter set are tracked; other property changes are ignored.
        if (SalaryParamSet.contains(name)) {
            boolean useParentCache = this.checkParentView();
            String changeSalaryParam = "";
            if (useParentCache) {
                changeSalaryParam = this.getView().getParentView().getPageCache().get("changeSalaryParam");
            } else {
                changeSalaryParam = this.getView().getPageCache().get("changeSalaryParam");
            }
            // Each name is added only once: cached "pejob" plus a joblevel change gives
            // "pejob,joblevel", and a further pejob change leaves it unchanged.
            if (HRStringUtils.isEmpty(changeSalaryParam)) {
                changeSalaryParam = name;
            } else if (!Arrays.asList(changeSalaryParam.split(",")).contains(name)) {
                changeSalaryParam += "," + name;
            }
            // The list is written back to the same cache it was read from, so later reads see the
            // full list.
            if (useParentCache) {
                this.getView().getParentView().getPageCache().put("changeSalaryParam", changeSalaryParam);
            } else {
                this.getView().getPageCache().put("changeSalaryParam", changeSalaryParam);
            }
        }
    }

    /**
     * Returns true only when a parent view exists and its form id is tso_somk_offerbillinfo;
     * callers then keep the change list in the parent's page cache.
     */
    private boolean checkParentView() {
        if (null != this.getView().getParentView()) {
            return "tso_somk_offerbillinfo".equals(this.getView().getParentView().getFormShowParameter().getFormId());
        }
        return false;
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        String operateKey = afterDoOperationEventArgs.getOperateKey();
        // Reacts only to a salaryitems operation that succeeded.
        if ("salaryitems".equals(operateKey) && afterDoOperationEventArgs.getOperationResult()
                .isSuccess()) {
            DynamicObject offerInfo = getModel().getDataEntity(true);
            IFormView parentView = getView().getParentView();
            // Without a parent view, the parent id falls back to bos_list, which leads
            // showSalaryForm into its modal, possibly editable branch.
            String parentFormId = parentView != null ? parentView.getFormShowParameter().getFormId() : "bos_list";
            String formId = getView().getFormShowParameter().getFormId();
            String permFormId;
            // Permission is checked against the bill info form when embedded there, and against
            // this form's own id otherwise.
            if ("tso_somk_offerbillinfo".equals(parentFormId)) {
                permFormId = "tso_somk_offerbillinfo";
            } else {
                permFormId = formId;
            }
            Pair<Boolean, String> pair = SalaryPermissionUtils.isHasPermission(permFormId);
            // When permission is missing, the pair's message is shown and no salary form opens.
            if (!pair.getLeft()) {
                getView().showErrorNotification(pair.getRight());
                return;
            }
            showSalaryForm(offerInfo, parentFormId);
        }
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // Only the form opened with the showSalary action id is handled, and only when it returns
        // salaryStatus "salaryOk".
        if ("showSalary".equals(closedCallBackEvent.getActionId())) {
            Map<String, Object> returnMap = (Map<String, Object>) closedCallBackEvent.getReturnData();
            if (!CollectionUtils.isEmpty(returnMap) && "salaryOk".equals(returnMap.get("salaryStatus"))) {
                OfferServiceHelper.getInstance().updateSalaryStatus(getModel().getDataEntity(true));
                getView().updateView("salarystatus");
                log.info("OfferHsbsSalaryInfoEdit.closedCallBack view : {} key {}", getView().getPageId(), getView().getEntityId());
                log.info("OfferHsbsSalaryInfoEdit.closedCallBack before delete copy key : {}", getView().getFormShowParameter().getCustomParams());
                // Clearing copy and re-caching the show parameter keeps the cleared value for
                // later requests on this page.
                getView().getFormShowParameter().setCustomParam("copy", null);
                getView().cacheFormShowParameter();
                log.info("OfferHsbsSalaryInfoEdit.closedCallBack delete copy key : {}", getView().getFormShowParameter().getCustomParams());
                // The change list is removed from whichever cache propertyChanged used; the
                // parent's cache also gets saveChanges.
                boolean useParentCache = this.checkParentView();
                if (useParentCache) {
                    getView().getParentView().getPageCache().remove("changeSalaryParam");
                    getView().getParentView().getPageCache().saveChanges();
                } else {
                    getView().getPageCache().remove("changeSalaryParam");
                }
            }
        }
    }

    private void offerSalaryHandle(DynamicObject offerInfo) {
        // A blank salarytype is filled with the default taken from the offer parameter config.
        if (StringUtils.isEmpty(offerInfo.getString("salarytype"))) {
            String salaryType = OfferParamConfigService.getInstance().getSalaryDetType();
            offerInfo.set("salarytype", salaryType);
        }

        String isHavePeriodTerm = offerInfo.getString("ishaveperiodterm");

        // Type "1" hides salaryinfo and shows regsalaryinfo, welfareinfo and etinfo.
        // prpesalaryinfo and the term fields are shown only when ishaveperiodterm is "1".
        if ("1".equals(offerInfo.getString("salarytype"))) {
            this.getView().setVisible(Boolean.FALSE, new String[] {"salaryinfo"});
            getView().setVisible(Boolean.TRUE, new String[] {"welfareinfo", "etinfo"});
            if ("1".equals(isHavePeriodTerm)) {
                getView().setVisible(Boolean.TRUE,
                    new String[] {"prpesalaryinfo", "regsalaryinfo", "pperiodtermunit", "pperiodterm"});
            } else {
                this.getView().setVisible(Boolean.TRUE, new String[] {"regsalaryinfo"});
                this.getView().setVisible(Boolean.FALSE,
                    new String[] {"prpesalaryinfo", "pperiodtermunit", "pperiodterm"});
            }
        } else {
            // Any other type shows salaryinfo and hides the four detailed groups. The term fields
            // are hidden only for an explicit "0".
            getView().setVisible(Boolean.TRUE, new String[] {"salaryinfo"});
            this.getView().setVisible(Boolean.FALSE,
                new String[] {"regsalaryinfo", "prpesalaryinfo", "welfareinfo", "etinfo"});

            if ("0".equals(isHavePeriodTerm)) {
                getView().setVisible(Boolean.FALSE, new String[] {"pperiodtermunit", "pperiodterm"});
            }

            IFormView parentView = getView().getParentView();
            if (parentView != null) {
                String parentFormId = parentView.getFormShowParameter().getFormId();
                log.info("OfferHsbsSalaryInfoEdit.parentFormId -> {}", parentFormId);
                // Under the approval info parent, the operate flex is hidden and the salary page
                // opens at once, embedded read-only.
                if ("tso_somk_offerapproveinfo".equals(parentFormId)) {
                    this.getView().setVisible(Boolean.FALSE, new String[] {"salaryoperate_flex"});
                    this.showSalaryForm(offerInfo, parentFormId);
                }
            }
        }
    }

    private void showSalaryForm(DynamicObject offerInfo, String parentFormId) {
        // Stops with an error when no peadminorg is set, unless the form is in VIEW status.
        if (HRObjectUtils.isEmpty(getModel().getDataEntity().get("peadminorg")) && OperationStatus.VIEW != (getView()
            .getFormShowParameter().getStatus())) {
            String errorMessage = ResManager.loadKDString("请先选择“拟入职部门”，再进行薪酬定薪。", "OfferHsbsSalaryInfoEdit_1",
                "tsc-tso-formplugin", new Object[0]);
            this.getView().showErrorNotification(errorMessage);
            return;
        }
        FormShowParameter salaryForm = new FormShowParameter();
        Map<String, Object> paramMap = new HashMap<>();
        salaryForm.setFormId("hcdm_candecidedpage");
        paramMap.put("appId", offerInfo.getLong("appfile.id"));
        paramMap.put("offerCode", offerInfo.getString("number"));
        // An offer whose id is 0 gets an id generated for its entity type, so offerId always
        // carries a non-zero value.
        if (0L == offerInfo.getLong("id")) {
            offerInfo.set("id", ORM.create().genLongId((offerInfo.getDynamicObjectType().getName())));
        }

        paramMap.put("offerId", offerInfo.getString("id"));
        OpenStyle openStyle = salaryForm.getOpenStyle();
        // For the approval parent, the page is placed in the salaryform_flex container, always in
        // VIEW status, and has no close callback.
        if ("tso_somk_offerapproveinfo".equals(parentFormId)) {
            Optional.ofNullable(openStyle).ifPresent(style -> {
                style.setTargetKey("salaryform_flex");
                style.setShowType(ShowType.InContainer);
            });
            salaryForm.setStatus(OperationStatus.VIEW);
        } else {
            // Otherwise a modal opens, editable only when this form is in EDIT; its showSalary
            // callback is handled by closedCallBack.
            OperationStatus status = getView().getFormShowParameter().getStatus();
            salaryForm.setStatus(OperationStatus.EDIT.equals(status) ? OperationStatus.EDIT : OperationStatus.VIEW);
            salaryForm.setCloseCallBack(new CloseCallBack(this.getClass().getName(), "showSalary"));
            Optional.ofNullable(openStyle).ifPresent(style -> style.setShowType(ShowType.Modal));
        }
        // 封装薪酬所需参数
        Map<String, Object> buildSalaryParam = OfferSalarySerivce.buildSalaryParam(this.getView());
        // The built parameters are cached as a string on every call, but passed to the salary page
        // only when it is not read-only.
        this.getView().getPageCache().put("buildSalaryParam", buildSalaryParam.toString());
        if (OperationStatus.VIEW != salaryForm.getStatus()) {
            paramMap.putAll(buildSalaryParam);
        }
        log.info("OfferhsbsSalaryInfoEdit.showSalaryForm.param -> {}}",
            JSONObject.toJSONString(paramMap));
        salaryForm.setCustomParams(paramMap);
        // When the parent view's app id is wftask, the salary form is marked with
        // setHasRight(true).
        if (null != getView().getParentView()) {
            String appId = getView().getParentView().getFormShowParameter().getAppId();
            if (HRStringUtils.equals("wftask", appId)) {
                salaryForm.setHasRight(true);
            }
        }
        this.getView().showForm(salaryForm);
    }
}
