// Stand-in for a sibling application (kd.sdk.tsc): the offer-list extension point, not the real SDK.
package kd.sdk.tsc.tso.extpoint;

import kd.bos.form.events.SetFilterEvent;
import kd.bos.orm.query.QFilter;

/** Extension point of the offer list: an extra permission filter, or null for none. */
public interface OfferListService {
    QFilter getPermFilter(SetFilterEvent e);
}
