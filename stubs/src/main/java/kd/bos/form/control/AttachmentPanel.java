// Stand-in for the host platform (kd.bos): an attachment list; holds what is bound to it, not the real platform.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.UploadListener;

public class AttachmentPanel extends Control {
  /** What was bound or already kept: the host's save keeps only the rest. */
  private final List<Object> kept = new ArrayList<>();

  @SuppressWarnings("unchecked")
  public void bindData(Object data) {
    getState().put("value", data);
    kept.clear();
    kept.addAll((List<Object>) data);
  }
  @SuppressWarnings("unchecked")
  public List<Map<String, Object>> getAttachmentData() {
    return (List<Map<String, Object>>) getState().computeIfAbsent("value", k -> new ArrayList<Map<String, Object>>());
  }
  /** The attachments added since they were bound or last taken; they count as kept from now on. */
  public List<Map<String, Object>> takeAdded() {
    List<Map<String, Object>> added = new ArrayList<>(getAttachmentData());
    added.removeAll(kept);
    kept.addAll(added);
    return added;
  }
  /** Not kept: no run uploads. */
  public void addUploadListener(UploadListener l) { }
}
