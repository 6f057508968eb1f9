/*
 * Decides whether the current user may act on offers by turning form operation codes into
 * permission item ids and asking the platform permission service. PERM_MAP, filled once by the
 * static block, is the shared lookup that every check uses, and an operation code with no entry is
 * passed on as a null item id. The instance methods check against the "tsrsc" application, and the
 * static overload takes the application id from the caller. The single instance comes from
 * getInstance, because the constructor is private.
 */
package kd.tsc.tso.business.domain.offer.service;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.AppMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.tsc.tsrbd.common.utils.TSCRequestContext;
import kd.tsc.tsrbs.business.domain.rsm.common.RsmCommonService;

/**
 * @Description offer相关的权限
 */
public class OfferPermService {



    private static final Log logger = LogFactory.getLog(OfferPermService.class);


    /**
     *
     * 校验当前人是否有申请这条申请那维护的编辑权限
     * @param offerInfo offer信息
     * @return true 有授权 false 没有授权
     */
    public boolean verifyHasAppFilePerm(final DynamicObject offerInfo) {

        // A missing application file or recruit type ends the check with false before the
        // application-file service is called.
        DynamicObject appFile = offerInfo.getDynamicObject("appfile");
        if (HRObjectUtils.isEmpty(appFile)) {
            logger.error("appFile is empty");
            return false;
        }

        DynamicObject recruitType = offerInfo.getDynamicObject("recrutyp");
        if (HRObjectUtils.isEmpty(recruitType)) {

            logger.error("recruitType is empty");
            return false;

        }

       // The result comes only from the id of the opened application-file entity. Any value other
       // than the empty string counts as permission.
       String openAppFileEntity = RsmCommonService.getOpenAppFileEntityId(appFile.getLong("id"));
       return !"".equals(openAppFileEntity);


    }
    /**
     * 校验是否有功能权限(同时校验方案和权限项)
     *
     * @param operateCode 操作标识 如tso_offer的操作代码bar_submit
     * @param entityId 实体id
     * @param useOrgId  所属组织
     * @return true 有权限 false 没有权限
     */
    public boolean verifyHasPerm(String operateCode,String entityId,Long  useOrgId) {
        // The application id is looked up on every call rather than cached, so each check resolves
        // "tsrsc" again.
        final String appId = AppMetadataCache.getAppInfo("tsrsc").getId();

        // The user id from the request context is parsed to a Long. The operation code is turned
        // into its permission item through PERM_MAP before the call.
        int hasPerm = PermissionServiceHelper.checkPermission(Long.valueOf(TSCRequestContext.getUserId()), useOrgId, appId, entityId, PERM_MAP.get(operateCode));
        logger.info("verifyHasFunctionPerm,userName:{},appId:{},entity:{},operateCode:{},userOrgId:{};perm:{}",
                TSCRequestContext.getUserName(), appId, entityId, operateCode, useOrgId,hasPerm);
        // The service returns an int, and only 1 is treated as granted.
        return hasPerm == 1;
    }

    /**
     * 过滤出有权限的操作代码，同一权限项只校验一次
     *
     * @param operateCodeList 操作代码列表
     * @param entityId 实体id
     * @param userOrgId 所属组织
     * @return 有权限的操作代码
     */
     public List<String> verifyHasPerm(List<String> operateCodeList,String entityId,long userOrgId) {

         // Only permission items already granted are stored here, so a denied item is checked
         // again for every code that maps to it.
         final List<String> hasPermItems = new ArrayList<>(operateCodeList.size());

         // The input order is kept. For example, ["bar_send", "bar_resend"] map to equal item
         // values, so if "bar_send" passes, "bar_resend" is kept without a second service call.
         return operateCodeList.stream().filter(operateCode -> {
                  String operatePermItem = PERM_MAP.get(operateCode);
                  if (hasPermItems.contains(operatePermItem)) {
                      return true;
                  }
                 boolean hasPerm = this.verifyHasPerm(operateCode,entityId,userOrgId);
                 if (hasPerm) {
                      hasPermItems.add(operatePermItem);
                      return true;
                 } else {
                      return false;
                 }
         }).collect(Collectors.toList());
     }

