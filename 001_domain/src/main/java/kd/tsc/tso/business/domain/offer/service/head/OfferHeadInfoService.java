/*
 * Builds the header data object shown on three pages: the offer record, its approval bill and its
 * offer letter. The record id comes from the view's "id" custom parameter. Copy mode, flagged by
 * the parent's "copy" parameter being "1", is built from the parent model instead. getStatus
 * merges offer, letter and reply statuses into one displayed status. Applicant and apply time fall
 * back to the current user and now only in EDIT status, and otherwise show "-".
 */
package kd.tsc.tso.business.domain.offer.service.head;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.bo.OfferHeadInfoBO;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.common.constants.offer.OfferHeadInfoConstants;
import kd.tsc.tso.common.enums.offer.status.IOfferStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbd.common.utils.DateUtils;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;

public class OfferHeadInfoService implements OfferHeadInfoConstants {

    /** 获取主键Id */
    public Long getPkId(IFormView headInfoView) {
        // Returns 0 when no id parameter was passed. The cast requires the parameter to be stored
        // as a Long.
        Long pkId = 0L;
        Object id = headInfoView.getFormShowParameter().getCustomParam("id");
        if (Objects.nonNull(id)) {
            pkId = (Long)id;
        }
        return pkId;
    }

    /** 获取 offer 的头部信息 */
    public OfferHeadInfoBO getOfferHeadInfoBoForBase(IFormView headInfoView) {
        // Copy mode is checked before any load because the copied offer has no saved record to
        // query.
        Object copy = headInfoView.getParentView().getFormShowParameter().getCustomParam("copy");
        if (Objects.nonNull(copy) && "1".equals(copy.toString())){
           return getHeadInfoForCopy(headInfoView);
        }
        // 1.根据Offer信息表id来获取offer信息
        DynamicObject offer = OfferServiceHelper.getInstance().queryOne(getPkId(headInfoView));
        // 2.获取offer的头部信息bo
        OfferHeadInfoBO headInfoBO = new OfferHeadInfoBO();
        headInfoBO.setNumber(offer.getString("number"));
        // requireNonNull makes a missing recruit type fail here with a NullPointerException.
        headInfoBO.setRecruitType(Objects.requireNonNull(offer.getDynamicObject("recrutyp")).getString("name"));
        // The page status is passed so that edit pages can show the current user and time before
        // anything is saved.
        OperationStatus pageStatus = headInfoView.getFormShowParameter().getStatus();
        headInfoBO.setApplicantName(getApplicantName(pageStatus,offer));
        headInfoBO.setApplyTime(getApplyTime(pageStatus, offer));
        headInfoBO.setOfferStatus(getStatus(offer));
        headInfoBO.setBusUnit(getBusUnit(offer));
        return headInfoBO;
    }

    /** 获取业务单元名称 */
    private String getBusUnit(DynamicObject offer) {
        // Used for both the offer and the bill, so the bill query must select busunit.name.
        if(HRObjectUtils.isEmpty(offer)){
            return "";
        }
        return offer.getString("busunit.name");
    }

