// Stand-in for the host platform (kd.bos): a form is about to open, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

public class PreOpenFormEventArgs extends EventObject {
  private final kd.bos.form.FormShowParameter parameter;
  private boolean cancel;
  private String cancelMessage;

  public PreOpenFormEventArgs(Object s, kd.bos.form.FormShowParameter parameter) {
    super(s);
    this.parameter = parameter;
  }
  public kd.bos.form.FormShowParameter getFormShowParameter() { return parameter; }
  public void setCancel(boolean b) { cancel = b; }
  public boolean isCancel() { return cancel; }
  public void setCancelMessage(String msg) { cancelMessage = msg; }
  public String getCancelMessage() { return cancelMessage; }
}
