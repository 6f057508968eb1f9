package kd.bos.form.control;

import java.util.*;
import java.math.BigDecimal;

public class AttachmentPanel extends Control {
  public void bindData(Object data){ }
  public List<Map<String, Object>> getAttachmentData(){ return null; }
}
