// Stand-in for the host platform (kd.bos): list plug-in base; the list view calls these, not the real platform.
package kd.bos.list.plugin;

public abstract class ListPluginBase extends kd.bos.form.plugin.AbstractFormPlugin {
  public void setFilter(kd.bos.form.events.SetFilterEvent e) { }
  public void filterColumnSetFilter(kd.bos.form.events.SetFilterEvent e) { }
  public void filterContainerInit(kd.bos.form.events.FilterContainerInitArgs e) { }
  public void filterContainerBeforeF7Select(kd.bos.form.field.events.BeforeFilterF7SelectEvent e) { }
  public void beforeCreateListColumns(kd.bos.form.events.BeforeCreateListColumnsArgs e) { }
  public void beforePackageData(kd.bos.entity.datamodel.events.BeforePackageDataEvent e) { }
  public void packageData(kd.bos.entity.datamodel.events.PackageDataEvent e) { }
  public void beforeShowBill(kd.bos.list.events.BeforeShowBillFormEvent e) { }
  public void billListHyperLinkClick(kd.bos.form.events.HyperLinkClickArgs e) { }
}
