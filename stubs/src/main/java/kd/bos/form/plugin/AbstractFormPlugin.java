package kd.bos.form.plugin;

import java.util.*;
import java.math.BigDecimal;

public abstract class AbstractFormPlugin implements IFormPlugin, kd.bos.form.control.events.ClickListener {
  public void setView(kd.bos.form.IFormView view){ }
  public kd.bos.form.IFormView getView(){ return null; }
  public kd.bos.entity.datamodel.IDataModel getModel(){ return null; }
  public kd.bos.form.IPageCache getPageCache(){ return null; }
  public <T extends kd.bos.form.control.Control> T getControl(String key){ return null; }
  public void addClickListeners(String... keys){ }
  public void addItemClickListeners(String... keys){ }
  public void registerListener(EventObject e){ }
  public void preOpenForm(kd.bos.form.events.PreOpenFormEventArgs e){ }
  public void afterLoadData(EventObject e){ }
  public void beforeBindData(EventObject e){ }
  public void afterBindData(EventObject e){ }
  public void beforeClick(kd.bos.form.control.events.BeforeClickEvent e){ }
  public void click(EventObject e){ }
  public void beforePropertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs e){ }
  public void propertyChanged(kd.bos.entity.datamodel.events.PropertyChangedArgs e){ }
  public void beforeDoOperation(kd.bos.form.events.BeforeDoOperationEventArgs e){ }
  public void afterDoOperation(kd.bos.form.events.AfterDoOperationEventArgs e){ }
  public void confirmCallBack(kd.bos.form.events.MessageBoxClosedEvent e){ }
  public void closedCallBack(kd.bos.form.events.ClosedCallBackEvent e){ }
  public void beforeClosed(kd.bos.form.events.BeforeClosedEvent e){ }
  public void pageRelease(EventObject e){ }
}
