// Stand-in for Realm Java 3.x (io.realm.Realm): an in-memory object store. The real library needs
// native code that cannot load on this host, and the 3.x line is not served. It needs no
// Realm.init: getDefaultInstance opens the one store of the process. The store keeps, per model
// class, the stored objects themselves in insertion order; copyToRealm stores a field-by-field copy
// of an unmanaged object and returns that stored (managed) copy, so setters on objects read back
// from queries change the store. A class with a generated proxy (io/realm/WeighInInfoRealmProxy.java)
// also gets a Table over that same list of stored objects, and the proxies made for it are stored
// objects whose accessors read and write their own fields. Data is lost when the process ends.
package io.realm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;

public class Realm extends BaseRealm {

    private static Realm defaultInstance;

    private final Map<Class<?>, List<RealmObject>> store = new HashMap<Class<?>, List<RealmObject>>();
    private final SharedRealm sharedRealm = new SharedRealm(getPath());
    private boolean inTransaction;
    private Map<Class<?>, List<RealmObject>> beforeTransaction;

    private Realm(String path) {
        super(path);
    }

    public static synchronized Realm getDefaultInstance() {
        // Realm gives each thread its own instance, which it counts for close. Here every thread
        // shares the one made on the first call.
        if (defaultInstance == null) {
            defaultInstance = new Realm("default.realm");
        }
        return defaultInstance;
    }

