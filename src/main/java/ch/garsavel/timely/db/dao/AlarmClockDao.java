package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.SyncedSettingsBean;
import ch.garsavel.timely.db.WeekdaysConverter;
import ch.garsavel.timely.db.DeviceIdListConverter;

import com.d.a.c_2;

/**
 * Maps SyncedSettingsBean to the AlarmClockBean table. Column names don't follow the bean's
 * property names (TIMEZONE holds the label, LABEL the note). The pairing is whatever toBean,
 * toContentValues, f and the insert binder say.
 */
public class AlarmClockDao extends c_2 {
    // Column values of a bean
    @Override
    public ContentValues a(Object o) {
        return toContentValues((SyncedSettingsBean) o);
    }

    // Stores a row id in a bean
    @Override
    public void a(Object o, long id) {
        writeId((SyncedSettingsBean) o, id);
    }

    // Row id of a bean
    @Override
    public long b(Object o) {
        return readId((SyncedSettingsBean) o);
    }

    // Reads a bean from the current cursor row
    @Override
    public Object c(Cursor cursor) {
        return toBean(cursor);
    }

    public long readId(SyncedSettingsBean data) {
        return data.getId();
    }

    public void writeId(SyncedSettingsBean data, long id) {
        data.setId(id);
    }

    // Table name
    @Override
    public String a() {
        return "AlarmClockBean";
    }

    // All columns, in table order
    @Override
    public c_2.a[] b() {
        return AlarmClockDao.AlarmClockColumn.values();
    }

    // The id column
    @Override
    public c_2.a c() {
        return AlarmClockColumn._id;
    }

    /**
     * Columns are created in AlarmClockColumn order. toBean reads by that position, and the insert
     * binder uses it for parameter numbers 1 to 19. IF NOT EXISTS makes a second run on an
     * existing table do nothing.
     */
    @Override
    public String d() {
        StringBuilder sb = new StringBuilder();
        // With AUTOINCREMENT, SQLite never hands out the id of a deleted row again.
        sb.append("CREATE TABLE IF NOT EXISTS ").append(a()).append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,")
        .append("DEVICEIDS BLOB,").append("ISON INTEGER,").append("ISONWEEKDAYS BLOB,").append("ISSNOOZEENABLED INTEGER,")
        .append("SOUNDID INTEGER,").append("TIMESTAMP INTEGER,").append("OFFSETSECONDS INTEGER,")
        .append("TIMEZONE TEXT,").append("USEPREALARM INTEGER,").append("LABEL TEXT,")
        .append("VIBRATE INTEGER,").append("CHALLENGEID INTEGER,").append("SNOOZECOUNT INTEGER,")
        .append("LASTMODIFIED INTEGER,").append("SYNCEDETAG TEXT,").append("DELETED INTEGER,").append("INSERTED INTEGER,")
        .append("DIRTY INTEGER").append(")");

        return sb.toString();
    }

    /**
     * IF EXISTS lets this run even when the table was never created.
     */
    @Override
    public String e() {
        return "DROP TABLE IF EXISTS " + a();
    }

    /**
     * No upgrade statement is given for any pair of versions.
     */
    @Override
    public String a(int versionOld, int versionNew) {
        return null;
    }

