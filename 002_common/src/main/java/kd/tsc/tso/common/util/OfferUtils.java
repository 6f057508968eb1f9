package kd.tsc.tso.common.util;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tsc.tso.common.enums.TSOPreDataEnum;

/**
 * Small helpers shared by the offer services and pages.
 */
public final class OfferUtils {

    /** Value of the application file's filestatus while the candidate is in process. */
    private static final String APP_FILE_IN_PROCESS = "1";

    public static String getSelectProperties(String... props) {
        return String.join(",", props);
    }

    /** Sets creator and createtime when empty, and modifier and modifytime, to the current user and now. */
    public static void updateOperateInfo(DynamicObject obj) {
        long userId = RequestContext.get().getCurrUserId();
        Date now = new Date();
        if (obj.get("creator") == null) {
            obj.set("creator", userId);
        }
        if (obj.get("createtime") == null) {
            obj.set("createtime", now);
        }
        obj.set("modifier", userId);
        obj.set("modifytime", now);
    }

    public static void updateModifyInfo(DynamicObject obj) {
        obj.set("modifier", RequestContext.get().getCurrUserId());
        obj.set("modifytime", new Date());
    }

    /**
     * True when the application file is in process. A reference that lacks filestatus is
     * reloaded from its entity.
     */
    public static boolean checkAppFileInProcess(DynamicObject appFile) {
        if (appFile == null) {
            return false;
        }
        if (!checkHasProperty(appFile, "filestatus") || appFile.get("filestatus") == null) {
            appFile = BusinessDataServiceHelper.loadSingle(appFile.getPkValue(), appFile.getDataEntityType().getName());
            if (appFile == null) {
                return false;
            }
        }
        return APP_FILE_IN_PROCESS.equals(appFile.getString("filestatus"));
    }

    public static boolean checkHasProperty(DynamicObject obj, String prop) {
        return obj != null && obj.getDynamicObjectType().getProperties().containsKey(prop);
    }

    /** Id of a reference field, 0 when it is empty. */
    public static Long getDynamicObjectFieldId(DynamicObject obj, String field) {
        DynamicObject ref = obj.getDynamicObject(field);
        return ref == null ? 0L : ref.getLong("id");
    }

    public static boolean hasPeriodTerm(DynamicObject offer) {
        return "1".equals(offer.getString("ishaveperiodterm"));
    }

    /** True for the preset "other" abandon reason, which needs a description. */
    public static boolean abandonReasonIsOth(DynamicObject reason) {
        return reason != null && reason.getLong("id") == TSOPreDataEnum.ABANDON_REASON_OTHER.getId();
    }
}
