// Stand-in for Realm Java 3.x (io.realm.RealmSchema): the class schemas that the generated
// io/realm/WeighInInfoRealmProxy.java declares and the column info it asks for, kept from when
// Realm.getTable opened the class's table. Part of the in-memory Realm stand-in.
package io.realm;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.realm.internal.ColumnInfo;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<String, RealmObjectSchema>();
    final Map<Class<? extends RealmModel>, ColumnInfo> columnInfo = new HashMap<Class<? extends RealmModel>, ColumnInfo>();

    public boolean contains(String className) {
        return classes.containsKey(className);
    }

    public RealmObjectSchema create(String className) {
        // Unlike Realm, this stub does not reject a null or empty class name.
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    public RealmObjectSchema get(String className) {
        return classes.get(className);
    }

    ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        return columnInfo.get(clazz);
    }
}
