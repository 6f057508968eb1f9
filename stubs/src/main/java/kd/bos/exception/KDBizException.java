package kd.bos.exception;

import java.util.*;
import java.math.BigDecimal;

public class KDBizException extends RuntimeException {
  public KDBizException(String message) { super(message); }
}