    /** 获取 offer 审批单的头部信息 */
    public OfferHeadInfoBO getOfferHeadInfoBoForBill(IFormView headInfoView) {

        Long pkId = getPkId(headInfoView);

        // entryentity.offer is selected because getOfferByBillDt resolves the offer from it.
        String properties = OfferUtils.getSelectProperties(new String[]{"entryentity.offer", "billno", "applicant", "applytime", "billstatus","busunit.name"});
        // 1.根据Offer审批单信息表获取id，来获取offer审批单信息
        DynamicObject offerBillDt = OfferBillServiceHelper.getInstance().queryOne(properties, pkId);
        // 2.根据Offer审批单去获取Offer信息
        DynamicObject offer = OfferBillServiceHelper.getInstance().getOfferByBillDt(offerBillDt);

        // 3.获取offer的头部信息bo
        OfferHeadInfoBO headInfoBO = new OfferHeadInfoBO();
        headInfoBO.setNumber(offerBillDt.getString("billno"));
        // The recruit type is read from the linked offer, while the number and applicant come from
        // the bill.
        headInfoBO.setRecruitType(Objects.requireNonNull(offer.getDynamicObject("recrutyp")).getString("name"));
        DynamicObject applicant = offerBillDt.getDynamicObject("applicant");
        if (!HRObjectUtils.isEmpty(applicant)) {
            headInfoBO.setApplicantName(applicant.getString("name"));
        }
        Date applyTime = offerBillDt.getDate("applytime");
        if (applyTime != null) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            headInfoBO.setApplyTime(dateFormat.format(applyTime));
        }
        // The bill header shows the bill's audit status rather than the merged status from
        // getStatus.
        headInfoBO.setOfferStatus(OfferStatusUtil.getOfferAuditStatus(offerBillDt));
        headInfoBO.setBusUnit(getBusUnit(offerBillDt));
        return headInfoBO;
    }

    /** 获取offer函的头部信息 */
    public OfferHeadInfoBO getOfferHeadInfoBoForNotice(IFormView headInfoView) {
        // 1.根据Offer信息表id来获取offer信息
        DynamicObject offer = OfferServiceHelper.getInstance().queryOne(getPkId(headInfoView));
        // 2.获取offer的头部信息bo
        OfferHeadInfoBO headInfoBO = new OfferHeadInfoBO();
        headInfoBO.setRecruitType(offer.getDynamicObject("recrutyp").getString("name"));
        headInfoBO.setOfferStatus(getStatus(offer));
        headInfoBO.setNumber(offer.getString("number"));
        // VIEW is forced, so a missing applicant or apply time shows "-" instead of the current
        // user or time.
        headInfoBO.setApplyTime(getApplyTime(OperationStatus.VIEW, offer));
        headInfoBO.setApplicantName(getApplicantName(OperationStatus.VIEW, offer));
        headInfoBO.setBusUnit(getBusUnit(offer));
        return headInfoBO;
    }

    /** 获取Offer中的公共状态 */
    public IOfferStatus getStatus(DynamicObject offerInfo) {
        OfferStatus offerStatus = OfferStatusUtil.getOfferStatus(offerInfo);

        // Example: an apply-pass offer whose letter is ALR_SEND shows the reply status, and any
        // other letter status is shown as is. A non-apply-pass offer shows its own status.
        if (offerStatus == OfferStatus.APPLY_PASS) {
            // 获取函的状态
            OfferLetterStatus letterStatus = OfferStatusUtil.getLetterStatusByOffer(offerInfo);

            if (letterStatus == OfferLetterStatus.ALR_SEND) {
                // 获取函的回复状态
                return OfferStatusUtil.getLetterReplyStatusByOffer(offerInfo);
            } else {
                return letterStatus;
            }
        } else {
            return offerStatus;
        }
    }

    /** 获取申请时间 */
    public String getApplyTime(OperationStatus pageStatus, DynamicObject dynamicObject) {
        // Returns "-" when the object type has no applytime property at all.
        if (!OfferUtils.checkHasProperty(dynamicObject, "applytime")) return "-";

        Date applyTime = null;

        if (dynamicObject.getDate("applytime") == null) {
            // Only EDIT substitutes the current time. A null apply time in any other status ends
            // up as "-".
            if (pageStatus == OperationStatus.EDIT) {
                applyTime = DateUtils.nowDateTime();
            }
        } else {
            applyTime = dynamicObject.getDate("applytime");
        }

        if (Objects.isNull(applyTime)) return "-";

        // A new formatter is created on each call, so the shared singleton holds no formatter
        // state.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(applyTime);

    }

    /** 获取申请人 */
    public String getApplicantName(OperationStatus pageStatus, DynamicObject dynamicObject) {
        if (!OfferUtils.checkHasProperty(dynamicObject, "applicant")) return "-";

        String applicantName = "-";
        DynamicObject applicant = dynamicObject.getDynamicObject("applicant");

        if (Objects.isNull(applicant)) {
            if (pageStatus == OperationStatus.EDIT) {
                // In EDIT status with no applicant yet, the current user is shown as the
                // applicant.
                applicantName = RequestContext.get().getUserName();
            }
        } else {
            applicantName = applicant.getString("name");
        }

        return applicantName;
    }

    /** 复制时，从当前用户、父页面model及当前页面中获取头部信息 */
    private OfferHeadInfoBO getHeadInfoForCopy(IFormView formView){
        OfferHeadInfoBO headInfoBO = new OfferHeadInfoBO();
        // A copy is a new draft, so the applicant is the current user, the apply time is now and
        // the status is pre-apply.
        headInfoBO.setApplicantName(TSCRequestContext.getUserName());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        headInfoBO.setApplyTime(simpleDateFormat.format(DateUtils.nowDateTime()));
        String number = formView.getFormShowParameter().getCustomParam("number");
        // Without a non-empty number parameter, the header number stays unset.
        if(HRStringUtils.isNotEmpty(number)){
            headInfoBO.setNumber(number);
        }
        headInfoBO.setOfferStatus(OfferStatus.PRE_APPLY);
        // The recruit type comes from the parent view's data entity because the copy has no stored
        // offer.
        DynamicObject dataEntity = formView.getParentView().getModel().getDataEntity(true);
        headInfoBO.setRecruitType(dataEntity.getDynamicObject("recrutyp").getString("name"));
        DynamicObject offerDy = (DynamicObject) formView.getModel().getValue(KEY_OFFER);
        // An empty string is shown when there is no offer value or it has no business unit name.
        headInfoBO.setBusUnit(!HRObjectUtils.isEmpty(offerDy)&&!HRStringUtils.isEmpty(offerDy.getString("busunit.name")) ? offerDy.getString("busunit.name") : "");
        return headInfoBO;
    }

    public static OfferHeadInfoService getInstance() {
        return Instance.HEAD_INFO_INSTANCE;
    }

    /**
     * Lazy holder: the instance is created once, on the first getInstance call.
     */
    private static class Instance {
        private static final OfferHeadInfoService HEAD_INFO_INSTANCE = new OfferHeadInfoService();
    }

    private OfferHeadInfoService() {

    }
}
