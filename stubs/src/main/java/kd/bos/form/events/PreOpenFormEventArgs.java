package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class PreOpenFormEventArgs extends EventObject {
  public PreOpenFormEventArgs(Object s) { super(s); }
  public kd.bos.form.FormShowParameter getFormShowParameter(){ return null; }
  public void setCancel(boolean b){ }
  public void setCancelMessage(String msg){ }
}
