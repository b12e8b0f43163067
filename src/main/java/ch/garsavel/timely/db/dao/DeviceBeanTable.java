package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.DeviceBean;
import com.d.a.c_2;

/**
 * Maps DeviceBean to the DeviceBean table. Several places share one column order: the Column enum,
 * the CREATE TABLE statement, the array slots in a(Cursor) and f(), the bind positions and
 * readBean's cursor positions. Add, remove or move a column in all of them together.
 */
public class DeviceBeanTable extends c_2 {
    @Override
    public ContentValues a(Object object) {
        return toContentValues((DeviceBean) object);
    }

    @Override
    public void a(Object object, long id) {
        setId((DeviceBean) object, id);
    }

    @Override
    public long b(Object object) {
        return getId((DeviceBean) object);
    }

    @Override
    public Object c(Cursor c) {
        return readBean(c);
    }

    @Override
    public c_2.a[] b() {
        // The length of this array sizes the arrays built in a(Cursor) and f(), so the enum must
        // keep exactly the thirteen slots 0..12 those methods fill.
        return Column.values();
    }

    public long getId(DeviceBean object){
        return object.getLocalId();
    }

    public void setId(DeviceBean object, long id){
        object.setLocalId(id);
    }

    @Override
    public c_2.a c(){
        // _id is the key column, matching the INTEGER PRIMARY KEY AUTOINCREMENT column in d().
        return Column._id;
    }

    // Reads every column as text; columns missing from the cursor take the bean's default value.
    @Override
    public String[] a(Cursor c) {
        // Slot i holds the column at Column.values()[i], so slot 0 is _id and slot 12 is DIRTY.
        String[] result = new String[b().length];
        // Defaults are built on every call, even when the cursor has every column.
        String[] defaultValues = f();
        int idx;
        // getColumnIndex gives -1 for a column not in the cursor's projection, and that selects
        // the default.
        idx = c.getColumnIndex("_id");
        result[0] = idx<0?defaultValues[0]: com.d.a.e.e.a.a(c(c, idx));
        idx = c.getColumnIndex("NAME");
        result[1] = idx<0?defaultValues[1]: com.d.a.e.f.a.a(d(c, idx));
        idx = c.getColumnIndex("REGISTRATIONID");
        result[2] = idx<0?defaultValues[2]: com.d.a.e.f.a.a(d(c, idx));
        idx = c.getColumnIndex("TYPE");
        result[3] = idx<0?defaultValues[3]: com.d.a.e.d.a.a(b(c, idx));
        idx = c.getColumnIndex("CLOCKTHEMEID");
        result[4] = idx<0?defaultValues[4]: com.d.a.e.e.a.a(c(c, idx));
        idx = c.getColumnIndex("ALARMTHEMEID");
        result[5] = idx<0?defaultValues[5]: com.d.a.e.e.a.a(c(c, idx));
        idx = c.getColumnIndex("STOPWATCHTHEMEID");
        result[6] = idx<0?defaultValues[6]: com.d.a.e.e.a.a(c(c, idx));
        idx = c.getColumnIndex("CLOCKSTYLE");
        result[7] = idx<0?defaultValues[7]: com.d.a.e.d.a.a(b(c, idx));
        idx = c.getColumnIndex("LASTMODIFIED");
        result[8] = idx<0?defaultValues[8]: com.d.a.e.c.a.a(c(c, idx));
        idx = c.getColumnIndex("SYNCEDETAG");
        result[9] = idx<0?defaultValues[9]: com.d.a.e.f.a.a(d(c, idx));
        idx = c.getColumnIndex("DELETED");
        result[10] = idx<0?defaultValues[10]: com.d.a.e.b.a.a(b(c, idx));
        idx = c.getColumnIndex("INSERTED");
        result[11] = idx<0?defaultValues[11]: com.d.a.e.b.a.a(b(c, idx));
        idx = c.getColumnIndex("DIRTY");
        result[12] = idx<0?defaultValues[12]: com.d.a.e.b.a.a(b(c, idx));
        return result;
    }

