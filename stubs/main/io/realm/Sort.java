// Stand-in for Realm Java 3.x (io.realm.Sort): the sort order of RealmQuery.findAllSorted in the
// in-memory Realm stand-in.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
