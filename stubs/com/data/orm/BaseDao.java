// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// reads and writes the beans of one table through its TableMapper.
package com.data.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses name the database and the mapper; rows are read with the mapper's columns in
 * getColumns() order.
 */
public abstract class BaseDao<T> {

    private final Context context;
    private final TableMapper mapper;

    public BaseDao(Context context) {
        this.context = context;
        this.mapper = createMapper();
    }

    public abstract BaseDatabase getDatabase(Context context);

    public abstract TableMapper createMapper();

    /** The row with this id, or null. */
    public T load(long id) {
        List<T> rows = query(idColumn() + "=?", new String[]{Long.toString(id)});
        return rows.isEmpty() ? null : rows.get(0);
    }

    public List<T> loadAll() {
        return query(null, null);
    }

    /** Inserts the item's row as the mapper gives it, then stores the row id in the item. */
    public long insert(T item) {
        long id = db().insertOrThrow(mapper.getTableName(), null, mapper.contentValuesOf(item));
        mapper.assignId(item, id);
        return id;
    }

    public void update(T item) {
        ContentValues values = mapper.contentValuesOf(item);
        db().update(mapper.getTableName(), values, idColumn() + "=?",
                new String[]{Long.toString(mapper.getId(item))});
    }

    public void delete(long id) {
        db().delete(mapper.getTableName(), idColumn() + "=?", new String[]{Long.toString(id)});
    }

    public QueryBuilder queryBuilder() {
        return new QueryBuilder();
    }

    /** Rows whose columns equal the given values (a Boolean matches its stored 1 or 0). */
    public class QueryBuilder {
        private final StringBuilder selection = new StringBuilder();
        private final List<String> args = new ArrayList<String>();

        public QueryBuilder where(TableMapper.Column column, Object value) {
            if (selection.length() > 0) {
                selection.append(" AND ");
            }
            selection.append(column.name()).append("=?");
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
            return this;
        }

        public List<T> list() {
            return query(selection.length() == 0 ? null : selection.toString(),
                    args.toArray(new String[args.size()]));
        }
    }

    @SuppressWarnings("unchecked")
    private List<T> query(String selection, String[] selectionArgs) {
        TableMapper.Column[] columns = mapper.getColumns();
        String[] projection = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            projection[i] = columns[i].name();
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = db().query(mapper.getTableName(), projection, selection, selectionArgs,
                null, null, idColumn());
        try {
            while (cursor.moveToNext()) {
                result.add((T) mapper.readEntity(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private String idColumn() {
        return mapper.getIdColumn().name();
    }

    private SQLiteDatabase db() {
        return getDatabase(context).getWritableDatabase();
    }
}
