// Stand-in for Realm Java 3.x (io.realm.BaseRealm): the members of Realm's base class that the
// generated io/realm/WeighInInfoRealmProxy.java reads. Part of the in-memory Realm stand-in.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;

import java.util.List;

abstract class BaseRealm {

    /**
     * The context a generated proxy reads while it is being built: Realm.createObjectInternal
     * places it there and clears it afterwards.
     */
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final long threadId;
    final RealmSchema schema = new RealmSchema();
    private final String path;

    BaseRealm(String path) {
        this.path = path;
        this.threadId = Thread.currentThread().getId();
    }

    /**
     * The name of the store. Nothing is written to disk, so it names no real file.
     */
    public String getPath() {
        return path;
    }

    /**
     * Fails when called from a thread other than the one that opened this Realm.
     */
    void checkIfValid() {
        // Only the thread is checked here. Realm's checkIfValid also throws IllegalStateException
        // once the Realm has been closed.
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalStateException("Realm access from incorrect thread. Realm objects can only be accessed on the thread they were created.");
        }
    }

    static final class RealmObjectContext {
        private BaseRealm realm;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        void set(BaseRealm realm, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
            this.realm = realm;
            this.columnInfo = columnInfo;
            this.acceptDefaultValue = acceptDefaultValue;
            this.excludeFields = excludeFields;
        }

        void clear() {
            set(null, null, false, null);
        }

        BaseRealm getRealm() {
            return realm;
        }

        /**
         * Always null: the row is the proxy itself, which does not exist yet while it is built,
         * so Realm.createObjectInternal hands the row to the proxy's state afterwards.
         */
        Row getRow() {
            return null;
        }

        ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}