    @Override
    public void a(DatabaseUtils.InsertHelper helper, String[] values){
        // Bind positions are 1-based in table column order, so values[i] binds at i + 1. A null
        // slot is written as SQL NULL, not as the bean default.
        if(values[0] == null){
            helper.bindNull(1);
        }else{
            helper.bind(1, com.d.a.e.e.a.a(values[0]).longValue());
        }
        if(values[1] == null){
            helper.bindNull(2);
        }else{
            helper.bind(2, com.d.a.e.f.a.b(values[1]));
        }
        if(values[2] == null){
            helper.bindNull(3);
        }else{
            helper.bind(3, com.d.a.e.f.a.b(values[2]));
        }
        if(values[3] == null){
            helper.bindNull(4);
        }else{
            helper.bind(4, com.d.a.e.d.a.a(values[3]).intValue());
        }
        if(values[4] == null){
            helper.bindNull(5);
        }else{
            helper.bind(5, com.d.a.e.e.a.a(values[4]).longValue());
        }
        if(values[5] == null){
            helper.bindNull(6);
        }else{
            helper.bind(6, com.d.a.e.e.a.a(values[5]).longValue());
        }
        if(values[6] == null){
            helper.bindNull(7);
        }else{
            helper.bind(7, com.d.a.e.e.a.a(values[6]).longValue());
        }
        if(values[7] == null){
            helper.bindNull(8);
        }else{
            helper.bind(8, com.d.a.e.d.a.a(values[7]).intValue());
        }
        if(values[8] == null){
            helper.bindNull(9);
        }else{
            helper.bind(9, com.d.a.e.c.a.a(values[8]).longValue());
        }
        if(values[9] == null){
            helper.bindNull(10);
        }else{
            helper.bind(10, com.d.a.e.f.a.b(values[9]));
        }
        if(values[10] == null){
            helper.bindNull(11);
        }else{
            helper.bind(11, com.d.a.e.b.a.a(values[10]).intValue());
        }
        if(values[11] == null){
            helper.bindNull(12);
        }else{
            helper.bind(12, com.d.a.e.b.a.a(values[11]).intValue());
        }
        if(values[12] == null){
            helper.bindNull(13);
        }else{
            helper.bind(13, com.d.a.e.b.a.a(values[12]).intValue());
        }
    }

