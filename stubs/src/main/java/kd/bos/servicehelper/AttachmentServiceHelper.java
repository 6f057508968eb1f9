// Stand-in for the host platform (kd.bos): attachments kept in the in-memory store (entity "bos_attachment"), not the real platform.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/** One row per attachment: formid, pkid, panel and the attachment map ("data"); a map with a known "uid" replaces it. */
public class AttachmentServiceHelper {
    private static final String ENTITY = "bos_attachment";

    /** attachmentData: panel key -> list of attachment maps (as an attachment panel holds them). */
    @SuppressWarnings("unchecked")
    public static void saveTempAttachments(String formId, Object pkId, String appId, Map<String, Object> attachmentData) {
        attachmentData.forEach((panel, list) -> {
            for (Map<String, Object> attachment : (List<Map<String, Object>>) list) {
                DynamicObject row = null;
                for (DynamicObject old : rows(formId, pkId, panel)) {
                    Object uid = ((Map<String, Object>) old.get("data")).get("uid");
                    if (uid != null && uid.equals(attachment.get("uid"))) {
                        row = old;
                    }
                }
                if (row == null) {
                    row = Store.newObject(ENTITY);
                    row.set("formid", formId);
                    row.set("pkid", pkId);
                    row.set("panel", panel);
                }
                row.set("data", new LinkedHashMap<>(attachment));
                Store.save(row);
            }
        });
    }

    /** The attachment maps bound to a panel of a record, in saving order (a new mutable list). */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> getAttachments(String formId, Object pkId, String panel) {
        List<Map<String, Object>> result = new ArrayList<>();
        rows(formId, pkId, panel).forEach(r -> result.add((Map<String, Object>) r.get("data")));
        return result;
    }

    private static List<DynamicObject> rows(String formId, Object pkId, String panel) {
        return Store.query(ENTITY, new QFilter("formid", "=", formId), new QFilter("pkid", "=", pkId),
            new QFilter("panel", "=", panel));
    }
}
