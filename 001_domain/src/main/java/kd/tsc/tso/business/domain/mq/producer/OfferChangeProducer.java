package kd.tsc.tso.business.domain.mq.producer;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.tsc.tso.business.domain.mq.model.OfferChangeModel;
import kd.tsc.tspr.business.domain.mq.producer.ProducerExecution;

/**
 * Tells the recruitment-process application (tspr, owner of the application file) about changed
 * offer statuses, through the same producer the abandon service uses.
 */
public class OfferChangeProducer {

    /** Target application of the message. */
    public static final String TARGET_APP = "tspr";

    /** Key of the list of changes: maps with appFileId, offerId and offerStatus. */
    public static final String KEY_OFFER_CHANGE = "offerChange";

    /**
     * Publishes one message for the whole batch. An empty batch sends nothing. Failures propagate,
     * so a caller's transaction rolls back.
     */
    public static void sendOfferChangeBatch(List<OfferChangeModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        Map<String, Object> content = new HashMap<>(2);
        content.put(KEY_OFFER_CHANGE, JSON.toJSON(models));
        ProducerExecution.handleExecution(TARGET_APP, content);
    }

    private OfferChangeProducer() {
    }
}
