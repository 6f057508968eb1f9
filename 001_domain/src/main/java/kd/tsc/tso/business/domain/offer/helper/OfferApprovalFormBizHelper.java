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

    /**
     * Maps each bill's "id" to the names of its current workflow approvers, joined by commas. A
     * bill with no approvers maps to an empty string.
     */
    public static Map<Long, String> offerIdWithApprove(DynamicObject[] dys) {
        int length = dys.length;
        // One entry per bill is expected. A repeated id keeps only the names from the last bill.
        Map<Long, String> billName = Maps.newHashMapWithExpectedSize(length);
        Arrays.stream(dys).forEach(dynamicObject -> {
            // 查询审批人
            List<Long> userIds = WorkflowServiceHelper.getApproverByBusinessKey(dynamicObject.getPkValue().toString());
            log.info("OfferApprovalFormBizHelper.offerIdWithApprove.userIds:[{}]", userIds);
            List<Map<String, Object>> userInfo = UserServiceHelper.getUserInfoByID(userIds);
            log.info("OfferApprovalFormBizHelper.offerIdWithApprove.userIds:[{}]", userInfo);
            StringBuilder approveName = new StringBuilder();
            for (Map<String, Object> user : userInfo) {
                // A comma goes only between names, so two approvers give "A,B" with no leading or
                // trailing comma.
                if (!StringUtils.isEmpty(approveName.toString())) {
                    approveName.append(',');
                }
                Object name = user.get("name");
                approveName.append(name);
            }
            billName.put(dynamicObject.getLong("id"),approveName.toString());
        });
        return billName;
    }

    public static DynamicObject[] getOfferApprovalFormEntry(Long offerId) {
        log.info("OfferApprovalFormBizHelper.getOfferApprovalFormEntry.offerId:[{}]",offerId);
        DynamicObject offer = OfferServiceHelper.getInstance().queryOfferInfoById("number", offerId);
        String billNo = offer.getString("number");
        log.info("OfferApprovalFormBizHelper.getOfferApprovalFormEntry.billNo:[{}]",billNo);

        return OfferBillServiceHelper.getInstance().getBillByOfferId(offerId);
    }

    /**
     * Writes one table row per bill, in array order, with the row index matching the array
     * position. A bill whose id is missing from the map gets a null "approve" cell. "applicant"
     * and "applytime" stay unset when the bill has none.
     */
    public static TableValueSetter buildOfferBillEntry(DynamicObject[] offerBillArray,Map<Long, String> map) {
        log.info("OfferApprovalFormBizHelper.getOfferApprovalFormEntry.approve:[{}]",map);
        TableValueSetter vs     = new TableValueSetter();
        int              index  = 0;
        for (DynamicObject dy : offerBillArray) {
            // Throws if the bill has no entry row or its offer cannot be found, which aborts the
            // whole table.
            DynamicObject offer = OfferBillServiceHelper.getInstance().getOfferByBillDt(dy);
            vs.set("name", offer.getString("name"), index);
            log.info("OfferApprovalFormBizHelper.buildOfferBillEntry.name:[{}]",offer.getString("name"));
            vs.set("number", dy.getString("billno"), index);
            log.info("OfferApprovalFormBizHelper.buildOfferBillEntry.number:[{}]",dy.getString("billno"));
            String status = dy.getString("billstatus");
            vs.set("status", status, index);
            DynamicObject applicant = dy.getDynamicObject("applicant");
            if (Objects.nonNull(applicant)) {
                vs.set("applicant", applicant.getLong("id"), index);
            }
            if (dy.getDate("applytime")  != null) {
                // Times are shown to the minute and seconds are dropped. A new formatter is made
                // per row because SimpleDateFormat is not thread-safe.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                vs.set("applytime", simpleDateFormat.format(dy.getDate("applytime")), index);
            }
            String approve = map.get(dy.getLong("id"));
            vs.set("approve", approve, index);
            vs.set("billid", dy.getLong("id"), index);
            index ++;
        }
        return vs;
    }

}
