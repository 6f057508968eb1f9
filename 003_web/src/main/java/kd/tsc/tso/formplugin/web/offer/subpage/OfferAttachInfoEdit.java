package kd.tsc.tso.formplugin.web.offer.subpage;

import java.util.EventObject;

import kd.bos.form.control.AttachmentPanel;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.tsc.tso.business.domain.offer.service.OfferAttachmentService;

/**
 * Attachment subpage of an offer (tso_social_offerattach). Its panel shows the attachments stored for
 * the offer of param id (a copy: its source), so the offer page's save and submit keep them under
 * their offer.
 */
public class OfferAttachInfoEdit extends HRDynamicFormBasePlugin {

    @Override
    public void afterBindData(EventObject eventObject) {
        super.afterBindData(eventObject);
        Object offerId = this.getView().getFormShowParameter().getCustomParam("id");
        AttachmentPanel attachmentPanel = this.getView().getControl("attachmentpanelap");
        // 绑定offer已保存的附件
        attachmentPanel.bindData(OfferAttachmentService.getInstance().getOfferAttachment(Long.parseLong(String.valueOf(offerId))));
    }
}
