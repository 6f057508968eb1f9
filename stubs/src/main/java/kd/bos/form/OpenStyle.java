// Stand-in for the host platform (kd.bos): how and where a form opens, not the real platform.
package kd.bos.form;

public class OpenStyle {
  private ShowType showType;
  private String targetKey;

  public void setShowType(ShowType t) { showType = t; }
  public ShowType getShowType() { return showType; }
  public void setTargetKey(String key) { targetKey = key; }
  public String getTargetKey() { return targetKey; }
  /** Not kept: there is no client window here. */
  public void setInlineStyleCss(StyleCss css) { }
}
