// Stand-in for the host platform (kd.bos): an attachment list; holds what is bound to it, not the real platform.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.UploadListener;

public class AttachmentPanel extends Control {
  public void bindData(Object data) { getState().put("value", data); }
  @SuppressWarnings("unchecked")
  public List<Map<String, Object>> getAttachmentData() {
    return (List<Map<String, Object>>) getState().computeIfAbsent("value", k -> new ArrayList<Map<String, Object>>());
  }
  /** Not kept: no run uploads. */
  public void addUploadListener(UploadListener l) { }
}
