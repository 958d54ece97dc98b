// Stand-in for Realm Java 3.x (io.realm.RealmObject): superclass of the stored model classes in the
// in-memory Realm stand-in. The real library needs native code that cannot load on this host.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * The Realm that stores this very instance, or null while the object is unmanaged. Transient,
     * so Gson never writes it.
     */
    transient Realm realm;

    /**
     * Removes this stored object from its Realm. It is unmanaged afterwards and keeps its field
     * values.
     */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("This object is not stored in a Realm.");
        }
        // In Realm a deleted object becomes invalid. This one stays readable.
        realm.remove(this);
    }
}
