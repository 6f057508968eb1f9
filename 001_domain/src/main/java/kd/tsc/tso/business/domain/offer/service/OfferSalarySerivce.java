/*
 * Reads salary-related inputs from an offer form, fills in job classification ids from the current
 * job master record, and prompts the user when salary fields have changed. verifySalaryParam is
 * the entry point: it reads "offerInfoPageId" and "changeSalaryParam" from the page cache and
 * resolves which view to inspect. It then calls isShowBulletBox to decide whether to prompt, and
 * contrastSalaryParamChange, which uses getWarnMsg, to turn the changed field keys into display
 * names. buildSalaryParam and getJobHrData form a separate path that gathers the parameter map.
 */
package kd.tsc.tso.business.domain.offer.service;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.field.DateEdit;
import kd.bos.form.field.DecimalEdit;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * offer中有关于薪酬的核心方法，工作中可以查询相关的薪酬信息
 */
public class OfferSalarySerivce {
    /**
     * 日志
     */
    private static final Log LOG = LogFactory.getLog(OfferSalarySerivce.class);

    /**
     * 查询职位的核心参数(职位序列、职位族、职位类、职类等)
     *
     * @param jobIdList
     * @return kd.bos.dataentity.entity.DynamicObject[]
     **/
    public static DynamicObject[] getJobHrData(List<Long> jobIdList) {

        // All four filters must match, so a job is returned only when its current version is
        // enabled and has status "C".
        QFilter hisVersionFilter = new QFilter("iscurrentversion", "=", "1");
        QFilter statusFilter = new QFilter("status", "=", "C");
        QFilter enableFilter = new QFilter("enable", "=", '1');
        QFilter jobIdFilter = new QFilter("id", "in", jobIdList);
        HRBaseServiceHelper jobHelper = new HRBaseServiceHelper("hbjm_jobhr");
        // Only the listed columns are loaded, so callers may read just these fields from the
        // returned rows.
        return jobHelper.queryOriginalArray("id,name,number,jobclass,jobfamily,jobseq,jobscm,createorg", new QFilter[]{hisVersionFilter, statusFilter, enableFilter, jobIdFilter});
    }

