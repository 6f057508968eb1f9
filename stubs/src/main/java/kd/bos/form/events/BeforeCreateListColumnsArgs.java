package kd.bos.form.events;

import java.util.*;
import java.math.BigDecimal;

public class BeforeCreateListColumnsArgs extends EventObject {
  public BeforeCreateListColumnsArgs(Object s) { super(s); }
  public List<kd.bos.list.IListColumn> getListColumns(){ return null; }
}
