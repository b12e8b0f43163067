package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.AccountBean;

import com.d.a.c_2;

/**
 * Maps AccountBean to the ClockUserBean table. Column names differ from the bean's properties:
 * CLOCKETAG holds the name, LASTSYNCED the created time, SERIALIZEDSERVERSTATE the token and
 * USERSECRET the avatar bytes.
 */
public class ClockUserDao extends c_2 {
    // Column values of a bean
    @Override
    public ContentValues a(Object o) {
        return toContentValues((AccountBean) o);
    }

    // Stores a row id in a bean
    @Override
    public void a(Object o, long id) {
        writeId((AccountBean) o, id);
    }

    // Row id of a bean
    @Override
    public long b(Object o) {
        return readId((AccountBean) o);
    }

    // Reads a bean from the current cursor row
    @Override
    public Object c(Cursor cursor) {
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
    public String a() {
        return "ClockUserBean";
    }

    // All columns, in table order
    @Override
    public c_2.a[] b() {
        return ClockUserDao.ClockUserColumn.values();
    }

    // The id column
    @Override
    public c_2.a c() {
        return ClockUserColumn._id;
    }

    /**
     * Column order must match ClockUserColumn. toBean reads by that position, and the binder
     * numbers parameters 1 to 6 from it.
     */
    @Override
    public String d() {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append(a()).append("(").append("_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,").append("CLOCKETAG TEXT,").append("EMAIL TEXT,").append("LASTSYNCED INTEGER,").append("SERIALIZEDSERVERSTATE TEXT,").append("USERSECRET BLOB").append(")");
        return sb.toString();
    }

    @Override
    public String e() {
        return "DROP TABLE IF EXISTS " + this.a();
    }

    /**
     * No upgrade statement is given for any pair of versions.
     */
    @Override
    public String a(int versionOld, int versionNew) {
        return null;
    }

    /**
     * Reads by position, so the cursor needs all six columns in table order. USERSECRET is taken
     * as raw bytes.
     */
    public AccountBean toBean(Cursor cursor) {
        AccountBean bean = new AccountBean();
        bean.setId(cursor.getLong(0));
        bean.setName(cursor.getString(1));
        bean.setEmail(cursor.getString(2));
        bean.setCreated(com.d.a.e.c.a.a(this.c(cursor, 3)));
        bean.setToken(cursor.getString(4));
        bean.setAvatar(cursor.getBlob(5));
        return bean;
    }

    public ContentValues toContentValues(AccountBean bean) {
        ContentValues cv = new ContentValues();
        cv.put("_id", bean.getId());
        cv.put("CLOCKETAG", bean.getName());
        cv.put("EMAIL", bean.getEmail());
        cv.put("LASTSYNCED", com.d.a.e.c.a.a(bean.getCreated()));
        cv.put("SERIALIZEDSERVERSTATE", bean.getToken());
        cv.put("USERSECRET", bean.getAvatar());
        return cv;
    }

    // Reads each column as text; columns missing from the cursor take a new bean's value
    @Override
    public String[] a(Cursor cursor) {
        String[] array = new String[this.b().length];
        String[] s = this.f();
        int index = cursor.getColumnIndex("_id");
        array[0] = index < 0?s[0]:com.d.a.e.e.a.a(this.c(cursor, index));
        index = cursor.getColumnIndex("CLOCKETAG");
        array[1] = index < 0?s[1]:com.d.a.e.f.a.a(this.d(cursor, index));
        index = cursor.getColumnIndex("EMAIL");
        array[2] = index < 0?s[2]:com.d.a.e.f.a.a(this.d(cursor, index));
        index = cursor.getColumnIndex("LASTSYNCED");
        array[3] = index < 0?s[3]:com.d.a.e.c.a.a(this.c(cursor, index));
        index = cursor.getColumnIndex("SERIALIZEDSERVERSTATE");
        array[4] = index < 0?s[4]:com.d.a.e.f.a.a(this.d(cursor, index));
        index = cursor.getColumnIndex("USERSECRET");
        // USERSECRET is the only blob, so it alone goes through a byte-to-text converter here and
        // back again in the binder.
        array[5] = index < 0?s[5]:com.d.a.e.a.a.b(this.a(cursor, index));
        return array;
    }

    // Column values of a new bean, as text
    @Override
    public String[] f() {
        // Defaults pass through the stored form and back, giving the same text form that a(Cursor)
        // produces.
        String[] array = new String[this.b().length];
        AccountBean bean = new AccountBean();
        array[0] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(Long.valueOf(bean.getId())));
        array[1] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getName()));
        array[2] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getEmail()));
        array[3] = com.d.a.e.c.a.a(com.d.a.e.c.a.a(bean.getCreated()));
        array[4] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getToken()));
        array[5] = com.d.a.e.a.a.b(com.d.a.e.a.a.a(bean.getAvatar()));
        return array;
    }

    // Binds text column values to the insert statement
    @Override
    public void a(DatabaseUtils.InsertHelper ih, String[] values) {
        // values[i] binds to parameter i + 1. A null entry becomes SQL NULL; any other entry is
        // parsed back from text by its column's converter.
        if(values[0] == null) {
            ih.bindNull(1);
        } else {
            ih.bind(1, com.d.a.e.e.a.a(values[0]).longValue());
        }

        if(values[1] == null) {
            ih.bindNull(2);
        } else {
            ih.bind(2, com.d.a.e.f.a.b(values[1]));
        }

        if(values[2] == null) {
            ih.bindNull(3);
        } else {
            ih.bind(3, com.d.a.e.f.a.b(values[2]));
        }

        if(values[3] == null) {
            ih.bindNull(4);
        } else {
            ih.bind(4, com.d.a.e.c.a.a(values[3]).longValue());
        }

        if(values[4] == null) {
            ih.bindNull(5);
        } else {
            ih.bind(5, com.d.a.e.f.a.b(values[4]));
        }

        if(values[5] == null) {
            ih.bindNull(6);
        } else {
            ih.bind(6, com.d.a.e.a.a.a(values[5]));
        }

    }

    /**
     * Order is the table's column order and fixes the indexes used in toBean, a(Cursor), f and the
     * binder.
     */
    public enum ClockUserColumn implements c_2.a {
        _id,
        CLOCKETAG,
        EMAIL,
        LASTSYNCED,
        SERIALIZEDSERVERSTATE,
        USERSECRET
    }
}
