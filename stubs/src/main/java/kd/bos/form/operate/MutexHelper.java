// Stand-in for the host platform (kd.bos): edit locks in memory (entity + pk -> user id), not the real platform.
package kd.bos.form.operate;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

public class MutexHelper {
  private static final Map<String, Long> LOCKS = new ConcurrentHashMap<>();

  static {
    kd.bos.orm.Store.onClear(LOCKS::clear);
  }

  private static String key(String entity, Object pk) { return entity + "#" + pk; }

  /** Takes the lock for the user; true when it is now the user's (also when it already was). */
  public static boolean require(String entity, Object pk, long userId) {
    Long holder = LOCKS.putIfAbsent(key(entity, pk), userId);
    return holder == null || holder == userId;
  }
  /** The user holding the lock, or null. */
  public static Long getLockUser(String entity, Object pk) { return LOCKS.get(key(entity, pk)); }
  public static void release(String entity, Object pk) { LOCKS.remove(key(entity, pk)); }
  /** Releases the lock on the view's record when the current user holds it. */
  public static void release(IFormView view) {
    DynamicObject data = view.getModel().getDataEntity();
    LOCKS.remove(key(data.getDataEntityType().getName(), data.getPkValue()), RequestContext.get().getCurrUserId());
  }
  /** Live map of the locks ("entity#pk" -> user id), for a run to read or clear; Store.clear() empties it. */
  public static Map<String, Long> getLocks() { return LOCKS; }
}
