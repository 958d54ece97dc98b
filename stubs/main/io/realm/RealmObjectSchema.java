// Stand-in for Realm Java 3.x (io.realm.RealmObjectSchema): the declared fields of one class, as
// built by the generated io/realm/WeighInInfoRealmProxy.java. Part of the in-memory Realm stand-in.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmObjectSchema {

    private final String className;
    private final List<Property> properties = new ArrayList<Property>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public void add(Property property) {
        properties.add(property);
    }
}
