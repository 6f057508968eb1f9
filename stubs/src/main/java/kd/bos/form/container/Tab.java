// Stand-in for the host platform (kd.bos): a tab container, not the real platform.
package kd.bos.form.container;

import kd.bos.form.control.events.TabSelectListener;

public class Tab extends kd.bos.form.control.Control {
  public void activeTab(String tabKey) { getState().put("value", tabKey); }
  /** Not kept: no run switches tabs. */
  public void addTabSelectListener(TabSelectListener l) { }
}
