/*
 * Fills the tabs of an offer approval page. Tabs flagged false in the supplied map are hidden.
 * Then, depending on one permission result from the "offerapprove" checker and on the calling app
 * id, the original resume, applicant resume, changed-resume and interview assessment sub-forms are
 * loaded into their containers. Last, a letter preview is shown unless the page's custom
 * parameters carry "hideOfferLetter". Every sub-form is opened through the plugin's view with
 * showForm in InContainer style. A nested enum holds one shared instance, and isNeedApprove
 * separately reads the audit setting of the offer configuration.
 */
package kd.tsc.tso.business.domain.offer.service.approve;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.helper.OfferLetterServiceHelper;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;
import kd.tsc.tso.common.enums.offer.OfferApproveEnum;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tspr.business.domain.appfile.AppFileHelper;
import kd.tsc.tspr.business.domain.appfile.form.AppFileTabHelper;
import kd.tsc.tsrbd.business.domain.config.service.BizConfigParamHelper;
import kd.tsc.tsrbd.business.domain.perm.offerapprove.CheckPermFactory;
import kd.tsc.tsrbd.business.domain.perm.offerapprove.OfferApproveCheckPerm;

public class OfferApproveService {
    private static final Log LOGGER = LogFactory.getLog(OfferApproveService.class);


    public void showTabContant(DynamicObject offerDynamic, Map<String, Boolean> tabBtnMap, AbstractFormPlugin plugin,
        String appId) {
        LOGGER.info("OfferApproveService-showTabContant-tabBtnMap:{}", tabBtnMap);
        // An empty offer returns before any tab is hidden, so the page keeps whatever visibility
        // it already had.
        if (HRObjectUtils.isEmpty(offerDynamic)) {
            return;
        }
        // The offer must carry an app file, because its id and resume reference are read without a
        // null check.
        DynamicObject appfileDynamic = offerDynamic.getDynamicObject("appfile");
        long appFileId = appfileDynamic.getLong("id");
        Long resumId = appfileDynamic.getLong("appres.id");
        // The helper is built on the entity type of the appres reference, so the complete resume
        // record is reloaded by its id rather than the partial reference being used.
        HRBaseServiceHelper baseServiceHelper =
            new HRBaseServiceHelper(appfileDynamic.getDynamicObject("appres").getDataEntityType().getName());
        DynamicObject appresDynamic = baseServiceHelper.queryOne("id", resumId);
        // 隐藏不需要展示的tab
        Iterator<Map.Entry<String, Boolean>> entryIterator = tabBtnMap.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Boolean> entry = entryIterator.next();
            if (!entry.getValue()) {
                plugin.getView().setVisible(Boolean.FALSE, entry.getKey());
                entryIterator.remove();
            }
        }
        // The visibility check is made once and reused by every tab block below.
        OfferApproveCheckPerm checkPerm = (OfferApproveCheckPerm)CheckPermFactory.getInstance().getCheckPerm("offerapprove");
        boolean isVisible = checkPerm.isVisible(plugin);
        // 填充简历页面tab
        if (!HRObjectUtils.isEmpty(tabBtnMap.get("taboriginrsmtab"))) {
            if (isVisible) {
                // The cached flag only lifts the permission check when it parses as true; a
                // missing or empty value keeps the check.
                String skipCheckPerm = plugin.getPageCache().get("skipCheckPerm");
                AppFileTabHelper.previewOriginalResume(appFileId, "taboriginrsmtab", appresDynamic,
                        "taboriginrsm_panel", plugin.getView(),
                        HRStringUtils.isNotEmpty(skipCheckPerm) && Boolean.parseBoolean(skipCheckPerm));
            } else {
                plugin.getView().setVisible(false, "taboriginrsmtab");
            }
        }

