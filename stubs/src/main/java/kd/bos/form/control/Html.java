// Stand-in for the host platform (kd.bos): an HTML control, not the real platform.
package kd.bos.form.control;

public class Html extends Control {
  public void setConent(String html) { getState().put("value", html); }
}
