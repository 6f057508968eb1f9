package kd.tsc.tso.business.domain.offer.helper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.form.operate.MutexHelper;
import kd.bos.servicehelper.user.UserServiceHelper;

/**
 * The platform data edit lock on a record (entity + pk), as taken by a modify operation and released
 * by save, submit, cancel and close. Releasing a lock nobody holds does nothing.
 */
public class OfferEditMutexHelper {

    public static final String OFFER_ENTITY = "tso_somk_offerbase";

    public static void releaseMutex(Long offerId) {
        MutexHelper.release(OFFER_ENTITY, offerId);
    }

    public static void releaseMutexIfIsCurrentUser(long offerId) {
        releaseIfCurrentUser(OFFER_ENTITY, offerId);
    }

    /** Releases the current user's lock on the view's own entity and the given pk. */
    public static void releaseMutexIfIsCurrentUser(IFormView view, long id) {
        releaseIfCurrentUser(view.getModel().getDataEntity().getDataEntityType().getName(), id);
    }

    /** Takes the edit lock for the current user; false when another user holds it. */
    public static boolean require(String entityKey, Object pk) {
        return MutexHelper.require(entityKey, pk, RequestContext.get().getCurrUserId());
    }

    /** Name of the other user holding the lock; null when it is free or held by the current user. */
    public static String getOtherHolderName(String entityKey, Object pk) {
        Long holder = MutexHelper.getLockUser(entityKey, pk);
        if (holder == null || holder == RequestContext.get().getCurrUserId()) {
            return null;
        }
        List<Map<String, Object>> users = UserServiceHelper.getUserInfoByID(Collections.singletonList(holder));
        return users == null || users.isEmpty() ? String.valueOf(holder) : String.valueOf(users.get(0).get("name"));
    }

    private static void releaseIfCurrentUser(String entityKey, Object pk) {
        Long holder = MutexHelper.getLockUser(entityKey, pk);
        if (holder != null && holder == RequestContext.get().getCurrUserId()) {
            MutexHelper.release(entityKey, pk);
        }
    }

    private OfferEditMutexHelper() {
    }
}
