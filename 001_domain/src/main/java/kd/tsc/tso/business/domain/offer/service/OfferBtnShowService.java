package kd.tsc.tso.business.domain.offer.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tsc.tso.business.domain.offer.service.btnservice.abandon.OfferBaseAbandonService;
import kd.tsc.tso.business.domain.offer.service.btnservice.delete.OfferBillDeleteService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.OfferBaseSubmitService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.OfferBillSubmitService;
import kd.tsc.tso.business.domain.offer.service.btnservice.submit.helper.OfferBaseSubmitHelper;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Which toolbar buttons the offer page and the offer bill page show. A button shows when its action
 * applies to the record and the user holds its permission item; in edit status save and cancel show,
 * and submit (which saves the page first) where the record may be submitted. Left: buttons to show,
 * right: buttons to hide.
 */
public class OfferBtnShowService {

    private static final String BTN_MODIFY = "bar_modify";
    private static final String BTN_SAVE = "bar_save";
    private static final String BTN_CANCEL = "bar_cancel";
    private static final String BTN_SUBMIT = "bar_submit";
    private static final String BTN_ABANDON = "bar_abandon";
    private static final String BTN_DELETE = "bar_delete";

    /** Buttons checked against OfferPermService's permission items here; submit checks its own. */
    private static final List<String> PERM_BUTTONS = Arrays.asList(BTN_MODIFY, BTN_SAVE, BTN_ABANDON, BTN_DELETE);

    public static Pair<List<String>, List<String>> getBaseShowButtons(IFormView view) {
        DynamicObject offer = view.getModel().getDataEntity(true);
        List<String> buttons = Arrays.asList(BTN_MODIFY, BTN_SAVE, BTN_CANCEL, BTN_SUBMIT, BTN_ABANDON);
        List<String> visible = new ArrayList<>(buttons.size());
        OfferBaseSubmitHelper submitHelper = OfferBaseSubmitHelper.getInstance();
        if (isEdit(view)) {
            visible.addAll(Arrays.asList(BTN_SAVE, BTN_CANCEL));
        } else {
            // An offer is changed on its own page while it is drafted and has no bill to edit instead.
            if (submitHelper.verifyOfferStatus(offer) && submitHelper.verifyAuditStatus(offer)) {
                visible.add(BTN_MODIFY);
            }
            if (OfferBaseAbandonService.getInstance().isVisible(offer)) {
                visible.add(BTN_ABANDON);
            }
        }
        if (OfferBaseSubmitService.getInstance().isVisible(offer) && submitHelper.verifyPerm(offer)) {
            visible.add(BTN_SUBMIT);
        }
        return partByPerm(buttons, visible, "tso_somk_offerbase", offer);
    }

    public static Pair<List<String>, List<String>> getBillShowButtons(IFormView view) {
        DynamicObject bill = view.getModel().getDataEntity(true);
        List<String> buttons = Arrays.asList(BTN_MODIFY, BTN_SAVE, BTN_CANCEL, BTN_SUBMIT, BTN_DELETE);
        List<String> visible = new ArrayList<>(buttons.size());
        if (isEdit(view)) {
            visible.addAll(Arrays.asList(BTN_SAVE, BTN_CANCEL));
        } else {
            // A bill still open (a draft or one sent back, not deleted) may be changed or deleted.
            if (HRStringUtils.isEmpty(OfferBillDeleteService.getInstance().checkCondition(bill))) {
                visible.add(BTN_MODIFY);
                visible.add(BTN_DELETE);
            }
        }
        if (OfferBillSubmitService.getInstance().isVisible(bill)) {
            visible.add(BTN_SUBMIT);
        }
        return partByPerm(buttons, visible, "tso_somk_offerbill", bill);
    }

    private static boolean isEdit(IFormView view) {
        return view.getFormShowParameter().getStatus() == OperationStatus.EDIT;
    }

    /**
     * Drops the visible buttons whose permission item the user lacks on the record's business unit.
     */
    private static Pair<List<String>, List<String>> partByPerm(List<String> buttons, List<String> visible,
                                                               String entityId, DynamicObject record) {
        List<String> needPerm = visible.stream().filter(PERM_BUTTONS::contains).collect(Collectors.toList());
        List<String> shown = new ArrayList<>(visible);
        shown.removeAll(needPerm);
        shown.addAll(OfferPermService.getInstance().verifyHasPerm(needPerm, entityId, record.getLong("busunit.id")));
        List<String> hidden = new ArrayList<>(buttons);
        hidden.removeAll(shown);
        return Pair.of(shown, hidden);
    }
}