    /**
     * 组织薪酬核对表中需要的参数
     *
     * @param view
     * @return java.util.Map<java.lang.String, java.lang.Object>
     **/
    public static Map<String, Object> buildSalaryParam(IFormView view) {

        // A key is added only when its form value is present, so consumers must treat a missing
        // key as an unset field, not as null.
        Map<String, Object> paramMap = new HashMap<>(16);

        //招聘类型
        DynamicObject recruTyp = view.getModel().getDataEntity(true).getDynamicObject("recrutyp");
        if (!HRObjectUtils.isEmpty(recruTyp)) {
            paramMap.put("recrutyp", recruTyp.getLong("id"));
        }

        //人事公司
        DynamicObject peCompany = (DynamicObject) view.getModel().getValue("pecompany");
        if (!HRObjectUtils.isEmpty(peCompany)) {
            paramMap.put("pecompany", peCompany.getLong("id"));
        }

        //人事行政组织
        DynamicObject peadminOrg = (DynamicObject) view.getModel().getValue("peadminorg");
        if (!HRObjectUtils.isEmpty(peadminOrg)) {
            paramMap.put("peadminorg", peadminOrg.getLong("id"));
        }

        //人事职位
        DynamicObject peJob = (DynamicObject) view.getModel().getValue("pejob");
        if (!HRObjectUtils.isEmpty(peJob)) {
            paramMap.put("pejob", peJob.getLong("id"));
            // 获取jobHr
            DynamicObject[] jobHrData = OfferSalarySerivce.getJobHrData(Lists.newArrayList(peJob.getLong("id")));
            // Only the first matching row is used. If no current, enabled record exists, no job
            // classification keys are added.
            if (0 < jobHrData.length) {
                DynamicObject jobHrDatum = jobHrData[0];
                //职位序列
                final Long jobseq = jobHrDatum.getLong("jobseq");
                paramMap.put("jobseq", jobseq);
                //职位族
                final Long jobFamily = jobHrDatum.getLong("jobfamily");
                paramMap.put("jobfamily", jobFamily);
                //职位种类
                final Long jobClass = jobHrDatum.getLong("jobclass");
                paramMap.put("jobclass", jobClass);
                //职类
                final Long jobScm = jobHrDatum.getLong("jobscm");
                paramMap.put("jobscm", jobScm);

            }
        }

        //职类
        DynamicObject jobScmDyn = (DynamicObject) view.getModel().getValue("jobscm");
        // Runs after the job lookup, so a jobscm set on the form overwrites the one taken from the
        // job record.
        if (!HRObjectUtils.isEmpty(jobScmDyn)) {
            paramMap.put("jobscm", jobScmDyn.getLong("id"));
        }

        //人事岗位
        DynamicObject pePosition = (DynamicObject) view.getModel().getValue("peposition");
        if (!HRObjectUtils.isEmpty(pePosition)) {
            paramMap.put("peposition", pePosition.getLong("id"));
        }

        //标准岗位
        DynamicObject pestdPosition = (DynamicObject) view.getModel().getValue("pestdposition");
        if (!HRObjectUtils.isEmpty(pestdPosition)) {
            paramMap.put("pestdposition", pestdPosition.getLong("id"));
        }

        //职级
        DynamicObject jobGrade = (DynamicObject) view.getModel().getValue("jobgrade");
        if (!HRObjectUtils.isEmpty(jobGrade)) {
            paramMap.put("jobgrade", jobGrade.getLong("id"));
        }

        //职等
        DynamicObject jobLevel = (DynamicObject) view.getModel().getValue("joblevel");
        if (!HRObjectUtils.isEmpty(jobLevel)) {
            paramMap.put("joblevel", jobLevel.getLong("id"));
        }

        //雇佣关系类型
        DynamicObject empRelationType = (DynamicObject) view.getModel().getValue("emprelationtype");
        if (!HRObjectUtils.isEmpty(empRelationType)) {
            paramMap.put("emprelationtype", empRelationType.getLong("id"));
        }

        // 工作地点
        final DynamicObject placeWork = (DynamicObject) view.getModel().getValue("placework");
        if (!HRObjectUtils.isEmpty(placeWork)) {
            paramMap.put("placework", placeWork.getLong("id"));
        }

        //试用期
        String isHavePeriodTerm = view.getModel().getDataEntity().getString("ishaveperiodterm");
        // The flag is stored as read. The probation unit and term below are added only when it
        // equals "1".
        if(HRStringUtils.isNotEmpty(isHavePeriodTerm)){
            paramMap.put("ishaveperiodterm", isHavePeriodTerm);
        }
        //是否有试用期为是的时候，组织试用期的信息
        if("1".equals(isHavePeriodTerm)){
            //试用期单位
            String pperiodTermUnit = view.getModel().getDataEntity().getString("pperiodtermunit");
            if(HRStringUtils.isNotEmpty(pperiodTermUnit)){
                paramMap.put("pperiodtermunit", pperiodTermUnit);
            }

            //试用期
           String  pperiodTerm = view.getModel().getDataEntity().getString("pperiodterm");
            if(HRStringUtils.isNotEmpty(pperiodTerm)){
                paramMap.put("pperiodterm", pperiodTerm);
            }
        }

        //入职时间
        Date pemployMentTime = view.getModel().getDataEntity().getDate("pemploymenttime");
        if(null!=pemployMentTime){
            paramMap.put("pemploymenttime", pemployMentTime);
        }

        //最高的教育经历
        Long  highestEducation= view.getModel().getDataEntity().getLong("highesteducation.id");
        if (!HRObjectUtils.isEmpty(highestEducation)) {
            paramMap.put("highesteducation", highestEducation);
        }

        return paramMap;
    }

    /**
     * 比较薪酬核算中需要的参数发现变化的字段
     *
     * @param changeSalaryParam
     * @param view
     * @return java.lang.String
     **/
    public static String contrastSalaryParamChange(String changeSalaryParam, IFormView view) {
        StringBuilder msg = new StringBuilder();

        // 存放发生变化的字段
        String[] changeSalaryParams = changeSalaryParam.split(",");
        for (String property : changeSalaryParams) {
            msg.append(getWarnMsg(view, property));
        }
        // Removes the trailing separator. An empty input still yields one "、" from getWarnMsg, so
        // this delete never runs on an empty builder.
        return msg.delete(msg.length() - 1, msg.length()).toString();
    }


