package kd.bos.servicehelper.user;

import java.util.*;
import java.math.BigDecimal;

public class UserServiceHelper {
  public static List<Map<String, Object>> getUserInfoByID(List<Long> userIds){ return null; }
}
