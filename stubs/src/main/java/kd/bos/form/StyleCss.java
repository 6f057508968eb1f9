// Stand-in for the host platform (kd.bos): size of a modal window, not kept (no client window here), not the real platform.
package kd.bos.form;

public class StyleCss {
  public void setWidth(String w) { }
  public void setHeight(String h) { }
}
