// Stand-in for the host platform (kd.bos): click callbacks, not the real platform.
package kd.bos.form.control.events;

import java.util.EventObject;

public interface ClickListener {
  default void beforeClick(BeforeClickEvent e) {}
  default void click(EventObject e) {}
}