        // 填充应聘者页面显示tab
        if (!HRObjectUtils.isEmpty(tabBtnMap.get("tabapprsmtab"))) {
            if (isVisible) {
                // For the "tsrsc" app the resume opens through showResumePage; any other app id
                // uses the app file helper's resume page in view mode.
                if (HRStringUtils.equals("tsrsc", appId)) {
                    showResumePage("tabapprsm_panel", plugin, appresDynamic);
                } else {
                    AppFileTabHelper.showAppResPage("tabapprsm_panel", "", plugin, appresDynamic, OperationStatus.VIEW);
                }
            } else {
                // Without permission, the changed-resume tab is hidden together with the applicant
                // resume tab.
                plugin.getView().setVisible(false, new String[] {"tabapprsmtab", "tabsrscarfmrsm"});
            }

        }

        // 填充异动简历页签tab
        if (isVisible && tabBtnMap.getOrDefault("tabsrscarfmrsm", Boolean.FALSE)) {
            initSrscarfmrsmTab(appfileDynamic, plugin);
        }

        if (HRStringUtils.equals("tsrsc", appId)) {
            // 填充面试评估页签tab
            if (isVisible && tabBtnMap.getOrDefault("tabevaltab", Boolean.FALSE)) {
                String skipCheckPerm = plugin.getPageCache().get("skipCheckPerm");
                AppFileTabHelper.initInterviewAssessTab("evalflex", appFileId, plugin.getView(),
                        HRStringUtils.isNotEmpty(skipCheckPerm) && Boolean.parseBoolean(skipCheckPerm));
            } else {
                plugin.getView().setVisible(false, "tabevaltab");
            }
        } else {
            // 填充面试评估页签tab
            if (!AppFileTabHelper.isShowAssessInfoTab(appfileDynamic)) {
                plugin.getView().setVisible(Boolean.FALSE, "tabevaltab");
            }
            Optional.ofNullable(tabBtnMap.get("tabevaltab")).ifPresent(v -> {
                AppFileTabHelper.initInterviewAssess("interview_panel", appFileId, plugin.getView(),
                    OperationStatus.VIEW);
                AppFileTabHelper.initFilterFeedback("filterfeedback_panel", appFileId, plugin.getView(),
                    OperationStatus.VIEW);
            });
        }

