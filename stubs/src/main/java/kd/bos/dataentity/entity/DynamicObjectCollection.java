// Stand-in for the host platform (kd.bos): entry rows / multi-select values, not the real platform.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private final DynamicObjectType type;

    public DynamicObjectCollection(DynamicObjectType type) {
        this.type = type;
    }

    /** The row type; new rows are {@code new DynamicObject(getDynamicObjectType())}. */
    public DynamicObjectType getDynamicObjectType() {
        return type;
    }
}