    /**
     * 组织提示字段信息
     *
     * @param view
     * @param property
     * @return java.lang.String
     **/
    private static String getWarnMsg(IFormView view, String property) {
        // The default for a key whose control is none of the four types is the bare separator, so
        // its name is left out of the message.
        String warnMsg = "、";
        //基础资料字段
        if (view.getControl(property) instanceof BasedataEdit) {
            BasedataEdit edit = (BasedataEdit) view.getControl(property);
            warnMsg = edit.getDisplayName().getLocaleValue() + "、";
            //数值字段
        } else if (view.getControl(property) instanceof DecimalEdit) {
            DecimalEdit edit = (DecimalEdit) view.getControl(property);
            warnMsg = edit.getDisplayName().getLocaleValue() + "、";
        } else if (view.getControl(property) instanceof ComboEdit) {
            //下拉字段
            ComboEdit edit = (ComboEdit) view.getControl(property);
            warnMsg = edit.getDisplayName().getLocaleValue() + "、";
        } else if (view.getControl(property) instanceof DateEdit) {
            // 日期字段
            DateEdit edit = (DateEdit) view.getControl(property);
            warnMsg = edit.getDisplayName().getLocaleValue() + "、";
        }
        return warnMsg;
    }

    /***
     *
     *是否弹开对话框
     * 用于判断弹框
     * @param changeSalaryParam
     * @param view
     * @return boolean
     **/
    public static boolean isShowBulletBox(String changeSalaryParam, IFormView view) {

        String salaryType = view.getModel().getDataEntity().getString("salarytype");
        //计算状态
        String salaryStatus = view.getModel().getDataEntity().getString("salarystatus");

        // All three conditions must hold: there are changed fields, salarytype is "2" and
        // salarystatus is "C". Any other combination suppresses the prompt.
        if (HRStringUtils.isNotEmpty(changeSalaryParam) && "2".equals(salaryType) && "C".equals(salaryStatus)) {
            return true;
        }
        return false;
    }


    /**
     * 判断 薪酬核算参数列表中字段是否发生变化
     *
     * @param formView
     * @param formPlugin
     * @param msg
     * @return boolean
     **/
    public static boolean verifySalaryParam(IFormView formView, IFormPlugin formPlugin, String msg) {
        // 获取opendata页面的id Cache 中设置的
        String pageId = formView.getPageCache().get("offerInfoPageId");
        // 变化的字段
        String changeSalaryParam = formView.getPageCache().get("changeSalaryParam");
        IFormView offerView;
        // When an offer page id is cached, that page's view is checked. Otherwise the current view
        // is used. The prompt itself is always shown on formView.
        if (HRStringUtils.isNotEmpty(pageId)) {
            offerView = formView.getView(pageId);
        } else {
            offerView = formView;
        }
        //如果满足其中条件，提示弹框提示
        if (OfferSalarySerivce.isShowBulletBox(changeSalaryParam, offerView)) {
            //变化的字段
            String propertys = contrastSalaryParamChange(changeSalaryParam, offerView);
            // The joined field names fill the {0} placeholder of the localized "changed fields"
            // text.
            String itemMsg = ResManager.loadKDString("变更字段：{0}", "OfferSalarySerivce_1", "tsc-tso-formplugin", new Object[]{propertys});

            // The answer comes back to formPlugin's confirm callback under the id
            // "CHANGE_SALARY_PARAM".
            final ConfirmCallBackListener listener = new ConfirmCallBackListener("CHANGE_SALARY_PARAM", formPlugin);
            formView.showConfirm(msg, itemMsg, MessageBoxOptions.OKCancel, ConfirmTypes.Default, listener);

            // false tells the caller to stop and wait for the user's answer. true means there was
            // nothing to confirm.
            return false;
        }
        return true;
    }



}
