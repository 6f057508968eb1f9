/*
 * Builds the rows of an approval list of offer bills. offerIdWithApprove maps each bill id to a
 * comma-joined string of the names of its current workflow approvers. getOfferApprovalFormEntry
 * loads an offer's enabled, undeleted bills, newest first. buildOfferBillEntry then turns those
 * bills plus the approver map into a TableValueSetter with one row per bill. The map should be
 * built from the same bills, because each row looks up its approver text by bill id.
 */
package kd.tsc.tso.business.domain.offer.helper;

import com.google.common.collect.Maps;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.util.StringUtils;

public class OfferApprovalFormBizHelper {

    private static final Log log = LogFactory.getLog(OfferApprovalFormBizHelper.class);

    public static Map<Long, String> offerIdWithApprove(DynamicObject[] offerBills) {
        // Keyed by each bill's "id" field and presized to the number of bills.
        Map<Long, String> billApproverNames = Maps.newHashMapWithExpectedSize(offerBills.length);
        Arrays.stream(offerBills).forEach(offerBill -> {
            // 查询审批人
            List<Long> userIds = WorkflowServiceHelper.getApproverByBusinessKey(offerBill.getPkValue().toString());
            log.info("OfferApprovalFormBizHelper.offerIdWithApprove.userIds:[{}]", userIds);
            List<Map<String, Object>> userInfo = UserServiceHelper.getUserInfoByID(userIds);
            log.info("OfferApprovalFormBizHelper.offerIdWithApprove.userIds:[{}]", userInfo);
            StringBuilder approveName = new StringBuilder();
            for (Map<String, Object> user : userInfo) {
                // A comma goes in only once the builder already holds text, so names A and B give
                // "A,B" and a single name gets no separator.
                if (!StringUtils.isEmpty(approveName.toString())) {
                    approveName.append(',');
                }
                approveName.append(user.get("name"));
            }
            // A bill with no approvers is still put in the map, with an empty string.
            billApproverNames.put(offerBill.getLong("id"),approveName.toString());
        });
        return billApproverNames;
    }

    public static DynamicObject[] getOfferApprovalFormEntry(Long offerId) {
        log.info("OfferApprovalFormBizHelper.getOfferApprovalFormEntry.offerId:[{}]",offerId);
        // The offer is loaded only so its number can be logged; the returned bills come from
        // getBillByOfferId.
        DynamicObject offer = OfferServiceHelper.getInstance().queryOfferInfoById("number", offerId);
        String billNo = offer.getString("number");
        log.info("OfferApprovalFormBizHelper.getOfferApprovalFormEntry.billNo:[{}]",billNo);

        return OfferBillServiceHelper.getInstance().getBillByOfferId(offerId);
    }

    public static TableValueSetter buildOfferBillEntry(DynamicObject[] offerBillArray,Map<Long, String> billApproverNames) {
        log.info("OfferApprovalFormBizHelper.getOfferApprovalFormEntry.approve:[{}]",billApproverNames);
        TableValueSetter vs     = new TableValueSetter();
        // Row position in the table, advanced once per bill so each bill's cells share one row.
        int              index  = 0;
        for (DynamicObject offerBill : offerBillArray) {
            // getOfferByBillDt throws KDBizException when the bill has no entry row or no
            // resolvable offer, which aborts the whole table build.
            DynamicObject offer = OfferBillServiceHelper.getInstance().getOfferByBillDt(offerBill);
            vs.set("name", offer.getString("name"), index);
            log.info("OfferApprovalFormBizHelper.buildOfferBillEntry.name:[{}]",offer.getString("name"));
            vs.set("number", offerBill.getString("billno"), index);
            log.info("OfferApprovalFormBizHelper.buildOfferBillEntry.number:[{}]",offerBill.getString("billno"));
            String status = offerBill.getString("billstatus");
            vs.set("status", status, index);
            DynamicObject applicant = offerBill.getDynamicObject("applicant");
            // The applicant and apply time cells are left unset for a row when the bill lacks
            // those values.
            if (Objects.nonNull(applicant)) {
                vs.set("applicant", applicant.getLong("id"), index);
            }
            if (offerBill.getDate("applytime")  != null) {
                // Formatted to minute precision, so seconds are dropped from the displayed time.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                vs.set("applytime", simpleDateFormat.format(offerBill.getDate("applytime")), index);
            }
            // Gives null when the bill id is absent from the approver map.
            vs.set("approve", billApproverNames.get(offerBill.getLong("id")), index);
            vs.set("billid", offerBill.getLong("id"), index);
            index ++;
        }
        return vs;
    }

}
