// Stand-in for the host platform (kd.bos): entity type = name + the properties declared or set so far, not the real platform.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicObjectType {
    private final String name;
    private final Map<String, DynamicProperty> properties = new LinkedHashMap<>();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    /** A snapshot of the properties, so callers may set values while iterating. */
    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection list = new DataEntityPropertyCollection();
        list.addAll(properties.values());
        return list;
    }

    /** Declares a property (metadata), unless already known. */
    public void addProperty(String name) {
        properties.computeIfAbsent(name, DynamicProperty::new);
    }
}
