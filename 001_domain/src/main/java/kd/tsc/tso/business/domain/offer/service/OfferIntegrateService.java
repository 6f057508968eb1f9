package kd.tsc.tso.business.domain.offer.service;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;
import java.util.regex.Pattern;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.common.constants.offer.multilanguage.InductionOpMultiLangConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferFieldMultiLangConstants;

import org.apache.commons.lang3.time.DateUtils;

/**
 * Checks an offer must pass before it is saved or submitted for the integrated onboarding. Each
 * check shows its own tip on the view and returns false to stop the caller.
 */
public class OfferIntegrateService {

    public static final Pattern PHONE = Pattern.compile("^\\+?[0-9][0-9-]{5,19}$");

    public static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    /**
     * The onboarding places the candidate by the post assignment mode, so the field of that mode
     * must be filled: "2" the position, "3" the standard position, "1" the job.
     */
    public static boolean verifyIntegrate(DynamicObject offer, IFormView view) {
        String postAssignMode = offer.getString("postassignmode");
        String emptyField = null;
        if ("2".equals(postAssignMode) && Objects.isNull(offer.get("peposition"))) {
            emptyField = OfferFieldMultiLangConstants.post();
        } else if ("3".equals(postAssignMode) && Objects.isNull(offer.get("pestdposition"))) {
            emptyField = OfferFieldMultiLangConstants.standardPost();
        } else if ("1".equals(postAssignMode) && Objects.isNull(offer.get("pejob"))) {
            emptyField = OfferFieldMultiLangConstants.position();
        }
        return check(emptyField == null, view,
                ResManager.loadKDString("请填写{0}。", "OfferIntegrateService_0", "tsc-tso-common", emptyField));
    }

    /**
     * The candidate (the offer's application file) needs a phone number or an email address, and
     * what is given must be well formed.
     */
    public static boolean verifyPhoneAndEmail(DynamicObject offer, IFormView view) {
        DynamicObject appFile = offer.getDynamicObject("appfile");
        String phone = appFile == null ? null : appFile.getString("phone");
        String email = appFile == null ? null : appFile.getString("email");
        if (HRStringUtils.isEmpty(phone) && HRStringUtils.isEmpty(email)) {
            return check(false, view, InductionOpMultiLangConstants.phoneOrEmailMustInputOne());
        }
        return check(HRStringUtils.isEmpty(phone) || PHONE.matcher(phone).matches(), view,
                ResManager.loadKDString("手机号码格式不正确。", "OfferIntegrateService_1", "tsc-tso-common"))
                && check(HRStringUtils.isEmpty(email) || EMAIL.matcher(email).matches(), view,
                ResManager.loadKDString("电子邮箱格式不正确。", "OfferIntegrateService_2", "tsc-tso-common"));
    }

    /**
     * An offer whose salary is decided in the salary page (type "2") needs that decision ("C").
     */
    public static boolean verifySalaryStatus(DynamicObject offer, IFormView view) {
        boolean decided = !"2".equals(offer.getString("salarytype")) || "C".equals(offer.getString("salarystatus"));
        return check(decided, view, ResManager.loadKDString("请先完成定薪。", "OfferIntegrateService_3", "tsc-tso-common"));
    }

    /**
     * The planned entry date may not lie before today.
     */
    public static boolean verifyDate(DynamicObject offer, IFormView view) {
        Date entryDate = offer.getDate("pemploymenttime");
        Date today = DateUtils.truncate(new Date(), Calendar.DATE);
        return check(entryDate == null || !entryDate.before(today), view,
                ResManager.loadKDString("拟入职日期不能早于今天。", "OfferIntegrateService_4", "tsc-tso-common"));
    }

    private static boolean check(boolean passed, IFormView view, String tip) {
        if (!passed) {
            view.showTipNotification(tip);
        }
        return passed;
    }
}
