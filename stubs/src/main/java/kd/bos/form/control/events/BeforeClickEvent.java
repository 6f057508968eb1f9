// Stand-in for the host platform (kd.bos): before a control is clicked, not the real platform.
package kd.bos.form.control.events;

import java.util.EventObject;

public class BeforeClickEvent extends EventObject {
  private boolean cancel;

  public BeforeClickEvent(Object s) { super(s); }
  /** true = the click does not happen. */
  public void setCancel(boolean cancel) { this.cancel = cancel; }
  public boolean isCancel() { return cancel; }
}
