package kd.bos.form.field;

import java.util.*;
import java.math.BigDecimal;

public class BasedataEdit extends FieldEdit {
  public void addBeforeF7SelectListener(kd.bos.form.field.events.BeforeF7SelectListener l){ }
}
