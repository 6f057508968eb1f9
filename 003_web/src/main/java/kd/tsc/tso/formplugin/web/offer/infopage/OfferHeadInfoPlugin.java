/*
 * After data binding, sets the header to view-only and loads the offer, either by its own id or
 * through the bill. It writes that offer and a name suffix text to the model, then builds an
 * OfferHeadInfoBO and hands it to OfferHeadFormPluginService to set up the page. Clicks on the
 * appfilevector control go to the same service in both the before-click and click handlers.
 */
package kd.tsc.tso.formplugin.web.offer.infopage;

import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.tsc.tso.business.domain.offer.bo.OfferHeadInfoBO;
import kd.tsc.tso.business.domain.offer.helper.OfferBillServiceHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferOnlyViewHelper;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.business.domain.offer.service.head.OfferHeadFormPluginService;
import kd.tsc.tso.business.domain.offer.service.head.OfferHeadInfoService;
import kd.tsc.tso.common.constants.offer.OfferHeadInfoConstants;
import kd.tsc.tso.common.constants.offer.multilanguage.OfferMultilingualConstants;
import kd.tsc.tso.formplugin.web.offer.AbstractOfferDynamicFramePlugin;

/**
 * Offer头部信息: header of the offer page (tso_somk_offerheadbase, tso_offerhead_base, param id = offer id)
 * and of the offer bill page (tso_somk_offerheadbill, tso_offerhead_bill, param id = bill id).
 */
public class OfferHeadInfoPlugin extends AbstractOfferDynamicFramePlugin implements OfferHeadInfoConstants {

    private final OfferHeadInfoService headInfoService = OfferHeadInfoService.getInstance();

    private final OfferHeadFormPluginService formPluginService = OfferHeadFormPluginService.getInstance();

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        // Registers appfilevector so that its clicks reach beforeClick and click.
        this.addClickListeners(KEY_APP_FILE_VECTOR);
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        OfferOnlyViewHelper.onlyViewForHeadInfo(getView());
        // Only these two form ids are treated as bill headers. Any other form id, such as
        // tso_offerhead_base, loads the offer directly by the page's id.
        boolean isBill = List.of("tso_somk_offerheadbill", "tso_offerhead_bill").contains(getView().getFormShowParameter().getFormId());
        Long pkId = headInfoService.getPkId(getView());
        // The offer is set first: the copy header reads its business unit from it.
        DynamicObject offer = isBill ? OfferBillServiceHelper.getInstance().getOfferByBillDt(OfferBillServiceHelper.getInstance().queryOne(pkId))
                : OfferServiceHelper.getInstance().queryOne(pkId);
        this.getModel().setValue(KEY_OFFER, offer);
        this.getModel().setValue(KEY_NOTICE, OfferMultilingualConstants.getOfferNameSuffix());
        // isBill picks both the offer lookup above and which builder reads the view here, so the
        // two always refer to the same kind of page.
        OfferHeadInfoBO headInfoBO = isBill ? headInfoService.getOfferHeadInfoBoForBill(getView())
                : headInfoService.getOfferHeadInfoBoForBase(getView());
        formPluginService.initPageInfo(getView(), headInfoBO);
    }

    @Override
    public void beforeClick(BeforeClickEvent beforeClickEvent) {
        super.beforeClick(beforeClickEvent);
        // The event is passed on unfiltered, whichever registered control raised it.
        formPluginService.handleCddNameBeforeClickEvt(beforeClickEvent, this.getView());
    }

    @Override
    public void click(EventObject eventObject) {
        super.click(eventObject);
        formPluginService.handleCddNameLblClickEvt(eventObject, this.getView());
    }
}
