/*
 * Keeps per-offer field display switches as a JSON object keyed by control id. It is persisted in
 * tso_offerfieswit rows keyed by offer and page key, and during editing a working copy lives in
 * the page cache under "fieldSwitchCacheKey". insert creates the stored row.
 * updateFieldSrcToPageCache changes switches in the cache, and updateFieldSwitch writes the cached
 * JSON back through a plain SQL update. Because that update only changes rows that already exist,
 * a row must have been inserted first. If the cache entry is absent, both the cache edit and the
 * write-back do nothing.
 */
package kd.tsc.tso.business.domain.offer.helper;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDBUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.common.enums.offer.OfferFieldEnableEnum;
import kd.tsc.tsrbd.common.constants.TSCBaseConstants;

public class OfferFieldEditSwitchHelper {

    private static final String FIELDENABLE_FIELDID = "displaycontrol";

    /**
     * Shared helper for the switch entity, used by insert.
     */
    public static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("tso_offerfieswit");

    public JSONObject queryFieldEnableJsonByOfferId(Long offerId) {
        HRBaseServiceHelper helper     = new HRBaseServiceHelper("tso_offerfieswit");
        // Filters on the offer only, not on the page key.
        QFilter             qFilter    = new QFilter("offer", QCP.equals, offerId);
        DynamicObject       fieldEnableObj = helper.queryOne(FIELDENABLE_FIELDID, qFilter.toArray());
        if (Objects.isNull(fieldEnableObj)) {
            // Null when the offer has no switch row.
            return null;
        } else {
            String     fieldSrcJson    = fieldEnableObj.getString(FIELDENABLE_FIELDID);
            return JSONObject.parseObject(fieldSrcJson);
        }
    }

    /**
     * 从页面视图的缓存获取字段的启用状态
     *
     * @return "1" 对应 NOT_ENABLE, "0" 对应 ENABLE, 其他情况返回 null
     */
    public OfferFieldEnableEnum getInfoFormCache(IFormView formView, String key) {
        String                            cacheStr   = formView.getPageCache().get("fieldSwitchCacheKey");
        // fastjson returns null for a null string, so a missing cache entry ends up in the null
        // check below.
        JSONObject                        jsonObject = JSONObject.parseObject(cacheStr);
        if (jsonObject==null){
            return null;
        }
        // getString also turns a stored number into text, so integer values written by
        // updateFieldSrcToPageCache compare correctly against "1" and "0".
        String                            fieldEnable     = jsonObject.getString(key);
        if ("1".equals(fieldEnable)) {
            return OfferFieldEnableEnum.NOT_ENABLE;
        } else if ("0".equals(fieldEnable)) {
            return OfferFieldEnableEnum.ENABLE;
        } else {
            return null;
        }
    }

    public void updateFieldSwitch(IFormView offerBaseView) {
        // Reads the offer id from the form model; a null id would fail here.
        Long    offerId         = Long.parseLong(offerBaseView.getModel().getValue("id").toString());
        String  fieldSwitchInfo = offerBaseView.getPageCache().get("fieldSwitchCacheKey");
        if (Objects.isNull(fieldSwitchInfo)) {
            return;
        }
        updateOfferFieldSrcByOfferId("tso_somk_offerbase", offerId, fieldSwitchInfo);
    }

    public void updateOfferFieldSrcByOfferId(String entityId, Long offerId, String fieldEnableJson) {
        // Writes straight to the table and bypasses the ORM. With no row matching both the offer
        // and the page key, nothing changes and no row is created.
        String updateSql = "update T_TSO_OFFERFIESWIT set FDISPLAYCONT = ? where FOFFERID = ? and FPAGEKEY = ?";
        HRDBUtil.update(TSCBaseConstants.DB_ROUTE_TSC, updateSql, new Object[]{fieldEnableJson, offerId, entityId});
    }

    public void insert (long offerId, String fieldSwitchInfo){
        DynamicObject fieldSwitch = HELPER.generateEmptyDynamicObject();
        fieldSwitch.set(FIELDENABLE_FIELDID,fieldSwitchInfo);
        fieldSwitch.set("offer",offerId);
        // Uses the same page key that updateFieldSwitch later passes to the SQL update, so that
        // update can find this row.
        fieldSwitch.set("pagekey","tso_somk_offerbase");
        HELPER.saveOne(fieldSwitch);
    }

    /**
     * 更新页面字段组的信息到缓存中
     */
    public void updateFieldSrcToPageCache(OfferFieldEnableEnum enableEnum, IFormView formView,
                                          String... controlIds) {
        FormShowParameter formShowParameter = formView.getFormShowParameter();
        // Forms opened in view mode leave the cached switches untouched.
        if (formShowParameter.getStatus() == OperationStatus.VIEW) {
            return;
        }
        IPageCache pageCache    = formView.getPageCache();
        String     fieldSrcObjStr = pageCache.get("fieldSwitchCacheKey");
        if (HRStringUtils.isEmpty(fieldSrcObjStr)) {
            return;
        }
        JSONObject fieldSrcObj = JSONObject.parseObject(fieldSrcObjStr);
        for (String controlId : controlIds) {
            // Only control ids already in the cached JSON are changed; ids not found there are
            // ignored rather than added.
            if (fieldSrcObj.containsKey(controlId)) {
                // Stores the enum's ordinal as an integer; getInfoFormCache reads it back as text.
                fieldSrcObj.put(controlId, enableEnum.ordinal());
            }
        }
        // 更新到缓存中
        pageCache.put("fieldSwitchCacheKey", fieldSrcObj.toJSONString());
    }

    /******************单例模式*****************************/
    public static OfferFieldEditSwitchHelper getInstance() {
        return Instance.FIELDENABLEHELPER_INSTANCE;
    }

    private static class Instance {
        /**
         * Holder class: the single instance is created on the first getInstance call, and the
         * private constructor blocks other instances.
         */
        private static OfferFieldEditSwitchHelper FIELDENABLEHELPER_INSTANCE = new OfferFieldEditSwitchHelper();
    }

    /**
     * 单例模式
     */
    private OfferFieldEditSwitchHelper() {

    }
    /******************单例模式******************************/
}
