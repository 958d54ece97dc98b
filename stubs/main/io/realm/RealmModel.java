// Stand-in for Realm Java 3.x (io.realm.RealmModel): the marker type of every class the in-memory
// Realm stand-in stores. The real library needs native code that cannot load on this host.
package io.realm;

public interface RealmModel {
}
