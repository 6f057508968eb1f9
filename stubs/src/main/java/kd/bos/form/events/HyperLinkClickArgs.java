// Stand-in for the host platform (kd.bos): a list hyperlink was clicked, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickArgs extends EventObject {
  private final String fieldName;
  private boolean cancel;

  public HyperLinkClickArgs(Object s, String fieldName) {
    super(s);
    this.fieldName = fieldName;
  }
  public void setCancel(boolean b) { cancel = b; }
  public boolean isCancel() { return cancel; }
  public String getFieldName() { return fieldName; }
}
