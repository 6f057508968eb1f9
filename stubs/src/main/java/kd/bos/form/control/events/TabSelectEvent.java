// Stand-in for the host platform (kd.bos): a tab page was selected, not the real platform.
package kd.bos.form.control.events;

import java.util.EventObject;

public class TabSelectEvent extends EventObject {
  public TabSelectEvent(Object s) { super(s); }
}
