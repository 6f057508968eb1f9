/*
 * Drives the salary subpage of an offer form and keeps two monthly totals in step with their
 * parts. regmonthly is the sum of the three formal salary fields. prpemonthly is either the sum of
 * the probation fields, or regmonthly × prpesaratio / 100 when the probation calculation type is
 * "P". A total above MAX_VALUE is rejected: the edited field is zeroed and a tip is shown whose
 * limit string follows the currency's precision. On load it also embeds the attachment subform
 * into the attachmentinfo container, and it shows or hides probation fields by calculation type.
 */
package kd.tsc.tso.formplugin.web.offer.subpage;

import java.math.BigDecimal;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.Tips;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.field.AmountEdit;
import kd.bos.mvc.SessionManager;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.tsc.tso.business.domain.offer.service.btnservice.copy.OfferCopyService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;

import org.apache.commons.lang3.StringUtils;

public class OfferSalaryInfoEdit extends HRCoreBaseBillEdit {


    /**
     * 正式薪酬
     */
    private static Set<String> formalSalarySet = new HashSet<>(3);
    /**
     * 试用薪酬
     */
    private static Set<String> probationSalarySet = new HashSet<>(3);


    /**
     * Ten integer digits and four decimals; a total must not exceed this.
     */
    private static final BigDecimal MAX_VALUE = new BigDecimal("9999999999.9999");

    /**
     * Property of the currency object read to build the limit shown in over-limit tips.
     */
    private static final String KEY_PRECISION = "amtprecision";