    /**
     * Reads by position, not by name, so the cursor must hold all 19 columns in table order, as a
     * SELECT * does. Any other projection shifts every later field without an error.
     */
    public SyncedSettingsBean toBean(Cursor cursor) {
        SyncedSettingsBean bean = new SyncedSettingsBean();

        bean.setId(cursor.getLong(0));
        bean.setAlarmIds(DeviceIdListConverter.fromBlob(a(cursor, 1)));
        bean.setVibrate(com.d.a.e.b.a.a(b(cursor, 2)));
        bean.setDays(WeekdaysConverter.fromBlob(a(cursor, 3)));
        bean.setSilent(com.d.a.e.b.a.a(b(cursor, 4)));
        bean.setRingtoneId(com.d.a.e.e.a.b(c(cursor, 5)));
        bean.setStartDate(com.d.a.e.c.a.a(c(cursor, 6)));
        bean.setTimerId(com.d.a.e.e.a.b(c(cursor, 7)));
        bean.setLabel(cursor.getString(8));
        bean.setSnooze(com.d.a.e.b.a.a(b(cursor, 9)));
        bean.setNote(cursor.getString(10));
        bean.setEnabled2(com.d.a.e.b.a.a(b(cursor, 11)));
        bean.setDuration(com.d.a.e.e.a.b(c(cursor, 12)));
        bean.setVolume(com.d.a.e.d.a.b(b(cursor, 13)));
        bean.setUpdated(com.d.a.e.c.a.a(c(cursor, 14)));
        bean.setTitle(cursor.getString(15));
        bean.setShown(com.d.a.e.b.a.a(b(cursor, 16)));
        bean.setEnabled(com.d.a.e.b.a.a(b(cursor, 17)));
        bean.setPinned(com.d.a.e.b.a.a(b(cursor, 18)));

        return bean;
    }

    public ContentValues toContentValues(SyncedSettingsBean bean) {
        ContentValues cv = new ContentValues();
        // The bean's id is always written, so the stored _id is the bean's id, not one SQLite
        // picks.
        cv.put("_id", bean.getId());
        cv.put("DEVICEIDS", DeviceIdListConverter.toBlob(bean.getAlarmIds()));
        cv.put("ISON", com.d.a.e.b.a.a(bean.getVibrate()));
        cv.put("ISONWEEKDAYS", WeekdaysConverter.toBlob(bean.getDays()));
        cv.put("ISSNOOZEENABLED", com.d.a.e.b.a.a(bean.getSilent()));
        cv.put("SOUNDID", com.d.a.e.e.a.a(bean.getRingtoneId()));
        cv.put("TIMESTAMP", com.d.a.e.c.a.a(bean.getStartDate()));
        cv.put("OFFSETSECONDS", com.d.a.e.e.a.a(bean.getTimerId()));
        cv.put("TIMEZONE", bean.getLabel());
        cv.put("USEPREALARM", com.d.a.e.b.a.a(bean.getSnooze()));
        cv.put("LABEL", bean.getNote());
        cv.put("VIBRATE", com.d.a.e.b.a.a(bean.getEnabled()));
        cv.put("CHALLENGEID", com.d.a.e.e.a.a(bean.getDuration()));
        cv.put("SNOOZECOUNT", com.d.a.e.d.a.a(bean.getVolume()));
        cv.put("LASTMODIFIED", com.d.a.e.c.a.a(bean.getUpdatedAt()));
        cv.put("SYNCEDETAG", bean.getEtag());
        cv.put("DELETED", com.d.a.e.b.a.a(bean.isEnabled()));
        cv.put("INSERTED", com.d.a.e.b.a.a(bean.isRepeating()));
        cv.put("DIRTY", com.d.a.e.b.a.a(bean.getPinned()));

        return cv;
    }

