package kd.tsc.tso.business.domain.offer.service;

import kd.bos.context.RequestContext;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.sdk.tsc.tso.extpoint.OfferListService;
import kd.tsc.tsrbd.business.application.external.auth.BizHRCSDataPermissionService;

/**
 * Default limit of the offer list: the rows the user's data rule allows under the offer "view"
 * permission item, the same rule the offer page checks when it opens. Extensions replace it.
 */
public class OfferListLimitService implements OfferListService {

    /**
     * Null (no limit) for a super user.
     */
    @Override
    public QFilter getPermFilter(SetFilterEvent setFilterEvent) {
        long currUserId = RequestContext.get().getCurrUserId();
        if (PermissionServiceHelper.isSuperUser(currUserId)) {
            return null;
        }
        return BizHRCSDataPermissionService.getDataRule(currUserId, "tsrsc", "tso_somk_offerbaseinfo",
                OfferPermService.VIEW_PERM, null);
    }
}