    static {
        formalSalarySet.add("regbwages");
        formalSalarySet.add("regpossub");
        formalSalarySet.add("regprp");

        probationSalarySet.add("prpebwages");
        probationSalarySet.add("prpepossub");
        probationSalarySet.add("prpeprp");
        probationSalarySet.add("prpesaratio");

    }


    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        // 读取所有信息后重新计算
        calculateFormalSalary(null);
        calculateProbationSalary(null);
        updatePrpeSalaryFieldBySaCalType();
    }

    @Override
    public void afterLoadData(EventObject e) {
        super.afterLoadData(e);
        showAttachmentPage();
    }

    /**
     * 载入附件界面
     */
    private void showAttachmentPage() {
        FormShowParameter attachmentParameter = new FormShowParameter();
        // If an attachment view shown earlier is still in the session, its temporary attachment
        // cache is copied into this page under CACHE_ATTACHMENT_PANEL.
        String pageId = this.getPageCache().get("offerAttachPageId");
        if (StringUtils.isNotEmpty(pageId)) {
            IFormView attachmentView = SessionManager.getCurrent().getView(pageId);
            if (null != attachmentView) {
                String cacheJsonString = attachmentView.getPageCache().get("TampAttCache" + pageId);
                if (StringUtils.isNotEmpty(cacheJsonString)) {
                    this.getPageCache().put("CACHE_ATTACHMENT_PANEL", cacheJsonString);
                }
            }
        }
        // In view status, the copied attachment cache is dropped again.
        if (this.getView().getFormShowParameter().getStatus().equals(OperationStatus.VIEW) && this.getPageCache().get("CACHE_ATTACHMENT_PANEL") != null) {
            this.getPageCache().remove("CACHE_ATTACHMENT_PANEL");
        }

        attachmentParameter.setFormId("tso_social_offerattach");
        attachmentParameter.getOpenStyle().setTargetKey("attachmentinfo");
        attachmentParameter.setStatus(this.getView().getFormShowParameter().getStatus());
        attachmentParameter.getOpenStyle().setShowType(ShowType.InContainer);
        OfferCopyService copyService = OfferCopyService.getInstance();
        // For a copy, the attachment form gets the source bill's primary key plus iscopy=true;
        // otherwise it gets the current entity's id.
        if (copyService.isViewFromCopy(this.getView())) {
            BillShowParameter showParameter = (BillShowParameter) this.getView().getFormShowParameter();
            attachmentParameter.setCustomParam("id", showParameter.getPkId());
            attachmentParameter.setCustomParam("iscopy", true);
        } else {
            attachmentParameter.setCustomParam("id", this.getModel().getDataEntity(true).get("id"));
        }
        getView().showForm(attachmentParameter);
        // Remembers the new page id so the next load can find this attachment view and its cache.
        this.getPageCache().put("offerAttachPageId", attachmentParameter.getPageId());
    }


    @Override
    public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
        super.propertyChanged(propertyChangedArgs);
        String name = propertyChangedArgs.getProperty().getName();
        // Only the first entry of the change set is used.
        ChangeData changeData = propertyChangedArgs.getChangeSet()[0];
        if ("welpaycu".equals(name)) {
            this.getView().showTipNotification(ResManager.loadKDString("付薪币别已修改，请检查福利信息是否需要修改。", "OfferSalaryInfoEdit_1", "tsc-tso-formplugin", new Object[0]));
        }
        if ("regpaycu".equals(name)) {
            // The probation currency follows the formal currency.
            this.getModel().setValue("prpepaycu", changeData.getNewValue());
            this.getView().showTipNotification(ResManager.loadKDString("付薪币别已修改，请检查薪资信息是否需要修改。", "OfferSalaryInfoEdit_0", "tsc-tso-formplugin", new Object[0]));
        }
        if (formalSalarySet.contains(name)) {
            calculateFormalSalary(name);
        }
        if (probationSalarySet.contains(name)) {
            calculateProbationSalary(name);
        }

        // Switching the calculation type clears prpemonthly, refreshes visibility and the tip, and
        // zeroes the four probation inputs. The zeroing runs between beginInit and endInit, so
        // those writes are not handled as user edits.
        if (HRStringUtils.equals(name, "prpesacaltype")) {
            this.getModel().setValue("prpemonthly", BigDecimal.ZERO);
            updatePrpeSalaryFieldBySaCalType();
            setPrpeMonthyEditTip();
            this.getModel().beginInit();
            this.getModel().setValue("prpebwages", BigDecimal.ZERO);
            this.getModel().setValue("prpepossub", BigDecimal.ZERO);
            this.getModel().setValue("prpeprp", BigDecimal.ZERO);
            this.getModel().setValue("prpesaratio", BigDecimal.ZERO);
            this.getModel().endInit();
            this.getView().updateView();
        }
        if (HRStringUtils.equals(name, "regmonthly")) {
            Object newValue = changeData.getNewValue();
            // A cleared monthly salary also clears the probation reference copy and skips the
            // limit check.
            if (Objects.isNull(newValue)) {
                this.getModel().setValue("regmonthlyforprpe", BigDecimal.ZERO);
                return;
            }
            //当前的月薪
            BigDecimal monthSalary = new BigDecimal(newValue.toString());
            // Above the limit, all formal parts and both monthly fields are zeroed inside init
            // mode.
            if (monthSalary.compareTo(MAX_VALUE) > 0) {
                this.getView().showTipNotification(getMonthlyTipInfo());
                getModel().beginInit();
                this.getModel().setValue("regbwages", BigDecimal.ZERO);
                this.getModel().setValue("regpossub", BigDecimal.ZERO);
                this.getModel().setValue("regprp", BigDecimal.ZERO);
                this.getModel().setValue("regmonthly", BigDecimal.ZERO);
                this.getModel().setValue("regmonthlyforprpe", BigDecimal.ZERO);
                this.getModel().endInit();
            }
        }

    }

    private void setPrpeMonthyEditTip() {
        AmountEdit amountEdit = this.getControl("prpemonthly");
        String sacaltype = getModel().getDataEntity(true).getString("prpesacaltype");
        Tips tips = null;
        // "P" gets the ratio tip and "F" the fixed-pay tip; any other type adds no tip.
        if ("P".equals(sacaltype)) {
            tips = new Tips("text", null, new LocaleString(OfferMultilingualConstants.getRadiofieldTip()), false, null);
        } else if ("F".equals(sacaltype)) {
            tips = new Tips("text", null, new LocaleString(OfferMultilingualConstants.getFixedPayTip()), false, null);
        }
        if (tips != null) {
            amountEdit.addTips(tips);
        }
    }

    /**
     * 试用期月薪超出上限的提示信息
     */
    private String getPrpeMonthlyTipInfo() {
        DynamicObject dataEntity = getModel().getDataEntity(true);
        DynamicObject prpePayCu = dataEntity.getDynamicObject("prpepaycu");
        // The limit string gets as many decimal nines as the currency precision. Precision 2 gives
        // "9999999999.99"; precision 0 gives "9999999999" with no point.
        int precision = prpePayCu.getInt(KEY_PRECISION);
        StringBuilder maxBuilder = new StringBuilder("9999999999");
        if (precision > 0) {
            maxBuilder.append('.');
        }
        for (int i = 1; i <= precision; i++) {
            maxBuilder.append('9');
        }
        return String.format(ResManager.loadKDString("试用期月薪不能大于%s，需要重新填写", "OfferSalaryInfoEdit_3", "tsc-tso-formplugin", new Object[0]), maxBuilder.toString());
    }


    /**
     * Same limit text as the probation version, but built from the formal currency regpaycu.
     */
    private String getMonthlyTipInfo() {
        DynamicObject dataEntity = getModel().getDataEntity(true);

        DynamicObject regPayCu = dataEntity.getDynamicObject("regpaycu");

        int precision = regPayCu.getInt(KEY_PRECISION);

        StringBuilder maxBuilder = new StringBuilder("9999999999");
        if (precision > 0) {
            maxBuilder.append('.');
        }
        for (int i = 1; i <= precision; i++) {
            maxBuilder.append('9');
        }
        return String.format(ResManager.loadKDString("月度薪酬不能大于%s，需要重新填写", "OfferSalaryInfoEdit_2", "tsc-tso-formplugin", new Object[0]), maxBuilder.toString());
    }

    /**
     * 当正式薪酬修改时计算
     */
    private void calculateFormalSalary(String name) {
        DynamicObject dataEntity = getModel().getDataEntity(true);
        BigDecimal monthSalary = BigDecimal.ZERO;
        // For example, parts of 8000, 1000 and 500 give 9500, which is written to regmonthly and
        // regmonthlyforprpe.
        for (String key : formalSalarySet) {
            monthSalary = monthSalary.add(dataEntity.getBigDecimal(key));
        }
        // Only a named field edit can be rejected. The tip is shown and that field is reset to 0,
        // while the stored totals are left as they were.
        if ((monthSalary.compareTo(MAX_VALUE) > 0) && !HRStringUtils.isEmpty(name)) {
            this.getView().showTipNotification(getMonthlyTipInfo());
            getModel().setValue(name, BigDecimal.ZERO);
        } else {
            this.getModel().setValue("regmonthly", monthSalary);
            this.getModel().setValue("regmonthlyforprpe", monthSalary);
            // On success the probation total is recomputed, because ratio mode derives it from
            // regmonthly.
            calculateProbationSalary(name);
        }
    }

    /**
     * 当试用期薪酬变化时计算
     */
    private void calculateProbationSalary(String name) {
        // Any type other than "P", including an empty one, takes the fixed-sum branch.
        Boolean isFixSalary = !"P".equals(this.getModel().getValue("prpesacaltype"));
        DynamicObject dataEntity = getModel().getDataEntity(true);
        if (isFixSalary) {
            BigDecimal monthSalary = BigDecimal.ZERO;
            for (String key : probationSalarySet) {
                monthSalary = monthSalary.add(dataEntity.getBigDecimal(key));
            }
            // Same rule as the formal total: only a named edit over the limit is rejected, and
            // prpemonthly is then left unchanged.
            if ((monthSalary.compareTo(MAX_VALUE) > 0) && !HRStringUtils.isEmpty(name)) {
                this.getView().showTipNotification(getPrpeMonthlyTipInfo());
                getModel().setValue(name, BigDecimal.ZERO);
                return;
            }
            this.getModel().setValue("prpemonthly", monthSalary);
        } else {
            BigDecimal regMonthSalary = dataEntity.getBigDecimal("regmonthly");
            BigDecimal saratio = dataEntity.getBigDecimal("prpesaratio");
            if (Objects.nonNull(regMonthSalary)) {
                // For example, regmonthly 10000 with ratio 80 gives 10000 × 80 / 100 = 8000.
                // Dividing by 100 always terminates, so the unscaled divide cannot fail. No
                // upper-limit check is made in ratio mode.
                BigDecimal probationSalary = regMonthSalary.multiply(saratio).divide(new BigDecimal(100));
                this.getModel().setValue("prpemonthly", probationSalary);
            }
        }
    }

    private void updatePrpeSalaryFieldBySaCalType() {
        String sacalType = (String) getModel().getValue("prpesacaltype");
        // With no calculation type, every probation salary field is hidden, including prpemonthly.
        if (StringUtils.isEmpty(sacalType)) {
            this.getView().setVisible(Boolean.FALSE, "prpebwages", "prpepossub", "prpeprp"
                    , "prpesaratio", "prpemonthly", "regmonthlyforprpe");
            return;
        }
        this.getView().setVisible(Boolean.TRUE, "prpemonthly");
        // "P" shows the ratio, the reference copy of regmonthly and the percent sign; any other
        // type shows the three probation amount fields instead.
        this.getView().setVisible(!"P".equals(sacalType), "prpebwages", "prpepossub", "prpeprp");
        this.getView().setVisible("P".equals(sacalType), "prpesaratio", "regmonthlyforprpe", "percent_sign");

        // Mirroring regmonthly into regmonthlyforprpe would mark the model as changed. The flag is
        // restored to false when the model was clean before, so merely opening a record does not
        // make it look edited.
        boolean dataChanged = this.getModel().getDataChanged();
        this.getModel().setValue("regmonthlyforprpe", this.getModel().getValue("regmonthly"));
        if (!dataChanged) {
            this.getModel().setDataChanged(false);
        }

    }
}
