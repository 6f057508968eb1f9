/*
 * Runs the checks and field updates for submitting an offer record. The verify methods test
 * permission, the application file, status, applicant and template fields, and return a boolean or
 * a list of missing field labels. The submit path then branches. Without approval, the offer
 * becomes apply-pass and gets its letter. With approval, updateOfferBillWithApprove builds a bill
 * first, and updateOfferBaseWithApprove then copies that bill's number and status onto the offer,
 * which becomes applying. Each path has its own sync method that publishes an offer-change message
 * for the application file. rollbackWhenFail resets the offer to pre-apply and clears its letter.
 */
package kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.tsc.tso.business.domain.mq.model.OfferChangeModel;
import kd.tsc.tso.business.domain.mq.producer.OfferChangeProducer;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferPermService;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferFieldMultiLangConstants;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tsrbd.business.domain.offer.service.helper.OfferFieldsHelper;

public class OfferBaseSubmitHelper {
    private static Log logger = LogFactory.getLog(OfferBaseSubmitHelper.class);

    /**
     * Checks the "bar_submit" permission on the tso_somk_offerbase form for the offer's business
     * unit.
     */
    public boolean verifyPerm(DynamicObject offerInfo) {
        long busUnitId = offerInfo.getDynamicObject("busunit").getLong("id");

        return OfferPermService.getInstance().verifyHasPerm("bar_submit", "tso_somk_offerbase", busUnitId);

    }

    /** 校验应聘档案是否在流程中 */
    public boolean verifyAppFile(DynamicObject offerInfo) {
        // Loads only the id and filestatus of the application file that the offer references.
        DynamicObject appfileObj = AppFileHelper.queryOriginalOne("id,filestatus", offerInfo.getLong("appfile.id"));
        return OfferUtils.checkAppFileInProcess(appfileObj);
    }

    /** 校验Offer是否是拟定状态 */
    public boolean verifyOfferStatus(DynamicObject offerInfo) {
        OfferStatus offerStatus = OfferStatusUtil.getOfferStatus(offerInfo);
        return offerStatus == OfferStatus.PRE_APPLY;
    }

    /** 校验Offer审核状态既不是重新申请也不是暂存状态 */
    public boolean verifyAuditStatus(DynamicObject offerInfo) {
        OfferAuditStatus auditStatus = OfferStatusUtil.getOfferAuditStatus(offerInfo);
        // The check passes when the audit status is anything other than these two values,
        // including null. OfferBillSubmitHelper uses the opposite test.
        return auditStatus != OfferAuditStatus.TEMPORARY && auditStatus != OfferAuditStatus.WAIT_RESUBMIT;
    }

    /** 校验是否有申请人 */
    public boolean verifyHasApply(DynamicObject offerInfo) {
        return Objects.nonNull(offerInfo.get("applicant"));
    }

