// Stand-in for the host platform (kd.bos): a form is about to close, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeClosedEvent extends EventObject {
  private boolean cancel, checkDataChange = true;

  public BeforeClosedEvent(Object s) { super(s); }
  public void setCheckDataChange(boolean b) { checkDataChange = b; }
  public boolean isCheckDataChange() { return checkDataChange; }
  public void setCancel(boolean b) { cancel = b; }
  public boolean isCancel() { return cancel; }
}