    // Reads each column as text; columns missing from the cursor take a new bean's value
    @Override
    public String[] a(Cursor cursor) {
        // Slots follow AlarmClockColumn order, whatever order the cursor has. getColumnIndex gives
        // -1 for a column the cursor lacks. For a cursor with only _id and LABEL, array[0] and
        // array[10] come from it and the other 17 come from f().
        String[] array = new String[b().length];
        // The defaults are built from a new bean on every call, even when the cursor has every
        // column.
        String[] s = f();

        int index;

        index = cursor.getColumnIndex("_id");
        array[0] = (index < 0) ? (s[0]) : (com.d.a.e.e.a.a(c(cursor, index)));
        index = cursor.getColumnIndex("DEVICEIDS");
        array[1] = (index < 0) ? (s[1]) : (DeviceIdListConverter.blobToString(a(cursor, index)));
        index = cursor.getColumnIndex("ISON");
        array[2] = (index < 0) ? (s[2]) : (com.d.a.e.b.a.a(b(cursor, index)));
        index = cursor.getColumnIndex("ISONWEEKDAYS");
        array[3] = (index < 0) ? (s[3]) : (WeekdaysConverter.blobToString(a(cursor, index)));
        index = cursor.getColumnIndex("ISSNOOZEENABLED");
        array[4] = (index < 0) ? (s[4]) : (com.d.a.e.b.a.a(b(cursor, index)));
        index = cursor.getColumnIndex("SOUNDID");
        array[5] = (index < 0) ? (s[5]) : (com.d.a.e.e.a.a(c(cursor, index)));
        index = cursor.getColumnIndex("TIMESTAMP");
        array[6] = (index < 0) ? (s[6]) : (com.d.a.e.c.a.a(c(cursor, index)));
        index = cursor.getColumnIndex("OFFSETSECONDS");
        array[7] = (index < 0) ? (s[7]) : (com.d.a.e.e.a.a(c(cursor, index)));
        index = cursor.getColumnIndex("TIMEZONE");
        array[8] = (index < 0) ? (s[8]) : (com.d.a.e.f.a.a(d(cursor, index)));
        index = cursor.getColumnIndex("USEPREALARM");
        array[9] = (index < 0) ? (s[9]) : (com.d.a.e.b.a.a(b(cursor, index)));
        index = cursor.getColumnIndex("LABEL");
        array[10] = (index < 0) ? (s[10]) : (com.d.a.e.f.a.a(d(cursor, index)));
        index = cursor.getColumnIndex("VIBRATE");
        array[11] = (index < 0) ? (s[11]) : (com.d.a.e.b.a.a(b(cursor, index)));
        index = cursor.getColumnIndex("CHALLENGEID");
        array[12] = (index < 0) ? (s[12]) : (com.d.a.e.e.a.a(c(cursor, index)));
        index = cursor.getColumnIndex("SNOOZECOUNT");
        array[13] = (index < 0) ? (s[13]) : (com.d.a.e.d.a.a(b(cursor, index)));
        index = cursor.getColumnIndex("LASTMODIFIED");
        array[14] = (index < 0) ? (s[14]) : (com.d.a.e.c.a.a(c(cursor, index)));
        index = cursor.getColumnIndex("SYNCEDETAG");
        array[15] = (index < 0) ? (s[15]) : (com.d.a.e.f.a.a(d(cursor, index)));
        index = cursor.getColumnIndex("DELETED");
        array[16] = (index < 0) ? (s[16]) : (com.d.a.e.b.a.a(b(cursor, index)));
        index = cursor.getColumnIndex("INSERTED");
        array[17] = (index < 0) ? (s[17]) : (com.d.a.e.b.a.a(b(cursor, index)));
        index = cursor.getColumnIndex("DIRTY");
        array[18] = (index < 0) ? (s[18]) : (com.d.a.e.b.a.a(b(cursor, index)));

        return array;
    }

