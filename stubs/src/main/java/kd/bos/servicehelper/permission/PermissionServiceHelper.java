package kd.bos.servicehelper.permission;

import java.util.*;
import java.math.BigDecimal;

public class PermissionServiceHelper {
  public static int checkPermission(Long userId, Long orgId, String appId, String entityNumber, String permItemId){ return 0; }
  public static boolean checkPermission(long userId, String appId, String entityNumber, String permItemId){ return false; }
  public static boolean isSuperUser(long userId){ return false; }
}
