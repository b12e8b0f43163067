/*
 * Converts settings beans to and from rows of a 19-column SQLite table, in two forms. toBean reads
 * a cursor row by fixed position, and toContentValues writes values keyed by column name;
 * booleans, longs and dates go through the library converters, and the two array fields go through
 * the project's own converters to blobs. readRow, getDefaultRow and bindRow instead carry a row as
 * one String per column. A row can be read by column name, with a new bean's values filling any
 * absent columns, and then bound to an insert statement. All of these rely on the column order
 * declared by AlarmClockColumn.
 */
package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.SyncedSettingsBean;
import ch.garsavel.timely.db.Converters;

import com.data.orm.TableMapper;
import com.data.orm.convert.BooleanConverter;
import com.data.orm.convert.DateConverter;
import com.data.orm.convert.IntegerConverter;
import com.data.orm.convert.LongConverter;
import com.data.orm.convert.StringConverter;

/**
 * Maps SyncedSettingsBean to the AlarmClockBean table. The pairing is whatever toBean,
 * toContentValues, getDefaultRow and the insert binder say.
 */
public class AlarmClockDao extends TableMapper {
    // Column values of a bean
    @Override
    public ContentValues contentValuesOf(Object o) {
        // The cast means any object that is not a SyncedSettingsBean fails here with
        // ClassCastException; the other Object-typed overrides below cast the same way.
        return toContentValues((SyncedSettingsBean) o);
    }

    // Stores a row id in a bean
    @Override
    public void assignId(Object o, long id) {
        writeId((SyncedSettingsBean) o, id);
    }

    // Row id of a bean
    @Override
    public long getId(Object o) {
        return readId((SyncedSettingsBean) o);
    }

    // Reads a bean from the current cursor row
    @Override
    public Object readEntity(Cursor cursor) {
        return toBean(cursor);
    }

    /**
     * Typed accessors behind getId and assignId, so callers already holding a SyncedSettingsBean
     * can skip the cast.
     */
    public long readId(SyncedSettingsBean data) {
        return data.getId();
    }

    public void writeId(SyncedSettingsBean data, long id) {
        data.setId(id);
    }

    // Table name
    @Override
    public String getTableName() {
        // getCreateSql and getDropSql both use this, so changing it changes the table they create
        // and drop.
        return "AlarmClockBean";
    }

    // All columns, in table order
    @Override
    public TableMapper.Column[] getColumns() {
        // values() returns the 19 constants in declaration order; readRow and getDefaultRow size
        // their arrays from this length.
        return AlarmClockDao.AlarmClockColumn.values();
    }

    // The id column
    @Override
    public TableMapper.Column getIdColumn() {
        return AlarmClockColumn._id;
    }

    @Override
    public String getCreateSql() {
        StringBuilder sb = new StringBuilder();
        // Columns are declared in the same order as AlarmClockColumn, so position 0 is _id and
        // position 18 is DIRTY; toBean reads by exactly these positions. IF NOT EXISTS makes a
        // repeat call on an existing table do nothing.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
        .append("DEVICEIDS BLOB,").append("ISON INTEGER,").append("ISONWEEKDAYS BLOB,").append("ISSNOOZEENABLED INTEGER,")
        .append("SOUNDID INTEGER,").append("TIMESTAMP INTEGER,").append("OFFSETSECONDS INTEGER,")
        .append("TIMEZONE TEXT,").append("USEPREALARM INTEGER,").append("LABEL TEXT,")
        .append("VIBRATE INTEGER,").append("CHALLENGEID INTEGER,").append("SNOOZECOUNT INTEGER,")
        .append("LASTMODIFIED INTEGER,").append("SYNCEDETAG TEXT,").append("DELETED INTEGER,").append("INSERTED INTEGER,")
        .append("DIRTY INTEGER").append(")");

        return sb.toString();
    }

    @Override
    public String getDropSql() {
        // IF EXISTS lets this run even when the table was never created.
        return "DROP TABLE IF EXISTS " + getTableName();
    }

    @Override
    public String getMigrationSql(int versionOld, int versionNew) {
        // Gives null for every pair of versions, so this mapper supplies no migration statement.
        return null;
    }