    @Override
    public String[] f(){
        String[] defaultValues = new String[b().length];
        // Defaults come from a freshly constructed bean. Changing a field initializer in
        // DeviceBean changes what a(Cursor) reports for absent columns.
        DeviceBean bean = new DeviceBean();
        // Each default passes through the same outer call a(Cursor) uses for that column, so
        // defaults and read values can be bound alike.
        defaultValues[0] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(Long.valueOf(bean.getLocalId())));
        defaultValues[1] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getName()));
        defaultValues[2] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getRegistrationId()));
        defaultValues[3] = com.d.a.e.d.a.a(com.d.a.e.d.a.a(bean.getType()));
        defaultValues[4] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(bean.getClockThemeId()));
        defaultValues[5] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(bean.getAlarmThemeId()));
        defaultValues[6] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(bean.getStopwatchThemeId()));
        defaultValues[7] = com.d.a.e.d.a.a(com.d.a.e.d.a.a(bean.getClockStyle()));
        defaultValues[8] = com.d.a.e.c.a.a(com.d.a.e.c.a.a(bean.getLastModified()));
        defaultValues[9] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getSyncedEtag()));
        defaultValues[10] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.isDeleted()));
        defaultValues[11] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.isInserted()));
        defaultValues[12] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.isDirty()));
        return defaultValues;
    }

    /**
     * Reads by position, not by name. The cursor must hold all thirteen columns in Column order,
     * as SELECT * on this table returns them.
     */
    public DeviceBean readBean(Cursor c){
        DeviceBean result = new DeviceBean();
        int idx;
        result.setLocalId(c.getLong(0));
        result.setName(c.getString(1));
        result.setRegistrationId(c.getString(2));
        // From here each ++idx steps one column. A column inserted before DIRTY shifts every later
        // read.
        idx = 3;
        result.setType(com.d.a.e.d.a.b(b(c, idx)));
        result.setClockThemeId(com.d.a.e.e.a.b(c(c, ++idx)));
        result.setAlarmThemeId(com.d.a.e.e.a.b(c(c, ++idx)));
        result.setStopwatchThemeId(com.d.a.e.e.a.b(c(c, ++idx)));
        result.setClockStyle(com.d.a.e.d.a.b(b(c, ++idx)));
        result.setLastModified(com.d.a.e.c.a.a(c(c, ++idx)));
        // SYNCEDETAG is read directly as a string, matching its TEXT column.
        result.setSyncedEtag(c.getString(++idx));
        result.setDeleted(com.d.a.e.b.a.a(b(c, ++idx)));
        result.setInserted(com.d.a.e.b.a.a(b(c, ++idx)));
        result.setDirty(com.d.a.e.b.a.a(b(c, ++idx)));
        return result;
    }

    public ContentValues toContentValues(DeviceBean object){
        ContentValues values = new ContentValues();
        // _id is always put, so an insert or update with these values carries the bean's local id
        // as it stands.
        values.put("_id", object.getLocalId());
        values.put("NAME", object.getName());
        values.put("REGISTRATIONID", object.getRegistrationId());
        values.put("TYPE", com.d.a.e.d.a.a(object.getType()));
        values.put("CLOCKTHEMEID", com.d.a.e.e.a.a(object.getClockThemeId()));
        values.put("ALARMTHEMEID", com.d.a.e.e.a.a(object.getAlarmThemeId()));
        values.put("STOPWATCHTHEMEID", com.d.a.e.e.a.a(object.getStopwatchThemeId()));
        values.put("CLOCKSTYLE", com.d.a.e.d.a.a(object.getClockStyle()));
        values.put("LASTMODIFIED", com.d.a.e.c.a.a(object.getLastModified()));
        values.put("SYNCEDETAG", object.getSyncedEtag());
        values.put("DELETED", com.d.a.e.b.a.a(object.isDeleted()));
        values.put("INSERTED", com.d.a.e.b.a.a(object.isInserted()));
        values.put("DIRTY", com.d.a.e.b.a.a(object.isDirty()));
        return values;
    }
    public enum Column implements c_2.a {
        _id,
        NAME,
        REGISTRATIONID,
        TYPE,
        CLOCKTHEMEID,
        ALARMTHEMEID,
        STOPWATCHTHEMEID,
        CLOCKSTYLE,
        LASTMODIFIED,
        SYNCEDETAG,
        DELETED,
        INSERTED,
        DIRTY
    }

    @Override
    public String a() {
        return "DeviceBean";
    }

    @Override
    public String a(int from, int to) {
        // Gives no upgrade statement for any from/to version pair.
        return null;
    }

    @Override
    public String d() {
        // IF NOT EXISTS makes this a no-op on an existing table. Columns added here do not reach a
        // database created before.
        return "CREATE TABLE IF NOT EXISTS DeviceBean(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,NAME TEXT,REGISTRATIONID TEXT,TYPE INTEGER,CLOCKTHEMEID INTEGER,ALARMTHEMEID INTEGER,STOPWATCHTHEMEID INTEGER,CLOCKSTYLE INTEGER,LASTMODIFIED INTEGER,SYNCEDETAG TEXT,DELETED INTEGER,INSERTED INTEGER,DIRTY INTEGER)";
    }

    @Override
    public String e() {
        // IF EXISTS lets this run without error when the table was never created.
        return "DROP TABLE IF EXISTS DeviceBean";
    }
}
