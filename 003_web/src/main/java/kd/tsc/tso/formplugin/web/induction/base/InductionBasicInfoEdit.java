/*
 * Adjusts the induction basic-info bill form while it loads and binds: field visibility, derived
 * display values and which fields can be edited. After load it shows the probation-salary and
 * probation-term fields only when OfferUtils reports a period term. Before binding it turns the
 * stored candidate work age into display text. After binding it makes the probation term mandatory
 * when the flag is "1", fills a zero candidate age from the application file, and applies
 * per-field enable switches. Those switches are read from the page cache under
 * "fieldSwitchCacheKey", or fetched by the bill's primary key and then cached, so later binds on
 * the same page reuse them.
 */
package kd.tsc.tso.formplugin.web.induction.base;

import com.alibaba.fastjson.JSONObject;

import java.util.EventObject;
import java.util.List;
import java.util.Objects;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.field.DecimalEdit;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.induction.helper.InductionFieldEditSwitchHelper;
import kd.tsc.tso.business.domain.induction.service.InductionFormService;
import kd.tsc.tso.business.domain.offer.service.OfferFieldEnableService;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbs.business.domain.rsm.service.ResumeAnalysisHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * 基本信息编辑页
 */
public class InductionBasicInfoEdit extends HRCoreBaseBillEdit {

    /**
     * Service instance obtained once per plugin; here it is used only to look up the candidate age
     * from the application file.
     */
    private InductionFormService inductionFormService = InductionFormService.Singleton.INSTANCE.getInstance();

    @Override
    public void afterLoadData(EventObject eventObject) {
        super.afterLoadData(eventObject);
        // 如果有试用期 显示试用期薪资、试用期
        getView().setVisible(OfferUtils.hasPeriodTerm(getModel().getDataEntity(true)), new String[]{"prpesalaryinfo", "pperiodterm","pperiodtermunit"});

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);

        // 拟录用工作年限
        int workAge = getModel().getDataEntity(true).getInt("candidateworkage");
        // workage is written only when the stored work age passes the HRObjectUtils emptiness
        // check; ResumeAnalysisHelper produces the display text.
        if (!HRObjectUtils.isEmpty(workAge)) {
            String workYear = ResumeAnalysisHelper.getWorkYearShow(workAge);
            getModel().setValue("workage", workYear);
        }
    }

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);

        BillShowParameter showParameter = (BillShowParameter) this.getView().getFormShowParameter();

        // The bill must have been opened with a primary key whose string form parses as a long,
        // for example "123" gives offer id 123.
        initFieldEditSwitchInfo(Long.parseLong(showParameter.getPkId().toString()));

        Object havePeriodTerm = getModel().getValue("ishaveperiodterm");

        DecimalEdit pPeriodTermEdit = this.getView().getControl("pperiodterm");
        // Only the string value "1" marks a period term. Any other value, including null, leaves
        // the must-input setting as it was, because it is never reset to false here.
        if ("1".equals(havePeriodTerm)) {
            pPeriodTermEdit.setMustInput(true);
        }

        // 拟录用年龄
        int age = getModel().getDataEntity(true).getInt("candidateage");
        // An age of 0 counts as not yet stored, so it is computed from the application file id.
        // updateView is needed because the value is set after binding, and the control would
        // otherwise not show it.
        if (age == 0) {
            int candidateAge = inductionFormService.getCandidateAge(getModel().getDataEntity(true).getLong("appfile.id"));
            getModel().setValue("candidateage", candidateAge);
            getView().updateView("candidateage");
        }

    }

    /**
     * 初始化字段开关信息
     */
    protected void initFieldEditSwitchInfo(Long offerId) {

        // Switches apply only in EDIT status; in any other status the fields keep their default
        // enablement.
        if (this.getView().getFormShowParameter().getStatus() != OperationStatus.EDIT) {
            return;
        }

        String fieldEnableJson = this.getPageCache().get("fieldSwitchCacheKey");
        JSONObject fieldEnableJsonObj;
        // On a cache miss, query by offer id and return without touching any field if nothing is
        // found. Otherwise the JSON string is cached so the next call parses it instead of
        // querying again.
        if (HRStringUtils.isEmpty(fieldEnableJson)) {

            fieldEnableJsonObj = InductionFieldEditSwitchHelper.getInstance().queryFieldEnableJsonByOfferId(offerId);

            if (Objects.isNull(fieldEnableJsonObj)) {
                return;
            }
            // 设置缓存信息
            this.getPageCache().put("fieldSwitchCacheKey", fieldEnableJsonObj.toJSONString());
        } else {
            fieldEnableJsonObj = JSONObject.parseObject(fieldEnableJson);
        }

        // partJsonByEnable splits the switch JSON into field keys to enable (left) and field keys
        // to disable (right).
        Pair<List<String>, List<String>> pair = OfferFieldEnableService.getInstance().partJsonByEnable(fieldEnableJsonObj);

        List<String> enableFieldList = pair.getLeft();
        // Disabling runs before enabling, so a key that appears in both lists ends up enabled.
        List<String> unEnableFieldList = pair.getRight();

        // 禁用的字段
        this.getView().setEnable(Boolean.FALSE, unEnableFieldList.toArray(new String[0]));

        // 启用的字段
        this.getView().setEnable(Boolean.TRUE, enableFieldList.toArray(new String[0]));

    }
}
