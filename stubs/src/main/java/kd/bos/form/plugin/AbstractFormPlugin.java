// Stand-in for the host platform (kd.bos): form plug-in base; the view calls these, not the real platform.
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;

public abstract class AbstractFormPlugin implements IFormPlugin, ClickListener {
  private IFormView view;

  public void setView(IFormView view) { this.view = view; }
  public IFormView getView() { return view; }
  public IDataModel getModel() { return view.getModel(); }
  public IPageCache getPageCache() { return view.getPageCache(); }
  public <T extends Control> T getControl(String key) { return view.getControl(key); }
  public void addClickListeners(String... keys) {
    for (String key : keys) {
      view.getControl(key).addClickListener(this);
    }
  }
  /** Toolbar item clicks: the stand-in has no toolbar, its items are run as operations. */
  public void addItemClickListeners(String... keys) { }
  public void registerListener(EventObject e) { }
  public void preOpenForm(PreOpenFormEventArgs e) { }
  public void afterCreateNewData(EventObject e) { }
  public void afterLoadData(EventObject e) { }
  public void beforeBindData(EventObject e) { }
  public void afterBindData(EventObject e) { }
  public void beforeClick(BeforeClickEvent e) { }
  public void click(EventObject e) { }
  public void beforePropertyChanged(PropertyChangedArgs e) { }
  public void propertyChanged(PropertyChangedArgs e) { }
  public void beforeDoOperation(BeforeDoOperationEventArgs e) { }
  public void afterDoOperation(AfterDoOperationEventArgs e) { }
  public void confirmCallBack(MessageBoxClosedEvent e) { }
  public void closedCallBack(ClosedCallBackEvent e) { }
  public void beforeClosed(BeforeClosedEvent e) { }
  public void pageRelease(EventObject e) { }
}