    /** 找出模板中引用但Offer上未填写的字段名称 */
    public List<String> verifyTemplateAndOffer(DynamicObject offerInfo) {
        // Labels are kept in the order the template first references them. Position labels from
        // the peposition branch are added without a duplicate check.
        List<String> emptyFieldsInTemplate = new ArrayList<>(16);
        // 1.获取Offer中的模板内容
        String templateContent = offerInfo.getString("templatecontent_tag");
        // 2.获取模板中需要记录的值的属性
        List<String> templateFields = OfferFieldsHelper.getTemplateFields(templateContent);
        // 3.循环找到没有填入offer中的值所在的模板字段名
        templateFields.forEach(field -> {
            // 判断模板中出现的字段在offer上是否存在，如果不存在进入下一次循环
            if (!OfferUtils.checkHasProperty(offerInfo, field)) return;

            // Only fields that exist on the offer and are empty under checkNeedFullFieldInfo's
            // per-field rules reach this point.
            if (checkNeedFullFieldInfo(offerInfo, field)) {
                // This branch runs only when peposition is null, so the label reported depends on
                // postassignmode. Mode "2" reports the post label, "3" checks pestdposition, and
                // "1" checks pejob. For example, mode "1" with pejob null adds only the position
                // label, and a null or other mode adds nothing.
                if ("peposition".equals(field)) {

                    // The null test on postassignmode comes first, so getString(...).equals only
                    // runs once the property has a value.
                    if (!Objects.isNull(offerInfo.get("postassignmode")) && offerInfo.getString("postassignmode").equals("2") && Objects.isNull(offerInfo.get("peposition"))) {
                        // 如果岗位分配方式是岗位但是岗位字段是空的要提示
                        emptyFieldsInTemplate.add(OfferFieldMultiLangConstants.post());
                    }

                    if (!Objects.isNull(offerInfo.get("postassignmode")) && offerInfo.getString("postassignmode").equals("3") && Objects.isNull(offerInfo.get("pestdposition"))) {
                        // 如果岗位分配方式是标准岗位但是标准岗位字段是空的要提示
                        emptyFieldsInTemplate.add(OfferFieldMultiLangConstants.standardPost());
                    }

                    if (!Objects.isNull(offerInfo.get("postassignmode")) && offerInfo.getString("postassignmode").equals("1") && Objects.isNull(offerInfo.get("pejob"))) {
                        //  如果岗位分配方式是职位但是职位字段是空的要提示
                        emptyFieldsInTemplate.add(OfferFieldMultiLangConstants.position());
                    }


                } else {
                    // 获取属性的名称
                    String fieldName = offerInfo.getDynamicObjectType().getProperty(field).getDisplayName().getLocaleValue();
                    // 把没有值的属性名称填入
                    if (!emptyFieldsInTemplate.contains(fieldName)) {
                        emptyFieldsInTemplate.add(fieldName);
                    }
                }
            }
        });
        return emptyFieldsInTemplate;
    }

    /**
     * Decides whether a template field counts as unfilled. References must be null, the monthly
     * amount must equal zero, the period term must be 0, and supervisor must have no rows. Any
     * other field must be null.
     */
    private boolean checkNeedFullFieldInfo(DynamicObject offerInfo, String field) {
        if ("peposition".equals(field)) {
            return Objects.isNull(offerInfo.get("peposition"));
        }
        if ("pejob".equals(field)) {
            return Objects.isNull(offerInfo.get("pejob"));
        }
        if ("prpemonthly".equals(field)) {
            // compareTo ignores scale, so a stored 0.00 counts as empty, whereas BigDecimal.equals
            // would treat it as different from 0.
            return new BigDecimal(0).compareTo(offerInfo.getBigDecimal(field)) == 0;
        }
        if ("pperiodterm".equals(field)) {
            return offerInfo.getInt(field) == 0;
        }
        if ("supervisor".equals(field)) {
            return offerInfo.getDynamicObjectCollection("supervisor").size() == 0;
        }
        return Objects.isNull(offerInfo.get(field));
    }

    /**
     * Runs the approve_submit operation in-process on tso_somk_offerapproveinfo for this object's
     * primary key, with no option parameter.
     */
    public void mokaInvokeSubmitOffer(DynamicObject billObj) {
        logger.info("OfferBaseSubmitHelper.mokaInvokeSubmitOffer:{}",new Date());
        OperationServiceImpl opImpl = new OperationServiceImpl();

        opImpl.localInvokeOperation("approve_submit","tso_somk_offerapproveinfo",new Object[]{billObj.getPkValue()},null);
    }

    /** 提交时，更新Offer，不启动审批流 */
    public void updateBeforeSubmitWithoutApprove(DynamicObject offerBaseInfo, DynamicObject letter) {
        // 1.设置Offer的状态
        DynamicObject applyPass = BusinessDataServiceHelper.loadSingle(OfferStatus.APPLY_PASS.getCode(), "tsrbd_offerstatus");
        // The status code is passed as the primary key of tsrbd_offerstatus. Fields are only set
        // on the passed object; nothing here saves it.
        offerBaseInfo.set("status", applyPass);
        // 2.设置Offer函
        if (Objects.nonNull(letter)) {
            // Passing null keeps whatever letter the offer already has.
            offerBaseInfo.set("offerletter", letter);
        }
        // 3.更新修改人和修改信息
        OfferUtils.updateModifyInfo(offerBaseInfo);
    }

