// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// the mapping between one bean class and its table, implemented by the app's *Table/*Dao/*Mapper classes.
package com.data.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * Describes one table and converts between its rows and beans. readEntity reads a cursor whose
 * columns come in getColumns() order. readRow, bindRow and getDefaultRow carry a row as text, one
 * slot per column in the same order.
 */
public abstract class TableMapper {

    /** One column of a mapped table; implemented by enums, so name() is the column name. */
    public interface Column {
        String name();
    }

    public abstract String getTableName();

    public abstract Column[] getColumns();

    public abstract Column getIdColumn();

    public abstract String getCreateSql();

    public abstract String getDropSql();

    /** The statement that brings this table from one schema version to another, or null. */
    public abstract String getMigrationSql(int fromVersion, int toVersion);

    public abstract String[] readRow(Cursor cursor);

    public abstract void bindRow(DatabaseUtils.InsertHelper insertHelper, String[] row);

    public abstract String[] getDefaultRow();

    public abstract ContentValues contentValuesOf(Object item);

    public abstract void assignId(Object item, long id);

    public abstract long getId(Object item);

    public abstract Object readEntity(Cursor cursor);

    protected Integer readInt(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    protected Long readLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    protected String readString(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    protected byte[] readBlob(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getBlob(index);
    }
}
