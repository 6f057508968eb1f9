/*
 * Screens the offer copy operation from a list view and refreshes the list when the offer page
 * closes. beforeDoOperation acts only on a Copy operation with key "copy". It cancels with a tip
 * unless the view is a list, at most one row is selected, the candidate's application file is in
 * process, the offer status is discarded or apply-terminated, and the candidate has no other valid
 * offer. The checks run in that order, and the first failure stops the rest.
 */
package kd.tsc.tso.formplugin.web.moka.offer.btnplugin;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.operate.Copy;
import kd.bos.list.IListView;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;
import kd.tsc.tso.common.util.OfferUtils;
import kd.tsc.tso.formplugin.web.offer.btnplugin.AbstractOfferButtonPlugin;

public class MkOfferBtnCopyPlugin extends AbstractOfferButtonPlugin {

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs eventArgs) {
        super.beforeDoOperation(eventArgs);
        Object source = eventArgs.getSource();
        // Any other operation passes through after the base class handling.
        if (!checkIsCopyButton(source)) {
            return;
        }

        if (!(this.getView() instanceof IListView)) {
            this.getView().showTipNotification("only in list");
            eventArgs.setCancel(true);
            return;
        }

        validateData(eventArgs);
    }

    private void validateData(BeforeDoOperationEventArgs args) {
        IListView listView = (IListView) this.getView();
        ListSelectedRowCollection selectedRows = listView.getSelectedRows();
        // Only more than one row is rejected; the offer checked is then taken from the current
        // selected row.
        if (selectedRows.size() > 1) {
            this.getView().showTipNotification(ResManager.loadKDString("只能对单个Offer进行复制。",
                    "OfferBtnCopyPlugin_0", "tsc-tso-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }

        // The primary key is read through its string form, then loaded as the full offer for the
        // checks below.
        Long currentOfferId = Long.parseLong(listView.getCurrentSelectedRowInfo().getPrimaryKeyValue().toString());
        DynamicObject offerInfo = OfferServiceHelper.getInstance().queryOne(currentOfferId);
        if (!OfferUtils.checkAppFileInProcess(offerInfo.getDynamicObject("appfile"))) {
            this.getView().showTipNotification(ResManager.loadKDString("只能对流程中的候选人进行复制。",
                    "OfferBtnCopyPlugin_3", "tsc-tso-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }

        // 只有已废弃或者申请终止的Offer可复制
        OfferStatus offerStatus = OfferStatusUtil.getOfferStatus(offerInfo);
        // Example: an offer in ALR_DISCARD or APPLY_TERM passes; any other status cancels the
        // copy.
        if (offerStatus != OfferStatus.ALR_DISCARD && offerStatus != OfferStatus.APPLY_TERM) {
            this.getView().showTipNotification(ResManager.loadKDString("只能对Offer状态为已废弃/申请终止的Offer进行复制。",
                    "OfferBtnCopyPlugin_5", "tsc-tso-formplugin", new Object[0]));
            args.setCancel(true);
            return;
        }
        // 验证候选人不能有其他有效的offer
        DynamicObject appFile = offerInfo.getDynamicObject("appfile");
        // Looks up valid offers by the application file id; a non-empty result cancels, and since
        // this is the last check, no return follows.
        DynamicObject[] validOffers = OfferServiceHelper.getInstance()
                .getValidDynamicObjectByAppIdList(Collections.singletonList(appFile.getLong("id")));
        if (validOffers.length > 0) {
            this.getView().showTipNotification(ResManager.loadKDString("候选人存在其他有效的Offer。",
                    "OfferBtnCopyPlugin_4", "tsc-tso-formplugin", new Object[0]));
            args.setCancel(true);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
        super.closedCallBack(closedCallBackEvent);
        // offer页面关闭后刷新页面
        if (closedCallBackEvent.getActionId().equals("offerInfoPageClose")) {
            this.getView().invokeOperation("refresh");
        }
    }

    private boolean checkIsCopyButton(Object source) {
        if (!(source instanceof Copy)) {
            return false;
        }
        Copy copy = (Copy) source;
        // The operation key must be exactly "copy"; other Copy operations are ignored by the
        // checks.
        return copy.getOperateKey().equals("copy");
    }
}
