/*
 * Reads and writes offer approval bills of entity tso_somk_offerbill through a single shared
 * instance built on HRBaseServiceHelper. generateNewOfferBillDt builds an unsaved,
 * already-submitted bill whose one entry row points at an offer. saveOfferBill and updateOfferBill
 * persist such a bill. The query methods find bills through the offer referenced in entryentity,
 * or through the bill number. getOfferByBillDt goes the other way, from a bill back to its offer.
 */
package kd.tsc.tso.business.domain.offer.helper;

import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tso.common.enums.offer.status.OfferAuditStatus;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tsrbd.common.utils.DateUtils;
import kd.tsc.tsrbs.common.enums.DeleteEnum;

public class OfferBillServiceHelper extends HRBaseServiceHelper {

    /**
     * Public, so other entity names can be passed, but getInstance always hands out the
     * tso_somk_offerbill instance.
     */
    public OfferBillServiceHelper(String entityName) {
        super(entityName);
    }

    public static OfferBillServiceHelper getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class Instance {
        private static final OfferBillServiceHelper INSTANCE = new OfferBillServiceHelper("tso_somk_offerbill");
    }

    public DynamicObject generateNewOfferBillDt(DynamicObject offerBaseInfo) {
        DynamicObject offerBill = generateEmptyDynamicObject();
        OfferUtils.updateOperateInfo(offerBill);
        DynamicObjectCollection entryEntity = offerBill.getDynamicObjectCollection("entryentity");
        DynamicObjectType       entryType   = entryEntity.getDynamicObjectType();
        // The new bill gets exactly one entry row, which is the row getOfferByBillDt later reads
        // to find the offer.
        DynamicObject           entryRow    = new DynamicObject(entryType);
        entryRow.set("offer", offerBaseInfo);
        entryEntity.add(entryRow);
        // 设置已提交状态
        offerBill.set("billstatus", OfferAuditStatus.ALR_SUBMIT.getCode());
        // Applicant is the user of the current request, and apply time is the moment the bill is
        // built.
        offerBill.set("applicant", RequestContext.get().getCurrUserId());
        offerBill.set("applytime", DateUtils.nowDateTime());
        // 设置业务组织,和Offer一致
        offerBill.set("busunit", offerBaseInfo.get("busunit"));
        // The code rule receives the bill itself, so the fields set above are already in place
        // when the number is generated. The bill is not saved here; the caller must pass it to
        // saveOfferBill.
        String offerBillNo = CodeRuleServiceHelper.getNumber("tso_somk_offerbill", offerBill, null);
        offerBill.set("billno", offerBillNo);
        return offerBill;
    }

    public void saveOfferBill(DynamicObject offerBillDt) {
        saveOne(offerBillDt);
    }

    public void updateOfferBill(DynamicObject offerBillDt) {
        updateOne(offerBillDt);
    }



    // 根据单据IDoffer,查询到单据主表信息
    public DynamicObject queryByOfferId(Long offerId) {
        // Excludes deleted bills but, unlike getBillByOfferId, does not filter on the enable flag.
        QFilter qFilter = new QFilter("entryentity.offer", QCP.equals, offerId)
                .and(new QFilter("deletestatus", QCP.equals, DeleteEnum.NO_DELETE.getCode()));
        String selectProperties = OfferUtils.getSelectProperties("billstatus",
                "applycontent",
                "applytime",
                "applicant",
                "busunit",
                "entryentity.offer",
                "modifytime",
                "modifier",
                "billno");
        return queryOne(selectProperties, qFilter.toArray());
    }

    public DynamicObject[] queryByOfferIdList(List<Long> offerIdList) {
        // Matches any of the given offers and has no delete-status filter, so deleted bills are
        // returned too.
        QFilter qFilter = new QFilter("entryentity.offer", QCP.in, offerIdList);
        String selectProperties = OfferUtils.getSelectProperties("billstatus",
                "appfile",
                "applycontent",
                "applytime",
                "applicant",
                "busunit",
                "modifytime",
                "modifier",
                "billno");
        return query(selectProperties, qFilter.toArray());
    }

    public DynamicObject getOfferByBillDt(DynamicObject offerBillDt) {
        // 从明细表取到Offer的id
        DynamicObjectCollection entryEntity = offerBillDt.getDynamicObjectCollection("entryentity");
        // A bill without entry rows is treated as an error rather than yielding null.
        if (entryEntity == null || entryEntity.isEmpty()) {
            throw new KDBizException("OfferBill's entryEntity cannot be null");
        }
        // Only the first entry row is consulted; any further rows are ignored.
        DynamicObject entryRow      = entryEntity.get(0);
        DynamicObject offer         = entryRow.getDynamicObject("offer");
        // Fallback for a row without an offer: look for the offer whose offerauditno equals this
        // bill's billno, and throw if none exists.
        if (HRObjectUtils.isEmpty(offer)) {
            String  billNo = offerBillDt.getString("billno");
            QFilter qFilter  = new QFilter("offerauditno", QCP.equals, billNo);
            DynamicObject offerByAuditNo = OfferServiceHelper.getInstance().loadDynamicObject(new QFilter[]{qFilter});
            if (HRObjectUtils.isEmpty(offerByAuditNo)) {
                throw new KDBizException("Offer cannot be null");
            } else {
                return offerByAuditNo;
            }
        }
        // Reloads the offer by id, so the caller gets the offer record as queryOne returns it, not
        // the reference held on the entry row.
        return OfferServiceHelper.getInstance().queryOne(offer.getLong("id"));
    }

    public DynamicObject[] getBillByOfferId(Long offerId) {
        QFilter qFilter = new QFilter("entryentity.offer", QCP.equals, offerId)
                .and(new QFilter("enable", QCP.equals, "1"))
                .and(new QFilter("deletestatus", QCP.equals, DeleteEnum.NO_DELETE.getCode()));
        String selectProperties = OfferUtils.getSelectProperties("offer",
                "billstatus",
                "appfile",
                "applycontent",
                "applytime",
                "applicant",
                "busunit",
                "modifytime",
                "modifier",
                "billno");
        // Sorted by createtime descending, so the newest bill comes first.
        return query(selectProperties,qFilter.toArray(),"createtime desc");
    }

    public DynamicObject queryOneByAuditNo(String auditNo, String selectProperties) {
        // Matches on bill number alone, with no delete-status or enable filter.
        QFilter filter = new QFilter("billno", QCP.equals, auditNo);
        return queryOne(selectProperties, filter);
    }
}
