package kd.bos.mvc;

import java.util.*;
import java.math.BigDecimal;

public class SessionManager {
  public static SessionManager getCurrent(){ return null; }
  public kd.bos.form.IFormView getView(String pageId){ return null; }
}
