// Stand-in for Realm Java 3.x (io.realm.internal.Row): one row of a Table, read and written by
// column index, as used by generated proxies (io/realm/WeighInInfoRealmProxy.java). The row is a
// stored object itself, so its values are that object's fields. Part of the in-memory Realm
// stand-in.
package io.realm.internal;

public class Row {

    private final Table table;
    private final Object object;

    public Row(Table table, Object object) {
        this.table = table;
        this.object = object;
    }

    public Table getTable() {
        return table;
    }

    /**
     * The object's current place in the table, or -1 once it is no longer stored.
     */
    public long getIndex() {
        return table.indexOf(object);
    }

    /**
     * An INTEGER column may be an int field; its value is widened.
     */
    public long getLong(long columnIndex) {
        return ((Number) table.get(columnIndex, object)).longValue();
    }

    public String getString(long columnIndex) {
        return (String) table.get(columnIndex, object);
    }

    public void setLong(long columnIndex, long value) {
        table.set(columnIndex, object, value);
    }

    public void setString(long columnIndex, String value) {
        table.set(columnIndex, object, value);
    }

    public void setNull(long columnIndex) {
        table.set(columnIndex, object, null);
    }
}
