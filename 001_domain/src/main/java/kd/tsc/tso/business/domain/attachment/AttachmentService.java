package kd.tsc.tso.business.domain.attachment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.servicehelper.AttachmentServiceHelper;

/**
 * The attachments bound to an attachment panel of a record, as the maps AttachmentPanel.bindData
 * takes.
 */
public class AttachmentService {

    /** Attachment map key holding its source code; an attachment without it was uploaded on the page. */
    public static final String KEY_SOURCE = "source";

    /** Where an attachment comes from. */
    public enum AttachmentSource {
        /** Every attachment. */
        ALL(0),
        /** Uploaded on the page by the recruiter. */
        UPLOAD(1),
        /** Handed in by the candidate. */
        CANDIDATE(2);

        private final int code;

        AttachmentSource(int code) {
            this.code = code;
        }

        /** Null for an unknown code. */
        public static AttachmentSource getCode(Integer code) {
            for (AttachmentSource source : values()) {
                if (code != null && source.code == code) {
                    return source;
                }
            }
            return null;
        }
    }

    /** A new, mutable list; empty when the panel holds nothing. */
    public List<Map<String, Object>> getAttachmentList(String formId, Object pk, String panelKey) {
        List<Map<String, Object>> attachments = AttachmentServiceHelper.getAttachments(formId, pk, panelKey);
        return attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
    }

    /** Only the attachments of the given source. */
    public List<Map<String, Object>> getAttachmentList(String formId, Object pk, String panelKey, AttachmentSource source) {
        List<Map<String, Object>> attachments = getAttachmentList(formId, pk, panelKey);
        if (source == AttachmentSource.ALL) {
            return attachments;
        }
        return attachments.stream().filter(attachment -> source == AttachmentSource.getCode(
                ((Number) attachment.getOrDefault(KEY_SOURCE, AttachmentSource.UPLOAD.code)).intValue()))
                .collect(Collectors.toList());
    }

    public enum Singleton {
        INSTANCE;

        private final AttachmentService instance = new AttachmentService();

        public AttachmentService getInstance() {
            return instance;
        }
    }
}
