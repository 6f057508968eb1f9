// Stand-in for the host platform (kd.bos): who hears that a child form closed, not the real platform.
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class CloseCallBack {
  private final IFormPlugin plugin;
  private final String className, actionId;

  public CloseCallBack(IFormPlugin plugin, String actionId) {
    this.plugin = plugin;
    this.className = plugin.getClass().getName();
    this.actionId = actionId;
  }
  /** The opener's plug-in of this class gets the callback. */
  public CloseCallBack(String className, String actionId) {
    this.plugin = null;
    this.className = className;
    this.actionId = actionId;
  }
  public IFormPlugin getPlugin() { return plugin; }
  public String getClassName() { return className; }
  public String getActionId() { return actionId; }
}
