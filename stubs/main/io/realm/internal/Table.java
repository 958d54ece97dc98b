// Stand-in for Realm Java 3.x (io.realm.internal.Table): an in-memory table of typed, named columns,
// as used by the generated io/realm/WeighInInfoRealmProxy.java. The static native* calls take the
// table's pointer, which here is its number in a list of all tables. Part of the in-memory Realm
// stand-in.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Table {

    private static final List<Table> allTables = new ArrayList<Table>();

    private final String name;
    private final long nativePtr;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<Object[]> rows = new ArrayList<Object[]>();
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
     * Adds a column to every row, filled with the column's empty value: null when nullable, else 0
     * or "".
     */
    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        int column = columnNames.size() - 1;
        for (int i = 0; i < rows.size(); i++) {
            Object[] row = Arrays.copyOf(rows.get(i), columnNames.size());
            row[column] = emptyValue(column);
            rows.set(i, row);
        }
        return column;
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
        rows.get((int) rowIndex)[(int) columnIndex] = value;
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        if (value == null) {
            setNull(columnIndex, rowIndex, isDefault);
            return;
        }
        rows.get((int) rowIndex)[(int) columnIndex] = value;
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        if (!isColumnNullable(columnIndex)) {
            throw new IllegalArgumentException("Column '" + getColumnName(columnIndex) + "' is not nullable.");
        }
        rows.get((int) rowIndex)[(int) columnIndex] = null;
    }

    Object getValue(long columnIndex, long rowIndex) {
        return rows.get((int) rowIndex)[(int) columnIndex];
    }

    /**
     * Adds rows filled with empty values and returns the index of the first one.
     */
    public static long nativeAddEmptyRow(long nativeTablePtr, long rows) {
        Table table = tableAt(nativeTablePtr);
        long first = table.rows.size();
        for (long i = 0; i < rows; i++) {
            Object[] row = new Object[table.columnNames.size()];
            for (int column = 0; column < row.length; column++) {
                row[column] = table.emptyValue(column);
            }
            table.rows.add(row);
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

    private Object emptyValue(int column) {
        if (columnNullable.get(column)) {
            return null;
        }
        return columnTypes.get(column) == RealmFieldType.INTEGER ? (Object) 0L : "";
    }
}
