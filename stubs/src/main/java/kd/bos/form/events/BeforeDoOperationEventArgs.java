// Stand-in for the host platform (kd.bos): an operation is about to run, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeDoOperationEventArgs extends EventObject {
  private boolean cancel;

  public BeforeDoOperationEventArgs(Object source) { super(source); }
  public void setCancel(boolean b) { cancel = b; }
  public boolean isCancel() { return cancel; }
}
