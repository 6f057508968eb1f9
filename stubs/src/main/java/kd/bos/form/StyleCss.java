// Stand-in for the host platform (kd.bos): size of a modal window, not the real platform.
package kd.bos.form;

public class StyleCss {
  private String width, height;

  public void setWidth(String w) { width = w; }
  public String getWidth() { return width; }
  public void setHeight(String h) { height = h; }
  public String getHeight() { return height; }
}
