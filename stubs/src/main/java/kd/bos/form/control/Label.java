// Stand-in for the host platform (kd.bos): a label, not the real platform.
package kd.bos.form.control;

public class Label extends Control {
  public void setText(String text) { getState().put("value", text); }
}
