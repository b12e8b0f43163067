/*
 * Converts account beans to and from rows of a six-column SQLite table, following the same pattern
 * as the settings mapper. toBean reads by position, toContentValues writes ContentValues keyed by
 * name, and readRow, getDefaultRow and bindRow handle a String-per-column row form. The bean's
 * name is stored in CLOCKETAG, its created date in LASTSYNCED, its token in SERIALIZEDSERVERSTATE
 * and its avatar bytes in the USERSECRET blob. ClockUserColumn fixes the column order that all of
 * these depend on.
 */
package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.AccountBean;

import com.data.orm.TableMapper;
import com.data.orm.convert.BlobConverter;
import com.data.orm.convert.DateConverter;
import com.data.orm.convert.LongConverter;
import com.data.orm.convert.StringConverter;

/**
 * Holds no fields; every method works only from its arguments and constants, so one instance can
 * serve any number of calls.
 */
public class ClockUserDao extends TableMapper {
    // Column values of a bean
    @Override
    public ContentValues contentValuesOf(Object o) {
        // Throws ClassCastException for anything but an AccountBean.
        return toContentValues((AccountBean) o);
    }

    // Stores a row id in a bean
    @Override
    public void assignId(Object o, long id) {
        writeId((AccountBean) o, id);
    }

    // Row id of a bean
    @Override
    public long getId(Object o) {
        return readId((AccountBean) o);
    }

    // Reads a bean from the current cursor row
    @Override
    public Object readEntity(Cursor cursor) {
        return toBean(cursor);
    }

    public long readId(AccountBean data) {
        return data.getId();
    }

    public void writeId(AccountBean data, long id) {
        data.setId(id);
    }

    // Table name
    @Override
    public String getTableName() {
        return "ClockUserBean";
    }

    // All columns, in table order
    @Override
    public TableMapper.Column[] getColumns() {
        return ClockUserDao.ClockUserColumn.values();
    }

    // The id column
    @Override
    public TableMapper.Column getIdColumn() {
        return ClockUserColumn._id;
    }

    @Override
    public String getCreateSql() {
        StringBuilder sb = new StringBuilder();
        // Column order here matches ClockUserColumn, which the positional reads in toBean depend
        // on.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,").append("CLOCKETAG TEXT,").append("EMAIL TEXT,").append("LASTSYNCED INTEGER,").append("SERIALIZEDSERVERSTATE TEXT,").append("USERSECRET BLOB").append(")");
        return sb.toString();
    }

    @Override
    public String getDropSql() {
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    @Override
    public String getMigrationSql(int versionOld, int versionNew) {
        // No migration statement for any version pair.
        return null;
    }

    public AccountBean toBean(Cursor cursor) {
        AccountBean bean = new AccountBean();
        // Assumes the cursor holds all six columns in table order; _id is read with getLong
        // directly.
        bean.setId(cursor.getLong(0));
        bean.setName(cursor.getString(1));
        bean.setEmail(cursor.getString(2));
        // LASTSYNCED is the only column read through a converter; the blob comes back as raw bytes
        // from getBlob.
        bean.setCreated(DateConverter.INSTANCE.fromStorage(readLong(cursor, 3)));
        bean.setToken(cursor.getString(4));
        bean.setAvatar(cursor.getBlob(5));
        return bean;
    }

    public ContentValues toContentValues(AccountBean bean) {
        ContentValues cv = new ContentValues();
        // _id goes in with the rest, so inserts and updates carry the bean's id.
        cv.put("_id", bean.getId());
        cv.put("CLOCKETAG", bean.getName());
        cv.put("EMAIL", bean.getEmail());
        cv.put("LASTSYNCED", DateConverter.INSTANCE.toStorage(bean.getCreated()));
        cv.put("SERIALIZEDSERVERSTATE", bean.getToken());
        // The byte array is stored directly as the blob, without a converter.
        cv.put("USERSECRET", bean.getAvatar());
        return cv;
    }

    // Reads each column as text; columns missing from the cursor take a new bean's value
    @Override
    public String[] readRow(Cursor cursor) {
        String[] array = new String[getColumns().length];
        String[] s = getDefaultRow();
        // Columns are found by name, and a missing one (index -1) takes its default text, so a
        // cursor with only EMAIL yields the email plus five defaults.
        int index = cursor.getColumnIndex("_id");
        array[0] = index < 0?s[0]:LongConverter.INSTANCE.toText(readLong(cursor, index));
        index = cursor.getColumnIndex("CLOCKETAG");
        array[1] = index < 0?s[1]:StringConverter.INSTANCE.toText(readString(cursor, index));
        index = cursor.getColumnIndex("EMAIL");
        array[2] = index < 0?s[2]:StringConverter.INSTANCE.toText(readString(cursor, index));
        index = cursor.getColumnIndex("LASTSYNCED");
        array[3] = index < 0?s[3]:DateConverter.INSTANCE.toText(readLong(cursor, index));
        index = cursor.getColumnIndex("SERIALIZEDSERVERSTATE");
        array[4] = index < 0?s[4]:StringConverter.INSTANCE.toText(readString(cursor, index));
        index = cursor.getColumnIndex("USERSECRET");
        // The blob is turned to text through BlobConverter; bindRow reverses this with fromText.
        array[5] = index < 0?s[5]:BlobConverter.INSTANCE.toText(readBlob(cursor, index));
        return array;
    }

    // Column values of a new bean, as text
    @Override
    public String[] getDefaultRow() {
        // Defaults pass through the stored form and back, giving the same text form that readRow
        // produces.
        String[] array = new String[getColumns().length];
        AccountBean bean = new AccountBean();
        array[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(Long.valueOf(bean.getId())));
        array[1] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getName()));
        array[2] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getEmail()));
        array[3] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getCreated()));
        array[4] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getToken()));
        array[5] = BlobConverter.INSTANCE.toText(BlobConverter.INSTANCE.toStorage(bean.getAvatar()));
        return array;
    }

    // Binds text column values to the insert statement
    @Override
    public void bindRow(DatabaseUtils.InsertHelper ih, String[] values) {
        // values[i] binds to the 1-based parameter i+1, and a null slot binds SQL NULL.
        if(values[0] == null) {
            ih.bindNull(1);
        } else {
            ih.bind(1, LongConverter.INSTANCE.fromText(values[0]).longValue());
        }

        if(values[1] == null) {
            ih.bindNull(2);
        } else {
            ih.bind(2, StringConverter.INSTANCE.fromText(values[1]));
        }

        if(values[2] == null) {
            ih.bindNull(3);
        } else {
            ih.bind(3, StringConverter.INSTANCE.fromText(values[2]));
        }

        if(values[3] == null) {
            ih.bindNull(4);
        } else {
            ih.bind(4, DateConverter.INSTANCE.fromText(values[3]).longValue());
        }

        if(values[4] == null) {
            ih.bindNull(5);
        } else {
            ih.bind(5, StringConverter.INSTANCE.fromText(values[4]));
        }

        if(values[5] == null) {
            ih.bindNull(6);
        } else {
            // The blob text is turned back into bytes by BlobConverter.fromText, the inverse of
            // the toText call in readRow.
            ih.bind(6, BlobConverter.INSTANCE.fromText(values[5]));
        }

    }

    /**
     * Order is the table's column order and fixes the indexes used in toBean, readRow, getDefaultRow and the
     * binder.
     */
    public enum ClockUserColumn implements TableMapper.Column {
        /**
         * Constant names are the SQL column names.
         */
        _id,
        CLOCKETAG,
        EMAIL,
        LASTSYNCED,
        SERIALIZEDSERVERSTATE,
        USERSECRET
    }
}
