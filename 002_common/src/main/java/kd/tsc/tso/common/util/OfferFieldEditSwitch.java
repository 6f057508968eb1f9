/*
 * Holds the edit-state settings for the offer form's controls as a map from control key to an
 * OfferFieldEnableEnum ordinal. The private constructor seeds five groups of defaults: incentive,
 * job, welfare, probation pay and regular pay. init() is the only way to obtain an instance.
 * Callers then override one key with addFieldEditSetting or many at once with
 * addFieldEditSettings, and read the live map through getFieldEditSetting. Most seeded fields
 * start editable; only part of the job group starts locked.
 */
package kd.tsc.tso.common.util;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Objects;

import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;

/**
 * @description: 用于操作offer表单字段的修改状态
 */
public class OfferFieldEditSwitch {

    // 用于存放处理后的字段与状态，不需要直接清空
    private final Map<String, Integer> offerFieldMap = Maps.newHashMapWithExpectedSize(16);

    // 初始化激励信息相关字段
    private void initIncentiveField() {
        // Every incentive field, covering the restricted stock and option amounts, units, currency
        // and remark, starts ENABLE.
        offerFieldMap.put("rsnum", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("rsunit", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("rsyearvalue", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("rsyearcu", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("optionnum", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("optionunit", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("optionyearvalue", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("optioncu", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("etremark", OfferFieldEnableEnum.ENABLE.ordinal());
    }

    // 初始化职位信息相关字段
    private void initJobField() {
        // This is the only seeder with mixed states. peposition, positiontype, laborreltype,
        // pemploymenttime, recruscene and flex_haveperiodterm start ENABLE; company, org, job,
        // level, grade, labor status, period term, jobscm and emprelationtype start NOT_ENABLE.
        offerFieldMap.put("pecompany", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("peposition", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("peadminorg", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pejob", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("joblevel", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("jobgrade", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("positiontype", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("laborreltype", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("laborrelstatus", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pperiodterm", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pperiodtermunit", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pemploymenttime", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("jobscm", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("recruscene", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("flex_haveperiodterm", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("emprelationtype", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
    }


    // 初始化试用期薪酬信息相关字段
    private void initProbationPeriodField() {
        // All probation-period pay fields (the prpe prefix) start editable.
        offerFieldMap.put("prpepaycu", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("prpesacaltype", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("prpesaratio", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("prpebwages", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("prpepossub", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("prpeprp", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("prpemonthly", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("prperemark", OfferFieldEnableEnum.ENABLE.ordinal());
    }


    // 初始化正式期薪酬信息相关字段
    private void initRegularEmployeeField() {
        // All regular-period pay fields (the reg prefix) start editable.
        offerFieldMap.put("regpaycu", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("regbwages", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("regpossub", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("regprp", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("regmonthly", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("regyearbonus", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("regremark", OfferFieldEnableEnum.ENABLE.ordinal());
    }

    // 初始化补充福利信息相关字段
    private void initWelfareField() {
        // Every welfare allowance, together with its unit, currency and remark, starts editable.
        offerFieldMap.put("welpaycu", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("trafaow", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("trafaowunit", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("tietaryaow", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("tietaryaowunit", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("municataow", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("municataowunit", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("rentalaow", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("rentalaowunit", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("housaow", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("housaowunit", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("welremark", OfferFieldEnableEnum.ENABLE.ordinal());
    }

    /**
     * description: 添加状态切换，根据传入的切换状态修改
     *
     * @param elementKey     kd.bos.form.control.Control key
     * @param fieldEditEnum  设置的状态
     * @return void
     */
    public void addFieldEditSetting(String elementKey, OfferFieldEnableEnum fieldEditEnum) {
        // put overwrites a seeded default or adds a new key in one step, so no containsKey check
        // is needed. A null fieldEditEnum throws NullPointerException at ordinal().
        offerFieldMap.put(elementKey, fieldEditEnum.ordinal());
    }

    /**
     * Returns the live map rather than a copy, so it reflects every later override, and edits made
     * through it change this instance.
     */
    public Map<String, Integer> getFieldEditSetting() {
        return offerFieldMap;
    }

    /**
     * description: 设置一组控件
     *
     * @param fieldEditEnum   设置的状态
     * @param elementKeys     kd.bos.form.control.Control key
     * @return void
     */
    public void addFieldEditSettings(OfferFieldEnableEnum fieldEditEnum, String... elementKeys) {
        // Fails fast with the message "elementKeys" only when the varargs array itself is null,
        // for example when (String[]) null is passed. An empty array leaves the map unchanged.
        Objects.requireNonNull(elementKeys,"elementKeys");
        // Each key is set to the same ordinal, and repeated keys just overwrite themselves. For
        // example, addFieldEditSettings(NOT_ENABLE, "rsnum", "rsunit") locks both incentive fields
        // in one call.
        for (String elementKey : elementKeys) {
            offerFieldMap.put(elementKey, fieldEditEnum.ordinal());
        }
    }

    // 私有构造函数，通过 init() 创建对象
    private OfferFieldEditSwitch() {
        // 激励信息相关
        initIncentiveField();
        // 职位信息相关
        initJobField();
        // 补充福利信息相关
        initWelfareField();
        // 试用期薪酬信息相关
        initProbationPeriodField();
        // 正式期薪酬信息相关
        initRegularEmployeeField();
    }

    /**
     * description: 创建对象
     *
     * @return kd.tsc.tso.common.util.OfferFieldEditSwitch
     */
    public static OfferFieldEditSwitch init() {
        // Each call returns a new, freshly seeded instance; no settings are shared between
        // instances.
        return new OfferFieldEditSwitch();
    }
}
