/*
 * Fills the header embedded in the induction page. It loads the induction record by the page's
 * primary key and fills the bill number, recruitment type, applicant, apply date, status text and
 * style, and business unit. The number, type, applicant, date and status go through an
 * OfferHeadInfoBO rendered by OfferHeadFormPluginService. The apply date, status and business unit
 * labels are then also set directly. Clicks on the application-file control are listened for, and
 * both the before-click and click events are passed to the same service.
 */
package kd.tsc.tso.formplugin.web.induction.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventObject;
import java.util.Objects;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.Label;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.tsc.tso.business.domain.induction.helper.InductionFormHelper;
import kd.tsc.tso.business.domain.offer.bo.OfferHeadInfoBO;
import kd.tsc.tso.business.domain.offer.helper.OfferOnlyViewHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferStatusHelper;
import kd.tsc.tso.business.domain.offer.service.head.OfferHeadFormPluginService;
import kd.tsc.tso.business.domain.offer.service.head.OfferHeadInfoService;
import kd.tsc.tso.common.constants.offer.OfferHeadInfoConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.common.enums.induction.InductionStatus;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tso.formplugin.web.offer.AbstractOfferDynamicFramePlugin;
import kd.tsc.tsrbd.common.utils.DateUtils;

/**
 * 入职申请头部信息
 */
public class InductionInfoHeadPlugin extends AbstractOfferDynamicFramePlugin implements OfferHeadInfoConstants {

    /**
     * Resolves the page's primary key, the applicant name and the status value for the header.
     */
    private final OfferHeadInfoService headInfoService = OfferHeadInfoService.getInstance();

    private final OfferHeadFormPluginService formPluginService = OfferHeadFormPluginService.getInstance();

    private final OfferServiceHelper offerServiceHelper = OfferServiceHelper.getInstance();

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);

        // 注册点击监听
        this.addClickListeners(KEY_APP_FILE_VECTOR);

    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);

        OfferOnlyViewHelper.onlyViewForHeadInfo(getView());

        // The page's primary key must resolve to an existing induction record, since every later
        // step reads from it.
        DynamicObject inductionObj = InductionFormHelper.Singleton.INSTANCE.getInstance().queryOne(headInfoService.getPkId(getView()));

        this.getModel().setValue(KEY_OFFER, inductionObj);
        this.getModel().setValue(KEY_NOTICE, OfferMultilingualConstants.getOfferNameSuffix());

        OfferHeadInfoBO headInfoBO = new OfferHeadInfoBO();
        headInfoBO.setNumber(inductionObj.getString("number"));
        // A recruitment type must be set on the record; requireNonNull throws NullPointerException
        // when it is missing.
        headInfoBO.setRecruitType(Objects.requireNonNull(inductionObj.getDynamicObject("recrutyp")).getString("name"));

        OperationStatus pageStatus = this.getView().getFormShowParameter().getStatus();
        // 设置申请者
        headInfoBO.setApplicantName(this.headInfoService.getApplicantName(pageStatus, inductionObj));
        // 设置申请日期
        headInfoBO.setApplyTime(this.getApplyTime(pageStatus, inductionObj));
        headInfoBO.setOfferStatus(this.headInfoService.getStatus(inductionObj));
        // initPageInfo renders the BO. The labels below are then set directly, so their values are
        // the ones shown.
        formPluginService.initPageInfo(this.getView(), headInfoBO);
        Label applyTimeLbl = this.getView().getControl(KEY_APPLY_TIME);
        // Sets the apply-time label again from a second getApplyTime call, which gives the same
        // date text for the same inputs.
        applyTimeLbl.setText(this.getApplyTime(pageStatus, inductionObj));
        // 获取拟录用状态
        String inductionStatus = inductionObj.getString("inductionstatus");
        // Maps the stored status code to its enum. The enum's name fills the label, and the enum
        // also selects the label style set below.
        InductionStatus inductionStatusEnum = InductionStatus.getInductionStatus(inductionStatus);
        Label statusLbl = this.getView().getControl(KEY_STATUS);
        statusLbl.setText(inductionStatusEnum.getName());
        // 获取所属组织
        Label busunitname = this.getView().getControl(KEY_BUS_UNIT_NAME);
        busunitname.setText(inductionObj.getString("busunit.name"));

        // 设置状态标签样式
        this.getView().updateControlMetadata(KEY_STATUS, OfferStatusHelper.getStatusMetaDataMap(inductionStatusEnum));
    }

    private String getApplyTime(OperationStatus pageStatus, DynamicObject inductionObj) {
        // Returns "-" when the entity was loaded without an applytime property.
        if (!OfferUtils.checkHasProperty(inductionObj, "applytime")) {
            return "-";
        }

        Date applyTime = null;
        // A stored date prints as yyyy-MM-dd. An unset date shows today's date in EDIT status and
        // "-" in any other status.
        if (inductionObj.getDate("applytime") == null) {
            if (pageStatus == OperationStatus.EDIT) {
                applyTime = DateUtils.nowDateTime();
            }
        } else {
            applyTime = inductionObj.getDate("applytime");
        }
        if (Objects.isNull(applyTime)) {
            return "-";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(applyTime);
    }

    @Override
    public void beforeClick(BeforeClickEvent beforeClickEvent) {
        super.beforeClick(beforeClickEvent);
        // The before-click and click events for the candidate-name label are both handled by
        // OfferHeadFormPluginService.
        formPluginService.handleCddNameBeforeClickEvt(beforeClickEvent, this.getView());
    }

    @Override
    public void click(EventObject eventObject) {
        super.click(eventObject);
        formPluginService.handleCddNameLblClickEvt(eventObject, this.getView());
    }

}
