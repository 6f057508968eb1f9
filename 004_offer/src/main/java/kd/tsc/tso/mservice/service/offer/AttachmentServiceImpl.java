/*
 * Looks up the offer linked to an application file id and returns the attachment rows from that
 * offer's attachment panel for one attachment source. A null argument throws, while a missing
 * offer or an unrecognised source code gives an empty list.
 */
package kd.tsc.tso.mservice.service.offer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.tsc.tso.business.domain.attachment.AttachmentService;
import kd.tsc.tso.business.domain.offer.helper.OfferServiceHelper;
import kd.tsc.tso.mservice.api.offer.AttachmentServiceApi;

public class AttachmentServiceImpl implements AttachmentServiceApi {

  private static final Log LOG = LogFactory.getLog(AttachmentServiceImpl.class);
  private final OfferServiceHelper offerServiceHelper = OfferServiceHelper.getInstance();
  /**
   * Panel key passed to getAttachmentList to choose which attachment panel of the offer is read.
   */
  private static final String PANEL_ATTACHMENTPANELAP = "attachmentpanelap";

  private final AttachmentService attachmentService = AttachmentService.Singleton.INSTANCE.getInstance();

  @Override
  public List<Map<String, Object>> getOfferAttachmentList(Long appid, Integer attachmentSource) {
    // Both checks run before any query, so a null argument throws NullPointerException rather than
    // returning an empty list.
    Objects.requireNonNull(appid);
    Objects.requireNonNull(attachmentSource);

    //通过appid获取offer
    DynamicObject offerObj = offerServiceHelper.queryOne(new QFilter("appfile", "=", appid).toArray());
    //先判null，再构业务判断
    if (offerObj == null) {
      // This returns a fresh mutable list, unlike the shared immutable empty list returned below
      // for an unknown source.
      return new ArrayList<>();
    }
    LOG.info("AttachmentServiceImpl.getOfferAttachmentList offer : {} appid : {}",offerObj ,appid);
    AttachmentService.AttachmentSource attachmentCode = AttachmentService.AttachmentSource.getCode(attachmentSource);
    LOG.info("AttachmentServiceImpl.getOfferAttachmentList attachmentCode : {}",attachmentCode);
    // A null code means the integer matched no attachment source.
    if (attachmentCode == null) return Collections.emptyList();

    // Attachments are found by the offer's primary key under the tso_social_offerbase entity.
    return attachmentService.getAttachmentList("tso_social_offerbase", offerObj.getPkValue(), PANEL_ATTACHMENTPANELAP, attachmentCode);
  }

}
