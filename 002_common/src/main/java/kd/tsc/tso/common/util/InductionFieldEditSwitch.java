/*
 * Builds the edit-state settings for the onboarding form's controls: a map from control key to the
 * ordinal of an OfferFieldEnableEnum constant. The private constructor fills the defaults by
 * calling three seeders, and init() is the only way to get an instance. Callers then override
 * single keys with addFieldEditSetting and read the result with getFieldEditSetting. Because the
 * stored values are ordinals, their numbers depend on the order in which the enum's constants are
 * declared.
 */
package kd.tsc.tso.common.util;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;

/**
 * @description: 用于入职表单字段修改状态处理
 */
public class InductionFieldEditSwitch {

    // 用于存放处理后的字段与状态，不需要直接清空
    private final Map<String, Integer> offerFieldMap = Maps.newHashMapWithExpectedSize(16);

    // 初始化用户基本信息相关的内容
    private void initUserInfoField() {
        // Name, gender, age, nation, work age and education fields start locked (NOT_ENABLE); of
        // this group, only the four credential and contact fields below start editable.
        offerFieldMap.put("candidatename", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("candidategender", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("candidateage", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("candidatenation", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("candidateworkage", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("highesteducation", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("schoolname", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("specialtycategory", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        // Credential type and number, phone and email stay editable by default.
        offerFieldMap.put("credentialstype", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("credentialsnumber", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("candidatephone", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("email", OfferFieldEnableEnum.ENABLE.ordinal());
    }

    // 初始化招聘信息相关设置
    private void initRecruitmentField() {
        // In the recruitment group, only recruposi starts locked; adminorg and recruscene start
        // editable.
        offerFieldMap.put("adminorg", OfferFieldEnableEnum.ENABLE.ordinal());
        offerFieldMap.put("recruposi", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("recruscene", OfferFieldEnableEnum.ENABLE.ordinal());
    }

    // 初始化职位信息相关设置
    private void initJobField() {
        // Every job field in this group starts NOT_ENABLE, so a caller that wants one editable
        // must switch it with addFieldEditSetting after init().
        offerFieldMap.put("postassignmode", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("peposition", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pestdposition", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("peadminorg", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pecompany", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("jobscm", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pejob", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("placework", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("joblevel", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("jobgrade", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("supervisor", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("depcytype", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("positiontype", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("laborreltypecls", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("ishaveperiodterm", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("laborrelstatus", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pperiodterm", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pperiodtermunit", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("pemploymenttime", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("flex_haveperiodterm", OfferFieldEnableEnum.NOT_ENABLE.ordinal());
        offerFieldMap.put("emprelationtype", OfferFieldEnableEnum.NOT_ENABLE.ordinal());

    }

    /**
     * description: 添加状态切换，根据传入的切换状态修改
     *
     * @param elementKey     kd.bos.form.control.Control key
     * @param fieldEditEnum  设置的状态
     * @return void
     */
    public void addFieldEditSetting(String elementKey, OfferFieldEnableEnum fieldEditEnum) {
        // Both branches leave the key mapped to the new ordinal, whether it held a seeded default
        // or was absent. For example, adding "pejob" with ENABLE unlocks a seeded job field, and
        // an unknown key is simply added. A null fieldEditEnum throws NullPointerException at
        // ordinal().
        if (offerFieldMap.containsKey(elementKey)) {
            offerFieldMap.replace(elementKey, fieldEditEnum.ordinal());
        } else {
            offerFieldMap.put(elementKey, fieldEditEnum.ordinal());
        }
    }

    /**
     * Returns the live map, not a copy, so later addFieldEditSetting calls show up in a map
     * already handed out, and changes made through the returned map alter this instance.
     */
    public Map<String, Integer> getFieldEditSetting() {
        return offerFieldMap;
    }

    // 私有构造函数，通过 init() 创建对象
    private InductionFieldEditSwitch() {

        // The three seeders write disjoint keys, so their call order does not change the resulting
        // defaults.
        initUserInfoField();

        initJobField();

        initRecruitmentField();
    }

    /**
     * description: 创建对象
     *
     * @return kd.tsc.tso.common.util.InductionFieldEditSwitch
     */
    public static InductionFieldEditSwitch init() {
        // Each call returns a new instance with freshly seeded defaults, so overrides made on one
        // instance never reach another.
        return new InductionFieldEditSwitch();
    }
}
