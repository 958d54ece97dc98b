// Stand-in for Realm Java 3.x (io.realm.internal.SharedRealm): the named tables of one store, as
// used by the generated io/realm/WeighInInfoRealmProxy.java (initTable, validateTable). Part of the
// in-memory Realm stand-in.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

public final class SharedRealm {

    private final String path;
    private final Map<String, Table> tables = new HashMap<String, Table>();

    public SharedRealm(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean hasTable(String name) {
        return tables.containsKey(name);
    }

    /**
     * The named table, created empty on first use.
     */
    public Table getTable(String name) {
        Table table = tables.get(name);
        if (table == null) {
            table = new Table(name);
            tables.put(name, table);
        }
        return table;
    }
}
