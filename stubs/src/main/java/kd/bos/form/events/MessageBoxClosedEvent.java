// Stand-in for the host platform (kd.bos): a confirm box was answered, not the real platform.
package kd.bos.form.events;

import java.util.EventObject;

public class MessageBoxClosedEvent extends EventObject {
  private final String callBackId;
  private final kd.bos.form.MessageBoxResult result;

  public MessageBoxClosedEvent(Object s, String callBackId, kd.bos.form.MessageBoxResult result) {
    super(s);
    this.callBackId = callBackId;
    this.result = result;
  }
  public String getCallBackId() { return callBackId; }
  public kd.bos.form.MessageBoxResult getResult() { return result; }
}
