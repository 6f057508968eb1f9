/*
 * Static factories that build platform show parameters for opening offer-related pages. The pages
 * covered are offer detail in view or edit mode, the Moka offer detail, a header panel embedded in
 * a container, the application file, the offer bill, a modal letter preview and the change-letter
 * bill. Each method creates a fresh parameter object and sets the form id and show type. Most also
 * set the primary key, an operation status and a page id built by string concatenation, then
 * return the object for the caller to open. The methods keep no state and do not depend on one
 * another.
 */
package kd.tsc.tso.common.util;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;

public final class OfferShowParamUtils {

    /**
     * @param: offerPk
     * @description: offer详情信息页面-查看
     */
    public static FormShowParameter getOfferInfoParamView(String parentPageId, Object offerPk, String candidateName) {
        // Opens the offer detail form read-only in a new main tab.
        BillShowParameter offerFormShowParam = new BillShowParameter();
        String formId = "tso_offerbase_info";
        offerFormShowParam.setFormId(formId);
        offerFormShowParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        offerFormShowParam.setStatus(OperationStatus.VIEW);
        offerFormShowParam.setPkId(offerPk);
        // The page id concatenates parent page id, form id and pk. For example, parentPageId "p1"
        // and pk 100 give "p1tso_offerbase_info100", so the same inputs always produce the same
        // id.
        offerFormShowParam.setPageId(parentPageId + formId + offerPk);
        return offerFormShowParam;
    }

    /**
     * @param: offerPk
     * @description: 摩卡offer详情信息页面-查看
     */
    public static FormShowParameter getMokaOfferInfoParamView(String parentPageId, Object offerPk) {
        // Same steps as the view method above, but for the Moka offer detail form, so its page ids
        // use "tso_somk_offerbaseinfo" in the middle.
        BillShowParameter offerFormShowParam = new BillShowParameter();
        String formId = "tso_somk_offerbaseinfo";
        offerFormShowParam.setFormId(formId);
        offerFormShowParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        offerFormShowParam.setStatus(OperationStatus.VIEW);
        offerFormShowParam.setPkId(offerPk);
        offerFormShowParam.setPageId(parentPageId + formId + offerPk);
        return offerFormShowParam;
    }

    /**
     * @param: offerPk
     * @description: offer详情信息页面-编辑
     */
    public static FormShowParameter getOfferInfoParamEdit(String parentPageId, Object offerPk, String candidateName) {
        // Differs from the view variant only in EDIT status; for the same parent page and pk, it
        // builds the identical page id.
        BillShowParameter offerFormShowParam = new BillShowParameter();
        String formId = "tso_offerbase_info";
        offerFormShowParam.setFormId(formId);
        offerFormShowParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        offerFormShowParam.setPkId(offerPk);
        offerFormShowParam.setStatus(OperationStatus.EDIT);
        offerFormShowParam.setPageId(parentPageId + formId + offerPk);
        return offerFormShowParam;
    }

    /**
     * @param offerId offer id
     * @description 获取offer头部信息页面参数，嵌入 headinfopanel 容器
     */
    public static FormShowParameter getOfferHeadInfoParam(Long offerId, OperationStatus pageStatus, String entityId) {
        // Uses a plain FormShowParameter instead of a bill parameter. The offer id travels as
        // custom param "id" rather than as a pk, and the form opens inside the caller's
        // "headinfopanel" container. Both the form id and the status are supplied by the caller.
        FormShowParameter offerHeadInfoParam = new FormShowParameter();
        offerHeadInfoParam.setFormId(entityId);
        offerHeadInfoParam.getOpenStyle().setTargetKey("headinfopanel");
        offerHeadInfoParam.getOpenStyle().setShowType(ShowType.InContainer);
        offerHeadInfoParam.setCustomParam("id", offerId);
        offerHeadInfoParam.setStatus(pageStatus);
        return offerHeadInfoParam;
    }

    /**
     * @param appFileId
     * @description: 打开申请档案查看页面
     */
    public static FormShowParameter getAppFileParam(Long appFileId, String pageId) {
        BaseShowParameter appFileParam = new BaseShowParameter();
        appFileParam.setPkId(appFileId);
        appFileParam.setFormId("tsrsc_appfile_viewmabr");
        appFileParam.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        // Here the id order is key, then page id, then form id. For example, appFileId 5 and
        // pageId "p1" give "5p1tsrsc_appfile_viewmabr".
        appFileParam.setPageId(appFileId + pageId + "tsrsc_appfile_viewmabr");
        appFileParam.setStatus(OperationStatus.VIEW);
        // Three custom params go to the opened page: two Boolean.TRUE flags and parent_key
        // "offerlist".
        appFileParam.setCustomParam("isHideAllBtn", Boolean.TRUE);
        appFileParam.setCustomParam("isMinPage", Boolean.TRUE);
        appFileParam.setCustomParam("parent_key", "offerlist");
        return appFileParam;
    }

    /**
     * @param offerBillId
     * @description 打开offer单页面
     */
    public static FormShowParameter getOfferBillParam(Long offerBillId, String candidateName, String parentPageId) {
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setPkId(offerBillId);
        showParameter.setFormId("tso_somk_offerbillinfo");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setStatus(OperationStatus.VIEW);
        // The page id uses the literal "tso_offerbillinfo" plus the bill id, not the form id set
        // above. For example, "p1" and 7 give "p1tso_offerbillinfo7".
        showParameter.setPageId(parentPageId + "tso_offerbillinfo" + offerBillId);
        return showParameter;
    }

    /**
     * @param offerId
     * @param caption
     * @param content
     * @description 查看offer函的弹窗
     */
    public static FormShowParameter getPreviewLetterParam(Long offerId, String caption, String content) {
        // Opens as a modal with a fixed 800x680 px inline size. The offer id, a hide-button flag
        // and the letter content are passed as custom params, and the caption sets the dialog
        // title. No pk or page id is set.
        FormShowParameter formShowParameter = new FormShowParameter();
        formShowParameter.setFormId("tso_offerletter_preview");
        formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
        formShowParameter.setCustomParam("offerid", offerId);
        formShowParameter.setCustomParam("isHideButton", Boolean.TRUE);
        formShowParameter.setCustomParam("content", content);
        formShowParameter.setCaption(caption);
        StyleCss css = new StyleCss();
        css.setWidth("800px");
        css.setHeight("680px");
        formShowParameter.getOpenStyle().setInlineStyleCss(css);
        return formShowParameter;
    }

    /**
     * @param billId
     * @description 打开变更函页面
     */
    public static FormShowParameter getChangeLetterBillParam(Long billId, String parentPageId) {
        // Unlike the other bill helpers in this class, no operation status is set here; only the
        // form, show type, pk and page id are.
        BillShowParameter showParameter = new BillShowParameter();
        showParameter.setFormId("tso_changeletterbill");
        showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        showParameter.setPkId(billId);
        showParameter.setPageId(parentPageId + "tso_offerbillinfo" + billId);
        return showParameter;
    }

}
