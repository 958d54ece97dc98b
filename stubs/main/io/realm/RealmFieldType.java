// Stand-in for Realm Java 3.x (io.realm.RealmFieldType): the column types named by the generated
// io/realm/WeighInInfoRealmProxy.java. Part of the in-memory Realm stand-in.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    STRING
}
