package kd.bos.form.field;

import java.util.*;
import java.math.BigDecimal;

public class FieldEdit extends kd.bos.form.control.Control {
  public void setMustInput(boolean must){ }
  public kd.bos.dataentity.entity.LocaleString getDisplayName(){ return null; }
}
