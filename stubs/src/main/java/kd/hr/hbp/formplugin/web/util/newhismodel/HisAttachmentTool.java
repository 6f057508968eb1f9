// Stand-in for the HR base layer (kd.hr.hbp): hooks a plug-in to the attachment panels of its page, not the real layer.
package kd.hr.hbp.formplugin.web.util.newhismodel;

import kd.bos.form.IFormView;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.events.UploadListener;
import kd.bos.mvc.FormView;

public class HisAttachmentTool {
  public static void registerAttachments(IFormView view, UploadListener listener) {
    for (String key : ((FormView) view).getControlKeys(AttachmentPanel.class)) {
      AttachmentPanel panel = view.getControl(key);
      panel.addUploadListener(listener);
    }
  }
}
