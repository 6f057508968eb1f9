package kd.tsc.tso.business.domain.offer.service.paramconfig;

import java.util.Objects;

import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tsrbd.business.domain.config.service.BizConfigParamHelper;

/**
 * Reads the offer parameters of the recruitment configuration "tsrbd_offerconfig".
 */
public class OfferParamConfigService {

    /**
     * 定薪方式："1" 在Offer上分组维护薪酬，"2" 在薪酬定薪页面定薪。
     * Read the same way as the approval switch "audit"; an unset parameter keeps the salary on the
     * offer.
     */
    public String getSalaryDetType() {
        Object salaryDetType = new BizConfigParamHelper().get("tsrbd_offerconfig", "salarydettype");
        if (Objects.isNull(salaryDetType) || HRStringUtils.isEmpty(salaryDetType.toString())) {
            return "1";
        }
        return salaryDetType.toString();
    }

    public static OfferParamConfigService getInstance() {
        return Instance.INSTANCE;
    }

    private static class Instance {
        private static final OfferParamConfigService INSTANCE = new OfferParamConfigService();
    }

    private OfferParamConfigService() {
    }
}
