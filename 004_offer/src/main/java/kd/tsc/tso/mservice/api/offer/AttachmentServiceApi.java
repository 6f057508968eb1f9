package kd.tsc.tso.mservice.api.offer;

import java.util.List;
import java.util.Map;

/**
 * Remote service API of the offer application: attachments of offers.
 */
public interface AttachmentServiceApi {

    /**
     * The attachments of the offer of application file appid, of the given attachment source, as
     * attachment-panel maps.
     */
    List<Map<String, Object>> getOfferAttachmentList(Long appid, Integer attachmentSource);
}
