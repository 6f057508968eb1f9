// Stand-in for the host platform (kd.bos): lookup callback, not the real platform.
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
  void beforeF7Select(BeforeF7SelectEvent e);
}