    // Column values of a new bean, as text
    @Override
    public String[] f() {
        // Each default goes through the same stored-form converter and back to text, so it has the
        // same text form as a value read from a cursor.
        String[] array = new String[b().length];
        SyncedSettingsBean bean = new SyncedSettingsBean();

        array[0] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(Long.valueOf(bean.getId())));
        array[1] = DeviceIdListConverter.blobToString(DeviceIdListConverter.toBlob(bean.getAlarmIds()));
        array[2] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getVibrate()));
        array[3] = WeekdaysConverter.blobToString(WeekdaysConverter.toBlob(bean.getDays()));
        array[4] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getSilent()));
        array[5] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(bean.getRingtoneId()));
        array[6] = com.d.a.e.c.a.a(com.d.a.e.c.a.a(bean.getStartDate()));
        array[7] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(bean.getTimerId()));
        array[8] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getLabel()));
        array[9] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getSnooze()));
        array[10] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getNote()));
        array[11] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getEnabled()));
        array[12] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(bean.getDuration()));
        array[13] = com.d.a.e.d.a.a(com.d.a.e.d.a.a(bean.getVolume()));
        array[14] = com.d.a.e.c.a.a(com.d.a.e.c.a.a(bean.getUpdatedAt()));
        array[15] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getEtag()));
        array[16] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.isEnabled()));
        array[17] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.isRepeating()));
        array[18] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getPinned()));

        return array;
    }

    // Binds text column values to the insert statement
    @Override
    public void a(DatabaseUtils.InsertHelper ih, String[] values) {
        // values counts from 0 in column order, while insert parameters count from 1, so values[i]
        // binds to i + 1 (values[5], SOUNDID, binds to 6). A null entry becomes SQL NULL. Any
        // other entry is parsed back from text with the converter of its column.
        if (values[0] == null) {
            ih.bindNull(1);
        } else {
            ih.bind(1, com.d.a.e.e.a.a(values[0]).longValue());
        }
        if (values[1] == null) {
            ih.bindNull(2);
        } else {
            ih.bind(2, DeviceIdListConverter.stringToBlob(values[1]));
        }
        if (values[2] == null) {
            ih.bindNull(3);
        } else {
            ih.bind(3, com.d.a.e.b.a.a(values[2]).intValue());
        }
        if (values[3] == null) {
            ih.bindNull(4);
        } else {
            ih.bind(4, WeekdaysConverter.stringToBlob(values[3]));
        }
        if (values[4] == null) {
            ih.bindNull(5);
        } else {
            ih.bind(5, com.d.a.e.b.a.a(values[4]).intValue());
        }
        if (values[5] == null) {
            ih.bindNull(6);
        } else {
            ih.bind(6, com.d.a.e.e.a.a(values[5]).longValue());
        }
        if (values[6] == null) {
            ih.bindNull(7);
        } else {
            ih.bind(7, com.d.a.e.c.a.a(values[6]).longValue());
        }
        if (values[7] == null) {
            ih.bindNull(8);
        } else {
            ih.bind(8, com.d.a.e.e.a.a(values[7]).longValue());
        }
        if (values[8] == null) {
            ih.bindNull(9);
        } else {
            ih.bind(9, com.d.a.e.f.a.b(values[8]));
        }
        if (values[9] == null) {
            ih.bindNull(10);
        } else {
            ih.bind(10, com.d.a.e.b.a.a(values[9]).intValue());
        }
        if (values[10] == null) {
            ih.bindNull(11);
        } else {
            ih.bind(11, com.d.a.e.f.a.b(values[10]));
        }
        if (values[11] == null) {
            ih.bindNull(12);
        } else {
            ih.bind(12, com.d.a.e.b.a.a(values[11]).intValue());
        }
        if (values[12] == null) {
            ih.bindNull(13);
        } else {
            ih.bind(13, com.d.a.e.e.a.a(values[12]).longValue());
        }
        if (values[13] == null) {
            ih.bindNull(14);
        } else {
            ih.bind(14, com.d.a.e.d.a.a(values[13]).intValue());
        }
        if (values[14] == null) {
            ih.bindNull(15);
        } else {
            ih.bind(15, com.d.a.e.c.a.a(values[14]).longValue());
        }
        if (values[15] == null) {
            ih.bindNull(16);
        } else {
            ih.bind(16, com.d.a.e.f.a.b(values[15]));
        }
        if (values[16] == null) {
            ih.bindNull(17);
        } else {
            ih.bind(17, com.d.a.e.b.a.a(values[16]).intValue());
        }
        if (values[17] == null) {
            ih.bindNull(18);
        } else {
            ih.bind(18, com.d.a.e.b.a.a(values[17]).intValue());
        }
        if (values[18] == null) {
            ih.bindNull(19);
        } else {
            ih.bind(19, com.d.a.e.b.a.a(values[18]).intValue());
        }
    }

    /**
     * Order must match the CREATE TABLE column order and the indexes in toBean, a(Cursor), f and
     * the binder. Adding a column means updating all of them.
     */
    public enum AlarmClockColumn implements c_2.a {
        _id, DEVICEIDS, ISON, ISONWEEKDAYS, ISSNOOZEENABLED, SOUNDID, TIMESTAMP, OFFSETSECONDS, TIMEZONE,
        USEPREALARM, LABEL, VIBRATE, CHALLENGEID, SNOOZECOUNT, LASTMODIFIED, SYNCEDETAG, DELETED,
        INSERTED, DIRTY
    }
}