    /** 提交时，在Offer启动审批流后，把Offer的数据进行更新 */
    public void updateOfferBaseWithApprove(DynamicObject offerBaseInfo, DynamicObject offerBillInfo) {
        // 1.设置Offer的状态
        DynamicObject applying = BusinessDataServiceHelper.loadSingle(OfferStatus.APPLYING.getCode(), "tsrbd_offerstatus");
        // The bill passed in must already carry billno and billstatus, as produced by
        // updateOfferBillWithApprove, because both are copied onto the offer.
        offerBaseInfo.set("status", applying);
        // 2.设置最新的Offer审批单编号
        offerBaseInfo.set("offerauditno", offerBillInfo.getString("billno"));
        // 3.设置Offer的审批单状态
        offerBaseInfo.set("billstatus", offerBillInfo.getString("billstatus"));
        // 4.更新修改人和修改信息
        OfferUtils.updateModifyInfo(offerBaseInfo);
    }

    /** 提交时，生成新的Offer审批单并记录提交时的数据 */
    public DynamicObject updateOfferBillWithApprove(DynamicObject offerBaseInfo, String submitInfoJson) {
        // 1.获取新的offer审批单
        DynamicObject offerBillDt = OfferBillServiceHelper.getInstance().generateNewOfferBillDt(offerBaseInfo);
        // 2.记录提交时的数据
        if (Objects.nonNull(submitInfoJson)) {
            // Without a JSON snapshot, applycontent keeps whatever value the new bill was
            // generated with.
            offerBillDt.set("applycontent", submitInfoJson);
        }
        return offerBillDt;
    }

    /** 提交时，不走审批流，同步Offer状态到应聘档案 */
    public void syncOfferStatusToAppFileForSubmitWithoutApprove(DynamicObject offerInfo) {
        OfferChangeModel model = new OfferChangeModel();
        model.setAppFileId(offerInfo.getDynamicObject("appfile").getLong("id"));
        model.setOfferId(offerInfo.getLong("id"));
        // The without-approval path reports the letter's pre-send code, not an offer status. The
        // approval path below reports OfferStatus.APPLYING.
        model.setOfferStatus(OfferLetterStatus.PRE_SEND.getCode());
        // A single-element batch is sent for this one offer.
        OfferChangeProducer.sendOfferChangeBatch(Collections.singletonList(model));
    }

    /** 提交时，走审批流，同步Offer状态到应聘档案 */
    public void syncOfferStatusToAppFileForSubmitWithApprove(DynamicObject offerInfo) {
        OfferChangeModel model = new OfferChangeModel();
        model.setAppFileId(offerInfo.getDynamicObject("appfile").getLong("id"));
        model.setOfferId(offerInfo.getLong("id"));
        model.setOfferStatus(OfferStatus.APPLYING.getCode());
        OfferChangeProducer.sendOfferChangeBatch(Collections.singletonList(model));
    }

    /** 当提交事务失败后，把原来Offer的数据再次更新一下 */
    public void rollbackWhenFail(DynamicObject offerInfo) {
        // Only sets fields on the in-memory offer; persisting the rollback is left to the caller.
        HRBaseServiceHelper statusHelper = new HRBaseServiceHelper("tsrbd_offerstatus");
        // 1.更新offer的状态为拟定
        DynamicObject preApply = statusHelper.queryOne(OfferStatus.PRE_APPLY.getCode());
        offerInfo.set("status", preApply);
        // 2.把Offer的offerLetter更新为null
        offerInfo.set("offerletter",null);
    }

    public static OfferBaseSubmitHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * A holder class creates the singleton on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Instance {
        private static OfferBaseSubmitHelper INSTANCE = new OfferBaseSubmitHelper();
    }

    private OfferBaseSubmitHelper() {

    }
}
