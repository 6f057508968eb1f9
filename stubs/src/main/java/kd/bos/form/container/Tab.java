package kd.bos.form.container;

import java.util.*;
import java.math.BigDecimal;

public class Tab extends kd.bos.form.control.Control {
  public void activeTab(String tabKey){ }
  public void addTabSelectListener(kd.bos.form.control.events.TabSelectListener l){ }
}
