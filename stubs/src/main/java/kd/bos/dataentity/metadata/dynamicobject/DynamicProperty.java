// Stand-in for the host platform (kd.bos): one property of an entity type, not the real platform.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;

    public DynamicProperty(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** No captions here: the caption is the property name. */
    public LocaleString getDisplayName() {
        return new LocaleString(name);
    }
}
