// Stand-in for the host platform (kd.bos): tab-switch callback, not the real platform.
package kd.bos.form.control.events;

public interface TabSelectListener {
  void tabSelected(TabSelectEvent e);
}