    /**
     * Writes take effect at once. A transaction marks the span in which writes are allowed and
     * notes the objects each class stores when it begins, which cancelTransaction puts back. As in
     * Realm, a transaction cannot begin while another is open.
     */
    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        beforeTransaction = new HashMap<Class<?>, List<RealmObject>>();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : store.entrySet()) {
            beforeTransaction.put(entry.getKey(), new ArrayList<RealmObject>(entry.getValue()));
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
        beforeTransaction = null;
    }

    /**
     * Ends the transaction and stores again just the objects each class stored when it began:
     * objects added since become unmanaged and removed ones are managed again. Field values set
     * since then are not undone.
     */
    public void cancelTransaction() {
        checkInTransaction();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : store.entrySet()) {
            for (RealmObject object : entry.getValue()) {
                object.realm = null;
            }
            entry.getValue().clear();
            if (beforeTransaction.containsKey(entry.getKey())) {
                entry.getValue().addAll(beforeTransaction.get(entry.getKey()));
            }
            for (RealmObject object : entry.getValue()) {
                object.realm = this;
            }
        }
        inTransaction = false;
        beforeTransaction = null;
    }

    public boolean isInTransaction() {
        return inTransaction;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * An object already stored here is returned as it is. Any other object is copied field by
     * field into a new stored object, which is returned; the argument stays unmanaged.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        if (object.realm == this) {
            return object;
        }
        Class<E> clazz = (Class<E>) modelClass(object);
        E copy = newObject(clazz);
        try {
            for (Field field : persistedFields(clazz)) {
                field.set(copy, field.get(object));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        add(clazz, copy);
        return copy;
    }

    /**
     * Stores one new object per element of a JSON array. The keys are the model's field names;
     * absent keys keep the field's default and unknown keys are ignored. The whole array is read
     * before anything is stored, so a bad element stores nothing.
     */
    public <E extends RealmObject> void createAllFromJson(Class<E> clazz, String json) {
        checkInTransaction();
        if (json == null || json.isEmpty()) {
            return;
        }
        List<E> created = new ArrayList<E>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                E object = newObject(clazz);
                for (Field field : persistedFields(clazz)) {
                    if (item.has(field.getName())) {
                        field.set(object, jsonValue(item, field));
                    }
                }
                created.add(object);
            }
        } catch (JSONException e) {
            // Realm reports JSON it cannot read with RealmException. This stub throws
            // IllegalArgumentException instead.
            throw new IllegalArgumentException("Could not create " + clazz.getSimpleName() + " objects from JSON.", e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        for (E object : created) {
            add(clazz, object);
        }
    }

    /**
     * Removes every stored object of the class. The removed objects become unmanaged.
     */
    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        List<RealmObject> objects = objects(clazz);
        for (RealmObject object : objects) {
            object.realm = null;
        }
        objects.clear();
    }

    /**
     * This store offers no way to add change listeners, so there are none to remove.
     */
    public void removeAllChangeListeners() {
    }

    /**
     * The table of a class with a generated proxy, declared by the proxy's initTable when first
     * asked for and laid over the class's list of stored objects, each column on the field of its
     * name. The proxy's validateTable gives the column info that the schema then keeps.
     */
    public Table getTable(final Class<? extends RealmModel> clazz) {
        String name = "class_" + clazz.getSimpleName();
        if (!sharedRealm.hasTable(name)) {
            try {
                Class<?> proxyClass = proxyClass(clazz);
                Table table = (Table) proxyClass.getMethod("initTable", SharedRealm.class).invoke(null, sharedRealm);
                List<Field> fields = new ArrayList<Field>();
                for (long i = 0; i < table.getColumnCount(); i++) {
                    fields.add(persistedField(clazz, table.getColumnName(i)));
                }
                table.setRows(objects(clazz), fields, new Supplier<RealmObject>() {
                    @Override
                    public RealmObject get() {
                        RealmObject object = (RealmObject) newObject(clazz);
                        add(clazz, object);
                        return object;
                    }
                });
                schema.columnInfo.put(clazz, (ColumnInfo) proxyClass.getMethod("validateTable", SharedRealm.class, boolean.class)
                        .invoke(null, sharedRealm, false));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return sharedRealm.getTable(name);
    }

    /**
     * Builds the class's generated proxy and stores it. Its row is the proxy itself, so its
     * realmGet$/realmSet$ read and write its own fields: the ones the model's getters and queries
     * read.
     */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        Table table = getTable(clazz);
        objectContext.get().set(this, schema.getColumnInfo(clazz), acceptDefaultValue, excludeFields);
        E object;
        try {
            object = (E) newObject(proxyClass(clazz));
        } finally {
            objectContext.get().clear();
        }
        ((RealmObjectProxy) object).realmGet$proxyState().setRow$realm(new Row(table, object));
        add(clazz, (RealmObject) object);
        return object;
    }

    void remove(RealmObject object) {
        checkInTransaction();
        for (Iterator<RealmObject> it = objects(modelClass(object)).iterator(); it.hasNext(); ) {
            if (it.next() == object) {
                it.remove();
            }
        }
        object.realm = null;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> stored(Class<E> clazz) {
        return new ArrayList<E>((List<E>) objects(clazz));
    }

    /**
     * The live list of stored objects of a class, which its Table, if any, is laid over.
     */
    private List<RealmObject> objects(Class<?> clazz) {
        List<RealmObject> objects = store.get(clazz);
        if (objects == null) {
            objects = new ArrayList<RealmObject>();
            store.put(clazz, objects);
        }
        return objects;
    }

    private void add(Class<?> clazz, RealmObject object) {
        checkInTransaction();
        objects(clazz).add(object);
        object.realm = this;
    }

    /**
     * A generated proxy is stored as an object of the model class it extends.
     */
    private static Class<?> modelClass(RealmObject object) {
        return object instanceof RealmObjectProxy ? object.getClass().getSuperclass() : object.getClass();
    }

    private static Class<?> proxyClass(Class<?> clazz) {
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy");
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(clazz.getSimpleName() + " has no generated proxy.", e);
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static <E> E newObject(Class<E> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getSimpleName(), e);
        }
    }

    private static Object jsonValue(JSONObject item, Field field) throws JSONException {
        String key = field.getName();
        Class<?> type = field.getType();
        if (item.isNull(key)) {
            if (type.isPrimitive()) {
                throw new IllegalArgumentException("Trying to set non-nullable field '" + key + "' to null.");
            }
            return null;
        }
        if (type == long.class || type == Long.class) {
            return item.getLong(key);
        }
        if (type == int.class || type == Integer.class) {
            return item.getInt(key);
        }
        if (type == String.class) {
            return item.getString(key);
        }
        // Only long, int and String fields are read here. Realm's JSON import also fills boolean,
        // double, Date and other field types.
        throw new IllegalArgumentException("Field '" + key + "' of type " + type.getSimpleName() + " cannot be read from JSON.");
    }

    /**
     * The fields a model class stores: its own and its superclasses' up to RealmObject, leaving
     * out static and transient ones.
     */
    static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field persistedField(Class<?> clazz, String fieldName) {
        for (Field field : persistedFields(clazz)) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName() + ".");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
