// Stand-in for the host platform (kd.bos): a child form has closed, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

public class ClosedCallBackEvent extends EventObject {
  private final String actionId;
  private final Object returnData;

  public ClosedCallBackEvent(Object s, String actionId, Object returnData) {
    super(s);
    this.actionId = actionId;
    this.returnData = returnData;
  }
  public String getActionId() { return actionId; }
  public Object getReturnData() { return returnData; }
}
