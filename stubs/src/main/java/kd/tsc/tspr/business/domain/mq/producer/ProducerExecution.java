// Stand-in for a sibling application (kd.tsc.tspr): message producer that records and applies messages in the in-memory store, not the real application.
package kd.tsc.tspr.business.domain.mq.producer;

import java.util.Date;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;

/**
 * Every message is recorded as a "tspr_mqmessage" row (targetapp, content = JSON text, createtime). Messages to
 * "tspr" carrying "offerChange" [{appFileId, offerId, offerStatus}] are applied: the application file
 * (tspr_appfile) gets {@code offer} = offerId and {@code offerstatus} = offerStatus.
 */
public class ProducerExecution {
    public static void handleExecution(String targetApp, Map<String, Object> content) {
        String json = JSON.toJSONString(content);
        DynamicObject message = Store.newObject("tspr_mqmessage");
        message.set("targetapp", targetApp);
        message.set("content", json);
        message.set("createtime", new Date());
        Store.save(message);
        JSONArray changes = JSONObject.parseObject(json).getJSONArray("offerChange");
        if (!"tspr".equals(targetApp) || changes == null) {
            return;
        }
        for (int i = 0; i < changes.size(); i++) {
            JSONObject change = changes.getJSONObject(i);
            DynamicObject appFile = Store.load("tspr_appfile", change.getLongValue("appFileId"));
            if (appFile != null) {
                appFile.set("offer", change.getLongValue("offerId"));
                appFile.set("offerstatus", change.getLong("offerStatus"));
                Store.save(appFile);
            }
        }
    }
}