        // Offer预览
        Map<String, Object> customParams = plugin.getView().getFormShowParameter().getCustomParams();
        // Only the presence of the key matters; any value, even false, suppresses the letter
        // preview.
        if(!customParams.containsKey("hideOfferLetter")){
            openOfferLetter(plugin,offerDynamic);
        }

    }

	/**
	 * Opens the resume form "tstpm_scsrrsm" in view mode inside the container named by targetKey.
	 * Access is granted outright when the page cache flag is true or the checker lets the current
	 * user skip the check. Otherwise hasRight is left at its default. Closing the form calls back
	 * to the plugin with action id "tstpm_srrsm".
	 */
	public void showResumePage(String targetKey, AbstractFormPlugin plugin, DynamicObject appRes) {
		BaseShowParameter appResShowParameter = new BaseShowParameter();
		appResShowParameter.setPkId(appRes.getPkValue());
		// 创建授权逻辑
        String skipCheckPerm = plugin.getPageCache().get("skipCheckPerm");
		if (HRStringUtils.isNotEmpty(skipCheckPerm) && Boolean.parseBoolean(skipCheckPerm)) {
			appResShowParameter.setHasRight(true);
		} else {
			OfferApproveCheckPerm checkPerm = (OfferApproveCheckPerm)CheckPermFactory.getInstance().getCheckPerm("offerapprove");
			boolean isSkipCheckPerm =
            checkPerm.skipCheckPerm(plugin.getView(), RequestContext.get().getCurrUserId());
			if (isSkipCheckPerm) {
				appResShowParameter.setHasRight(true);
			}
		}
		appResShowParameter.setFormId("tstpm_scsrrsm");
		appResShowParameter.setStatus(OperationStatus.VIEW);
		appResShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
		appResShowParameter.setSendToClient(true);
		appResShowParameter.getOpenStyle().setTargetKey(targetKey);
		appResShowParameter.setCloseCallBack(new CloseCallBack(plugin, "tstpm_srrsm"));
		plugin.getView().showForm(appResShowParameter);
	}


    /**
     * 填充异动简历显示tab
     */
    private void initSrscarfmrsmTab(DynamicObject appFile, AbstractFormPlugin plugin) {
        if (!HRObjectUtils.isEmpty(appFile)) {
            // The app file is re-queried for its changed-resume field; if no record comes back,
            // the tab is left empty.
            DynamicObject arfDy = AppFileHelper.queryOne(appFile.getLong("id"), "arfrsm");
            if (!HRObjectUtils.isEmpty(arfDy)) {
                long arfrsmId = arfDy.getLong("arfrsm.id");
                BaseShowParameter appResShowParameter = new BaseShowParameter();
                appResShowParameter.setPkId(arfrsmId);
                appResShowParameter.setFormId("tstpm_srscarfmrsm");
                appResShowParameter.setStatus(OperationStatus.VIEW);
				// 创建授权逻辑(通知任务页面增加特殊处理)
				String appId = plugin.getView().getParentView().getFormShowParameter().getAppId();
				if (HRStringUtils.equals(appId, "wftask")) {
					appResShowParameter.setHasRight(true);
				}
                appResShowParameter.getOpenStyle().setShowType(ShowType.InContainer);
                appResShowParameter.setSendToClient(true);
                appResShowParameter.getOpenStyle().setTargetKey("tabsrscarfmrsm");
                plugin.getView().showForm(appResShowParameter);
            }
        }

    }

    /**
     * Offer预览逻辑
     */
    private void openOfferLetter(AbstractFormPlugin plugin, DynamicObject offerObj) {
        String letterContent;
        DynamicObject letter = offerObj.getDynamicObject("offerletter");
        if (HRObjectUtils.isEmpty(letter)) {
            letterContent = OfferAttachmentService.getInstance().generateLetterContent(Boolean.TRUE, offerObj);
        } else {
            DynamicObject letterStatus = letter.getDynamicObject("letterstatus");
            DynamicObject letterInfo =
                OfferLetterServiceHelper.getInstance().queryOne(Long.valueOf(letter.getLong("id")));
            if (!HRObjectUtils.isEmpty(letterStatus) && OfferLetterStatus.ALR_SEND.getCode() == letterStatus.getLong("id")) {
                letterContent = letterInfo.getString("sendlettercontent_tag");
            } else {
                letterContent = letterInfo.getString("lettercontent_tag");
            }
        }
        // Empty content, from any of the three sources, means no preview form is opened.
        if (HRStringUtils.isEmpty(letterContent)) {
            return;
        }
        FormShowParameter letterParameter = new FormShowParameter();
        letterParameter.setFormId("tso_offerletter_preview");
        letterParameter.getOpenStyle().setTargetKey("offerlettertab");
        letterParameter.getOpenStyle().setShowType(ShowType.InContainer);
        letterParameter.setCustomParam("content", letterContent);
        letterParameter.setCustomParam("offerid", offerObj.getPkValue());
        plugin.getView().showForm(letterParameter);
    }


    /**
     * The enum constant is created once when the enum is first used, and its constructor builds
     * the single service instance it hands out.
     */
    public enum Singleton {
        /**
         * 单例
         */
        INSTANCE;
        private OfferApproveService instance;

        Singleton() {
            instance = new OfferApproveService();
        }

        public OfferApproveService getInstance() {
            return instance;
        }
    }


    /**
     * Returns true only when the "audit" setting of "tsrbd_offerconfig" maps to NEED_APPROVE. A
     * null setting, NOT_NEED_APPROVE or a code matching no enum value all give false.
     */
    public boolean isNeedApprove(){
        Object auditSetting = new BizConfigParamHelper().get("tsrbd_offerconfig", "audit");
        if (Objects.isNull(auditSetting)) {
            return false;
        }
        OfferApproveEnum enumByCode = OfferApproveEnum.getEnumByCode(auditSetting.toString());
        if (enumByCode == OfferApproveEnum.NEED_APPROVE) {
            return true;
        } else if (enumByCode == OfferApproveEnum.NOT_NEED_APPROVE) {
            return false;
        }
        return false;
    }
}
