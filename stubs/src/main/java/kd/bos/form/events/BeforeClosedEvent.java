// Stand-in for the host platform (kd.bos): a form is about to close, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeClosedEvent extends EventObject {
  private boolean cancel;

  public BeforeClosedEvent(Object s) { super(s); }
  /** Not kept: the stand-in host closes without asking to save changes. */
  public void setCheckDataChange(boolean b) { }
  public void setCancel(boolean b) { cancel = b; }
  public boolean isCancel() { return cancel; }
}
