// Stand-in for a sibling application (kd.tsc.tsrbd): organisation views read from the in-memory store, not the real application.
package kd.tsc.tsrbd.business.application.external.org;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.Store;
import kd.bos.orm.query.QFilter;

/** Org view membership: entity bos_org_structure {view: view number, org: ref bos_org, parent: ref bos_org, empty at the root}. */
public class BizOrgUnitService {
    /** Id of the root org of org view "24", or null when that view has no root. */
    public static Long getView24RootOrgId() {
        for (DynamicObject row : Store.query("bos_org_structure", new QFilter("view", "=", "24"))) {
            if (row.getLong("parent.id") == 0L && row.getLong("org.id") != 0L) {
                return row.getLong("org.id");
            }
        }
        return null;
    }
}
