package kd.tsc.tso.business.domain.offer.service;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.tsc.tso.business.domain.mq.model.OfferChangeModel;
import kd.tsc.tso.business.domain.mq.producer.OfferChangeProducer;
import kd.tsc.tso.business.domain.offer.service.head.OfferHeadInfoService;
import kd.tsc.tso.common.enums.offer.status.IOfferStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterReplyStatus;
import kd.tsc.tso.common.enums.offer.status.OfferLetterStatus;
import kd.tsc.tso.common.enums.offer.status.OfferStatus;
import kd.tsc.tso.common.util.OfferStatusUtil;

/**
 * Sends the offers' current status to their application files, in one batch message.
 */
public class SyncOfferStatusToAppFileService {

    /**
     * The status sent is the one the offer header shows (offer, letter or reply status), so a
     * passed offer reports its letter state as the submit without approval does.
     */
    public static void syncOfferStatusToAppFile(DynamicObject[] offers) {
        List<OfferChangeModel> models = new ArrayList<>(offers.length);
        for (DynamicObject offer : offers) {
            OfferChangeModel model = new OfferChangeModel();
            model.setAppFileId(offer.getLong("appfile.id"));
            model.setOfferId(offer.getLong("id"));
            model.setOfferStatus(getStatusCode(offer));
            models.add(model);
        }
        OfferChangeProducer.sendOfferChangeBatch(models);
    }

    private static Long getStatusCode(DynamicObject offer) {
        IOfferStatus status = OfferHeadInfoService.getInstance().getStatus(offer);
        if (status instanceof OfferStatus) {
            return ((OfferStatus) status).getCode();
        }
        if (status instanceof OfferLetterReplyStatus) {
            return ((OfferLetterReplyStatus) status).getCode();
        }
        // A sent letter without a reply yet reports the letter status.
        return status == null ? OfferStatusUtil.getLetterStatusByOffer(offer).getCode() : ((OfferLetterStatus) status).getCode();
    }
}
