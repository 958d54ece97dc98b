// Stand-in for Realm Java 3.x (io.realm.exceptions.RealmMigrationNeededException): thrown when a
// stored table does not match its class. Part of the in-memory Realm stand-in.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String detailMessage) {
        // Realm keeps the path for getPath, not in the message.
        super(detailMessage + " (" + path + ")");
    }
}
