// Stand-in for Realm Java 3.x (io.realm.internal.Table): a table of typed, named columns, as used by
// the generated io/realm/WeighInInfoRealmProxy.java. It keeps no rows of its own: io.realm.Realm
// lays it over the list of stored objects of one class, row i being the i-th object and each column
// the object's field of the same name, so a write here is a write to the stored object. The static
// native* calls take the table's pointer, which here is its number in a list of all tables. Part of
// the in-memory Realm stand-in.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

public class Table {

    private static final List<Table> allTables = new ArrayList<Table>();

    private final String name;
    private final long nativePtr;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private List<?> rows = Collections.emptyList();
    private List<Field> fields;
    private Supplier<?> newRow;
    private String primaryKey = "";

    Table(String name) {
        this.name = name;
        synchronized (allTables) {
            this.nativePtr = allTables.size();
            allTables.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public long getNativeTablePointer() {
        return nativePtr;
    }

    /**
     * Lays the table over stored objects: rows is the live list of them, fields holds the field of
     * each column in column order, and newRow stores a new empty object at the end of rows.
     */
    public void setRows(List<?> rows, List<Field> fields, Supplier<?> newRow) {
        this.rows = rows;
        this.fields = fields;
        this.newRow = newRow;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    /**
     * The index of the named column, or -1.
     */
    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    /**
     * An empty name, or a name no column has, leaves the table without a primary key.
     */
    public void setPrimaryKey(String columnName) {
        primaryKey = columnName;
    }

    public boolean hasPrimaryKey() {
        return getPrimaryKey() != -1;
    }

    public long getPrimaryKey() {
        return getColumnIndex(primaryKey);
    }

    /**
     * The last argument marks a value as a class default; a local store treats it like any other.
     */
    public void setLong(long columnIndex, long rowIndex, long value, boolean isDefault) {
        set(columnIndex, rows.get((int) rowIndex), value);
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        set(columnIndex, rows.get((int) rowIndex), value);
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rows.get((int) rowIndex), null);
    }

    /**
     * The row of a stored object, or -1 once it is no longer stored. Objects are told apart by
     * identity, as a proxy's equals asks for its own row.
     */
    long indexOf(Object row) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == row) {
                return i;
            }
        }
        return -1;
    }

    Object get(long columnIndex, Object row) {
        try {
            return fields.get((int) columnIndex).get(row);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An INTEGER column may be an int field, which takes the long value narrowed.
     */
    void set(long columnIndex, Object row, Object value) {
        if (value == null && !isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Column '" + getColumnName(columnIndex) + "' is not nullable.");
        }
        Field field = fields.get((int) columnIndex);
        try {
            if (field.getType() == int.class) {
                field.setInt(row, ((Long) value).intValue());
            } else {
                field.set(row, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stores new empty objects and returns the index of the first one.
     */
    public static long nativeAddEmptyRow(long nativeTablePtr, long rows) {
        Table table = tableAt(nativeTablePtr);
        long first = table.rows.size();
        for (long i = 0; i < rows; i++) {
            table.newRow.get();
        }
        return first;
    }

    public static void nativeSetLong(long nativeTablePtr, long columnIndex, long rowIndex, long value, boolean isDefault) {
        tableAt(nativeTablePtr).setLong(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetString(long nativeTablePtr, long columnIndex, long rowIndex, String value, boolean isDefault) {
        tableAt(nativeTablePtr).setString(columnIndex, rowIndex, value, isDefault);
    }

    public static void nativeSetNull(long nativeTablePtr, long columnIndex, long rowIndex, boolean isDefault) {
        tableAt(nativeTablePtr).setNull(columnIndex, rowIndex, isDefault);
    }

    private static Table tableAt(long nativeTablePtr) {
        synchronized (allTables) {
            return allTables.get((int) nativeTablePtr);
        }
    }
}