    /**
     * 指定应用下的权限校验
     * @param operateCode 操作代码
     * @param entityId 实体id
     * @param useOrgId 所属组织
     * @param appId 应用id
     * @return true 有权限 false 没有权限
     */
    public static boolean verifyHasPerm(String operateCode,String entityId,Long  useOrgId,String appId) {
        // Each argument must be non-null, and a null one throws NullPointerException before any
        // service call.
        Objects.requireNonNull(operateCode);
        Objects.requireNonNull(entityId);
        Objects.requireNonNull(useOrgId);
        Objects.requireNonNull(appId);

        int hasPerm = PermissionServiceHelper.checkPermission(Long.valueOf(TSCRequestContext.getUserId()), useOrgId, appId, entityId, PERM_MAP.get(operateCode));
        logger.info("OfferPermService.verifyHasPerm userOrgId:{}, perm:{}", useOrgId, hasPerm);
        return hasPerm == 1;
    }

    /**
     * Keys are form operation codes and values are permission item ids. It is a mutable HashMap
     * written only by the static block below.
     */
    private static final Map<String, String> PERM_MAP = Maps.newHashMapWithExpectedSize(16);
    /**
     * Equals the "btn_new_offer" key mapped to NEW_OFFER_PERM in the static block.
     */
    public final static String KEY_NEW_OFFER = "btn_new_offer";
    //编辑
    public final static String EDIT_PERM = "4715a0df000000ac";
    //放弃
    public final static String ABANDON_PERM ="0=KX5+R7YTRT";
    //重新发送
    public final static String RESEND_PERM="1IR6ID9X8/GP";
    //发送
    public final static String SEND_PERM="1IR6ID9X8/GP";
    //延期发送
    public final static String DELAY_SEND_PERM="2209ZWI4D5RL";
    //查看
    public final static String VIEW_PERM="47150e89000000ac";
    //新建
    public final static String NEW_OFFER_PERM="1IR6LQ/8AA+B";
    //保存
    public final static String SAVE_PERM="0=KX5+QVF5+R";
    //删除
    public final static String DELETE_PERM="4715e1f1000000ac";
    //导出
    public final static String EXPORTLIST_PERM="4730fc9f000004ae";
    //提交
    public final static String SUBMIT_PERM="804f6478000000ac";
    //撤销提交
    public final static String UNSUBMIT_PERM="80513207000000ac";
    //更新有效期
    public final static String CHANGE_VALID_TIME_PERM="220=3A=3P719";

    public final static String  END_INDUCTION ="2NPTLZ+CG1+/";

    public final static String  START_INDUCTION ="2NPTJV=VDLVR";

    public final static String GET_OFFER = "2OI4=1O5+Y7U";
    //复制
    public final static String COPY_PERM = "4730fc9f000020ae";
    //延期答复
    public final static String  DELAY_REPLY="2FTUW+B4TJZ2";


    static{
        //菜单权限
        PERM_MAP.put("bar_modify", EDIT_PERM);
        PERM_MAP.put("bar_save", SAVE_PERM);
        PERM_MAP.put("bar_abandon", ABANDON_PERM);
        PERM_MAP.put("bar_resend", RESEND_PERM);
        PERM_MAP.put("bar_send", SEND_PERM);
        PERM_MAP.put("bar_delete", DELETE_PERM);
        PERM_MAP.put("btn_view", VIEW_PERM);
        PERM_MAP.put("btn_new_offer", NEW_OFFER_PERM);
        PERM_MAP.put("exportlist", EXPORTLIST_PERM);
        PERM_MAP.put("bar_submit", SUBMIT_PERM);
        PERM_MAP.put("bar_unsubmit", UNSUBMIT_PERM);
        PERM_MAP.put("bar_chgvalidtime", CHANGE_VALID_TIME_PERM);
        PERM_MAP.put("bar_delaysend", DELAY_SEND_PERM);
        PERM_MAP.put("bar_copy", COPY_PERM);
        PERM_MAP.put("bar_delayedreply", DELAY_REPLY);
        PERM_MAP.put("btn_startinduction", START_INDUCTION);
        PERM_MAP.put("btn_endinduction", END_INDUCTION);
        PERM_MAP.put("btn_getoffer", GET_OFFER);

    }
    //内部类单例
    public  static OfferPermService getInstance() {return Instance.OFFER_PERM_INSTANCE; }
    /**
     * Holder idiom: the instance is created when getInstance first loads this class, and the JVM's
     * class initialisation makes that happen once.
     */
    private static class Instance {
        private static OfferPermService OFFER_PERM_INSTANCE = new OfferPermService();
    }
    private OfferPermService() {}
}