    public SyncedSettingsBean toBean(Cursor cursor) {
        SyncedSettingsBean bean = new SyncedSettingsBean();

        // Reads by position, so the cursor must hold every column in CREATE TABLE order, as SELECT
        // * on this table does; a narrower or reordered projection puts values in the wrong
        // fields. _id is read with getLong directly, without a converter.
        bean.setId(cursor.getLong(0));
        // Blob columns go through the project's array converters; readBlob, readInt and readLong
        // are helpers inherited from TableMapper.
        bean.setDeviceIds(Converters.LongArrayConverter.INSTANCE.deserialize(readBlob(cursor, 1)));
        bean.setEnabled(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 2)));
        bean.setDays(Converters.BooleanArrayConverter.INSTANCE.deserialize(readBlob(cursor, 3)));
        bean.setSnoozeEnabled(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 4)));
        bean.setRingtoneId(LongConverter.INSTANCE.fromStorage(readLong(cursor, 5)));
        // TIMESTAMP holds the start date and OFFSETSECONDS the time of day in seconds, the same
        // pairing toContentValues writes.
        bean.setStartDate(DateConverter.INSTANCE.fromStorage(readLong(cursor, 6)));
        bean.setTimeOfDaySeconds(LongConverter.INSTANCE.fromStorage(readLong(cursor, 7)));
        // TEXT columns are copied with getString, so a SQL NULL stays null in the bean.
        bean.setTimeZone(cursor.getString(8));
        bean.setPreAlarm(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 9)));
        bean.setLabel(cursor.getString(10));
        bean.setVibrate(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 11)));
        bean.setChallengeId(LongConverter.INSTANCE.fromStorage(readLong(cursor, 12)));
        bean.setSnoozeCount(IntegerConverter.INSTANCE.fromStorage(readInt(cursor, 13)));
        bean.setUpdated(DateConverter.INSTANCE.fromStorage(readLong(cursor, 14)));
        bean.setEtag(cursor.getString(15));
        bean.setDeleted(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 16)));
        bean.setInserted(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 17)));
        bean.setDirty(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 18)));

        return bean;
    }

    public ContentValues toContentValues(SyncedSettingsBean bean) {
        ContentValues cv = new ContentValues();
        // _id is included, so an insert or update with these values writes the bean's current id
        // into the row.
        cv.put("_id", bean.getId());
        // Array fields become blobs via serialize, the inverse of the deserialize calls in toBean.
        cv.put("DEVICEIDS", Converters.LongArrayConverter.INSTANCE.serialize(bean.getDeviceIds()));
        cv.put("ISON", BooleanConverter.INSTANCE.toStorage(bean.getEnabled()));
        cv.put("ISONWEEKDAYS", Converters.BooleanArrayConverter.INSTANCE.serialize(bean.getDays()));
        cv.put("ISSNOOZEENABLED", BooleanConverter.INSTANCE.toStorage(bean.getSnoozeEnabled()));
        cv.put("SOUNDID", LongConverter.INSTANCE.toStorage(bean.getRingtoneId()));
        cv.put("TIMESTAMP", DateConverter.INSTANCE.toStorage(bean.getStartDate()));
        cv.put("OFFSETSECONDS", LongConverter.INSTANCE.toStorage(bean.getTimeOfDaySeconds()));
        // String fields are put as they are, without a converter, mirroring the getString reads in
        // toBean.
        cv.put("TIMEZONE", bean.getTimeZone());
        cv.put("USEPREALARM", BooleanConverter.INSTANCE.toStorage(bean.getPreAlarm()));
        cv.put("LABEL", bean.getLabel());
        cv.put("VIBRATE", BooleanConverter.INSTANCE.toStorage(bean.getVibrate()));
        cv.put("CHALLENGEID", LongConverter.INSTANCE.toStorage(bean.getChallengeId()));
        cv.put("SNOOZECOUNT", IntegerConverter.INSTANCE.toStorage(bean.getSnoozeCount()));
        cv.put("LASTMODIFIED", DateConverter.INSTANCE.toStorage(bean.getUpdatedAt()));
        cv.put("SYNCEDETAG", bean.getEtag());
        cv.put("DELETED", BooleanConverter.INSTANCE.toStorage(bean.isDeleted()));
        cv.put("INSERTED", BooleanConverter.INSTANCE.toStorage(bean.isInserted()));
        cv.put("DIRTY", BooleanConverter.INSTANCE.toStorage(bean.getDirty()));

        return cv;
    }

    // Reads each column as text; columns missing from the cursor take a new bean's value
    @Override
    public String[] readRow(Cursor cursor) {
        // Slots follow AlarmClockColumn order, whatever order the cursor has. getColumnIndex gives
        // -1 for a column the cursor lacks. For a cursor with only _id and LABEL, array[0] and
        // array[10] come from it and the other 17 come from getDefaultRow().
        String[] array = new String[getColumns().length];
        // The default row is rebuilt from a new bean on every call, even when the cursor has every
        // column.
        String[] s = getDefaultRow();

        int index;

        index = cursor.getColumnIndex("_id");
        // Every slot follows one pattern: look the column up by name, then take either the default
        // text or the cursor value turned to text by that column's converter.
        array[0] = (index < 0) ? (s[0]) : (LongConverter.INSTANCE.toText(readLong(cursor, index)));
        index = cursor.getColumnIndex("DEVICEIDS");
        array[1] = (index < 0) ? (s[1]) : (Converters.LongArrayConverter.INSTANCE.toText(readBlob(cursor, index)));
        index = cursor.getColumnIndex("ISON");
        array[2] = (index < 0) ? (s[2]) : (BooleanConverter.INSTANCE.toText(readInt(cursor, index)));
        index = cursor.getColumnIndex("ISONWEEKDAYS");
        array[3] = (index < 0) ? (s[3]) : (Converters.BooleanArrayConverter.INSTANCE.toText(readBlob(cursor, index)));
        index = cursor.getColumnIndex("ISSNOOZEENABLED");
        array[4] = (index < 0) ? (s[4]) : (BooleanConverter.INSTANCE.toText(readInt(cursor, index)));
        index = cursor.getColumnIndex("SOUNDID");
        array[5] = (index < 0) ? (s[5]) : (LongConverter.INSTANCE.toText(readLong(cursor, index)));
        index = cursor.getColumnIndex("TIMESTAMP");
        array[6] = (index < 0) ? (s[6]) : (DateConverter.INSTANCE.toText(readLong(cursor, index)));
        index = cursor.getColumnIndex("OFFSETSECONDS");
        array[7] = (index < 0) ? (s[7]) : (LongConverter.INSTANCE.toText(readLong(cursor, index)));
        index = cursor.getColumnIndex("TIMEZONE");
        // String columns here still pass through StringConverter.toText, while toBean copies them
        // with getString.
        array[8] = (index < 0) ? (s[8]) : (StringConverter.INSTANCE.toText(readString(cursor, index)));
        index = cursor.getColumnIndex("USEPREALARM");
        array[9] = (index < 0) ? (s[9]) : (BooleanConverter.INSTANCE.toText(readInt(cursor, index)));
        index = cursor.getColumnIndex("LABEL");
        array[10] = (index < 0) ? (s[10]) : (StringConverter.INSTANCE.toText(readString(cursor, index)));
        index = cursor.getColumnIndex("VIBRATE");
        array[11] = (index < 0) ? (s[11]) : (BooleanConverter.INSTANCE.toText(readInt(cursor, index)));
        index = cursor.getColumnIndex("CHALLENGEID");
        array[12] = (index < 0) ? (s[12]) : (LongConverter.INSTANCE.toText(readLong(cursor, index)));
        index = cursor.getColumnIndex("SNOOZECOUNT");
        array[13] = (index < 0) ? (s[13]) : (IntegerConverter.INSTANCE.toText(readInt(cursor, index)));
        index = cursor.getColumnIndex("LASTMODIFIED");
        array[14] = (index < 0) ? (s[14]) : (DateConverter.INSTANCE.toText(readLong(cursor, index)));
        index = cursor.getColumnIndex("SYNCEDETAG");
        array[15] = (index < 0) ? (s[15]) : (StringConverter.INSTANCE.toText(readString(cursor, index)));
        index = cursor.getColumnIndex("DELETED");
        array[16] = (index < 0) ? (s[16]) : (BooleanConverter.INSTANCE.toText(readInt(cursor, index)));
        index = cursor.getColumnIndex("INSERTED");
        array[17] = (index < 0) ? (s[17]) : (BooleanConverter.INSTANCE.toText(readInt(cursor, index)));
        index = cursor.getColumnIndex("DIRTY");
        array[18] = (index < 0) ? (s[18]) : (BooleanConverter.INSTANCE.toText(readInt(cursor, index)));

        return array;
    }

    // Column values of a new bean, as text
    @Override
    public String[] getDefaultRow() {
        String[] array = new String[getColumns().length];
        SyncedSettingsBean bean = new SyncedSettingsBean();

        // Each default is first put in stored form with toStorage and then turned to text, so it
        // has the same form as the text readRow builds from stored cursor values. The id is boxed
        // with Long.valueOf before conversion.
        array[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(Long.valueOf(bean.getId())));
        array[1] = Converters.LongArrayConverter.INSTANCE.toText(Converters.LongArrayConverter.INSTANCE.serialize(bean.getDeviceIds()));
        array[2] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getEnabled()));
        array[3] = Converters.BooleanArrayConverter.INSTANCE.toText(Converters.BooleanArrayConverter.INSTANCE.serialize(bean.getDays()));
        array[4] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getSnoozeEnabled()));
        array[5] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(bean.getRingtoneId()));
        array[6] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getStartDate()));
        array[7] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(bean.getTimeOfDaySeconds()));
        array[8] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getTimeZone()));
        array[9] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getPreAlarm()));
        array[10] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getLabel()));
        array[11] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getVibrate()));
        array[12] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(bean.getChallengeId()));
        array[13] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getSnoozeCount()));
        array[14] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getUpdatedAt()));
        array[15] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getEtag()));
        array[16] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isDeleted()));
        array[17] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isInserted()));
        array[18] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getDirty()));

        return array;
    }

    // Binds text column values to the insert statement
    @Override
    public void bindRow(DatabaseUtils.InsertHelper ih, String[] values) {
        // Insert parameters are 1-based: values[i] binds to parameter i+1, following
        // AlarmClockColumn order. A null slot binds SQL NULL; any other slot is parsed back with
        // the converter whose toText readRow used.
        if (values[0] == null) {
            ih.bindNull(1);
        } else {
            ih.bind(1, LongConverter.INSTANCE.fromText(values[0]).longValue());
        }
        if (values[1] == null) {
            ih.bindNull(2);
        } else {
            // Blob slots are decoded with decodeBase64 before binding, so their text form must be
            // Base64.
            ih.bind(2, Converters.LongArrayConverter.INSTANCE.decodeBase64(values[1]));
        }
        if (values[2] == null) {
            ih.bindNull(3);
        } else {
            // Boolean slots parse to a number object, and its intValue is bound, matching the
            // INTEGER column.
            ih.bind(3, BooleanConverter.INSTANCE.fromText(values[2]).intValue());
        }
        if (values[3] == null) {
            ih.bindNull(4);
        } else {
            ih.bind(4, Converters.BooleanArrayConverter.INSTANCE.decodeBase64(values[3]));
        }
        if (values[4] == null) {
            ih.bindNull(5);
        } else {
            ih.bind(5, BooleanConverter.INSTANCE.fromText(values[4]).intValue());
        }
        if (values[5] == null) {
            ih.bindNull(6);
        } else {
            ih.bind(6, LongConverter.INSTANCE.fromText(values[5]).longValue());
        }
        if (values[6] == null) {
            ih.bindNull(7);
        } else {
            // Dates are bound as longs, matching the INTEGER TIMESTAMP column.
            ih.bind(7, DateConverter.INSTANCE.fromText(values[6]).longValue());
        }
        if (values[7] == null) {
            ih.bindNull(8);
        } else {
            ih.bind(8, LongConverter.INSTANCE.fromText(values[7]).longValue());
        }
        if (values[8] == null) {
            ih.bindNull(9);
        } else {
            // Strings are bound after StringConverter.fromText rather than directly.
            ih.bind(9, StringConverter.INSTANCE.fromText(values[8]));
        }
        if (values[9] == null) {
            ih.bindNull(10);
        } else {
            ih.bind(10, BooleanConverter.INSTANCE.fromText(values[9]).intValue());
        }
        if (values[10] == null) {
            ih.bindNull(11);
        } else {
            ih.bind(11, StringConverter.INSTANCE.fromText(values[10]));
        }
        if (values[11] == null) {
            ih.bindNull(12);
        } else {
            ih.bind(12, BooleanConverter.INSTANCE.fromText(values[11]).intValue());
        }
        if (values[12] == null) {
            ih.bindNull(13);
        } else {
            ih.bind(13, LongConverter.INSTANCE.fromText(values[12]).longValue());
        }
        if (values[13] == null) {
            ih.bindNull(14);
        } else {
            ih.bind(14, IntegerConverter.INSTANCE.fromText(values[13]).intValue());
        }
        if (values[14] == null) {
            ih.bindNull(15);
        } else {
            ih.bind(15, DateConverter.INSTANCE.fromText(values[14]).longValue());
        }
        if (values[15] == null) {
            ih.bindNull(16);
        } else {
            ih.bind(16, StringConverter.INSTANCE.fromText(values[15]));
        }
        if (values[16] == null) {
            ih.bindNull(17);
        } else {
            ih.bind(17, BooleanConverter.INSTANCE.fromText(values[16]).intValue());
        }
        if (values[17] == null) {
            ih.bindNull(18);
        } else {
            ih.bind(18, BooleanConverter.INSTANCE.fromText(values[17]).intValue());
        }
        if (values[18] == null) {
            ih.bindNull(19);
        } else {
            // Parameter 19 is DIRTY, the last column; an array with fewer than 19 entries throws
            // ArrayIndexOutOfBoundsException at its first missing index.
            ih.bind(19, BooleanConverter.INSTANCE.fromText(values[18]).intValue());
        }
    }

    /**
     * Order must match the CREATE TABLE column order and the indexes in toBean, readRow, getDefaultRow and
     * the binder. Adding a column means updating all of them.
     */
    public enum AlarmClockColumn implements TableMapper.Column {
        /**
         * Constant names match the SQL column names exactly, including the lowercase _id.
         */
        _id, DEVICEIDS, ISON, ISONWEEKDAYS, ISSNOOZEENABLED, SOUNDID, TIMESTAMP, OFFSETSECONDS, TIMEZONE,
        USEPREALARM, LABEL, VIBRATE, CHALLENGEID, SNOOZECOUNT, LASTMODIFIED, SYNCEDETAG, DELETED,
        INSERTED, DIRTY
    }
}
