package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.SettingsBean;
import com.d.a.c_2;

/**
 * Maps SettingsBean to the SettingsBean table. The Column enum, the CREATE TABLE statement, the
 * slots in a(Cursor) and f(), the bind positions and readBean's positions all share one column
 * order. Change them together.
 */
public class SettingsBeanTable extends c_2 {
    @Override
    public ContentValues a(Object object) {
        return toContentValues((SettingsBean) object);
    }

    @Override
    public void a(Object object, long id) {
        setId((SettingsBean) object, id);
    }

    @Override
    public long b(Object object) {
        return getId((SettingsBean) object);
    }

    @Override
    public Object c(Cursor c) {
        return readBean(c);
    }

    @Override
    public c_2.a[] b() {
        // The length of this array sizes the arrays in a(Cursor) and f(), which fill slots 0..13.
        return Column.values();
    }

    public long getId(SettingsBean object){
        return object.getLocalId();
    }

    public void setId(SettingsBean object, long id){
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
        // Slot i holds Column.values()[i], so slot 8 is LASTUSEDDEVICEIDS and slot 13 is
        // CHALLENGETOSNOOZE.
        String[] result = new String[b().length];
        String[] defaultValues = f();
        int idx;
        // getColumnIndex gives -1 for a column not in the projection, and that selects the bean
        // default.
        idx = c.getColumnIndex("_id");
        result[0] = idx<0?defaultValues[0]: com.d.a.e.e.a.a(c(c, idx));
        idx = c.getColumnIndex("SNOOZELENGTH");
        result[1] = idx<0?defaultValues[1]: com.d.a.e.d.a.a(b(c, idx));
        idx = c.getColumnIndex("FADELENGTH");
        result[2] = idx<0?defaultValues[2]: com.d.a.e.d.a.a(b(c, idx));
        idx = c.getColumnIndex("PROGRESSIVESNOOZE");
        result[3] = idx<0?defaultValues[3]: com.d.a.e.b.a.a(b(c, idx));
        idx = c.getColumnIndex("VOLUMEKEYBINDING");
        result[4] = idx<0?defaultValues[4]: com.d.a.e.d.a.a(b(c, idx));
        idx = c.getColumnIndex("FIRSTDAYOFWEEK");
        result[5] = idx<0?defaultValues[5]: com.d.a.e.d.a.a(b(c, idx));
        idx = c.getColumnIndex("LASTUSEDSOUNDID");
        result[6] = idx<0?defaultValues[6]: com.d.a.e.e.a.a(c(c, idx));
        idx = c.getColumnIndex("LASTUSEDVIBRATE");
        result[7] = idx<0?defaultValues[7]: com.d.a.e.b.a.a(b(c, idx));
        idx = c.getColumnIndex("LASTUSEDDEVICEIDS");
        // The BLOB column is carried as text via toText. a(InsertHelper, ...) turns it back with
        // fromText, so the two must round-trip for a read row to be re-inserted unchanged.
        result[8] = idx<0?defaultValues[8]: ch.garsavel.timely.db.Converters.LongArrayConverter.DeviceIdListConverter.toText(a(c, idx));
        idx = c.getColumnIndex("LASTMODIFIED");
        result[9] = idx<0?defaultValues[9]: com.d.a.e.c.a.a(c(c, idx));
        idx = c.getColumnIndex("SYNCEDETAG");
        result[10] = idx<0?defaultValues[10]: com.d.a.e.f.a.a(d(c, idx));
        idx = c.getColumnIndex("DIRTY");
        result[11] = idx<0?defaultValues[11]: com.d.a.e.b.a.a(b(c, idx));
        idx = c.getColumnIndex("TIMERSOUNDID");
        result[12] = idx<0?defaultValues[12]: com.d.a.e.e.a.a(c(c, idx));
        idx = c.getColumnIndex("CHALLENGETOSNOOZE");
        result[13] = idx<0?defaultValues[13]: com.d.a.e.b.a.a(b(c, idx));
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
            helper.bind(2, com.d.a.e.d.a.a(values[1]).intValue());
        }
        if(values[2] == null){
            helper.bindNull(3);
        }else{
            helper.bind(3, com.d.a.e.d.a.a(values[2]).intValue());
        }
        if(values[3] == null){
            helper.bindNull(4);
        }else{
            helper.bind(4, com.d.a.e.b.a.a(values[3]).intValue());
        }
        if(values[4] == null){
            helper.bindNull(5);
        }else{
            helper.bind(5, com.d.a.e.d.a.a(values[4]).intValue());
        }
        if(values[5] == null){
            helper.bindNull(6);
        }else{
            helper.bind(6, com.d.a.e.d.a.a(values[5]).intValue());
        }
        if(values[6] == null){
            helper.bindNull(7);
        }else{
            helper.bind(7, com.d.a.e.e.a.a(values[6]).longValue());
        }
        if(values[7] == null){
            helper.bindNull(8);
        }else{
            helper.bind(8, com.d.a.e.b.a.a(values[7]).intValue());
        }
        if(values[8] == null){
            helper.bindNull(9);
        }else{
            // Slot 8 is the text form produced by toText. fromText must return what the BLOB
            // column expects.
            helper.bind(9, ch.garsavel.timely.db.Converters.LongArrayConverter.DeviceIdListConverter.fromText(values[8]));
        }
        if(values[9] == null){
            helper.bindNull(10);
        }else{
            helper.bind(10, com.d.a.e.c.a.a(values[9]).longValue());
        }
        if(values[10] == null){
            helper.bindNull(11);
        }else{
            helper.bind(11, com.d.a.e.f.a.b(values[10]));
        }
        if(values[11] == null){
            helper.bindNull(12);
        }else{
            helper.bind(12, com.d.a.e.b.a.a(values[11]).intValue());
        }
        if(values[12] == null){
            helper.bindNull(13);
        }else{
            helper.bind(13, com.d.a.e.e.a.a(values[12]).longValue());
        }
        if(values[13] == null){
            helper.bindNull(14);
        }else{
            helper.bind(14, com.d.a.e.b.a.a(values[13]).intValue());
        }
    }

    @Override
    public String[] f(){
        String[] defaultValues = new String[b().length];
        // Defaults come from a freshly constructed bean. Changing a field initializer in
        // SettingsBean changes what a(Cursor) reports for absent columns.
        SettingsBean bean = new SettingsBean();
        defaultValues[0] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(Long.valueOf(bean.getLocalId())));
        defaultValues[1] = com.d.a.e.d.a.a(com.d.a.e.d.a.a(bean.getRank()));
        defaultValues[2] = com.d.a.e.d.a.a(com.d.a.e.d.a.a(bean.getDuration()));
        defaultValues[3] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getDone()));
        defaultValues[4] = com.d.a.e.d.a.a(com.d.a.e.d.a.a(bean.getHours()));
        defaultValues[5] = com.d.a.e.d.a.a(com.d.a.e.d.a.a(bean.getMinutes()));
        defaultValues[6] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(bean.getProjectId()));
        defaultValues[7] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getBillable()));
        // The BLOB default goes through toBytes and then toText, matching how a(Cursor) turns a
        // present LASTUSEDDEVICEIDS column into text.
        defaultValues[8] = ch.garsavel.timely.db.Converters.LongArrayConverter.DeviceIdListConverter.toText(ch.garsavel.timely.db.Converters.LongArrayConverter.DeviceIdListConverter.toBytes(bean.getTagIds()));
        defaultValues[9] = com.d.a.e.c.a.a(com.d.a.e.c.a.a(bean.getLastModified()));
        defaultValues[10] = com.d.a.e.f.a.a(com.d.a.e.f.a.a(bean.getSyncedEtag()));
        defaultValues[11] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getPinned()));
        defaultValues[12] = com.d.a.e.e.a.a(com.d.a.e.e.a.a(bean.getTaskId()));
        defaultValues[13] = com.d.a.e.b.a.a(com.d.a.e.b.a.a(bean.getSynced()));
        return defaultValues;
    }

    /**
     * Reads by position, not by name. The cursor must hold all fourteen columns in Column order,
     * as SELECT * on this table returns them.
     */
    public SettingsBean readBean(Cursor c){
        SettingsBean result = new SettingsBean();
        int idx;
        result.setLocalId(c.getLong(0));
        // Only _id is read before this. Each ++idx then moves one column, so a column inserted in
        // the middle shifts every later read.
        idx = 1;
        result.setRank(com.d.a.e.d.a.b(b(c, idx)));
        result.setDuration(com.d.a.e.d.a.b(b(c, ++idx)));
        result.setDone(com.d.a.e.b.a.a(b(c, ++idx)));
        result.setHours(com.d.a.e.d.a.b(b(c, ++idx)));
        result.setMinutes(com.d.a.e.d.a.b(b(c, ++idx)));
        result.setProjectId(com.d.a.e.e.a.b(c(c, ++idx)));
        result.setBillable(com.d.a.e.b.a.a(b(c, ++idx)));
        // The BLOB is turned back into ids with toLongs, which must stay the inverse of toBytes in
        // toContentValues.
        result.setTagIds(ch.garsavel.timely.db.Converters.LongArrayConverter.DeviceIdListConverter.toLongs(a(c, ++idx)));
        result.setLastModified(com.d.a.e.c.a.a(c(c, ++idx)));
        // SYNCEDETAG is read directly as a string, matching its TEXT column.
        result.setSyncedEtag(c.getString(++idx));
        result.setPinned(com.d.a.e.b.a.a(b(c, ++idx)));
        result.setTaskId(com.d.a.e.e.a.b(c(c, ++idx)));
        result.setSynced(com.d.a.e.b.a.a(b(c, ++idx)));
        return result;
    }

    public ContentValues toContentValues(SettingsBean object){
        ContentValues values = new ContentValues();
        // _id is always put, so an insert or update with these values carries the bean's local id
        // as it stands.
        values.put("_id", object.getLocalId());
        values.put("SNOOZELENGTH", com.d.a.e.d.a.a(object.getRank()));
        values.put("FADELENGTH", com.d.a.e.d.a.a(object.getDuration()));
        values.put("PROGRESSIVESNOOZE", com.d.a.e.b.a.a(object.getDone()));
        values.put("VOLUMEKEYBINDING", com.d.a.e.d.a.a(object.getHours()));
        values.put("FIRSTDAYOFWEEK", com.d.a.e.d.a.a(object.getMinutes()));
        values.put("LASTUSEDSOUNDID", com.d.a.e.e.a.a(object.getProjectId()));
        values.put("LASTUSEDVIBRATE", com.d.a.e.b.a.a(object.getBillable()));
        // The id list is stored through toBytes into the BLOB column LASTUSEDDEVICEIDS.
        values.put("LASTUSEDDEVICEIDS", ch.garsavel.timely.db.Converters.LongArrayConverter.DeviceIdListConverter.toBytes(object.getTagIds()));
        values.put("LASTMODIFIED", com.d.a.e.c.a.a(object.getLastModified()));
        values.put("SYNCEDETAG", object.getSyncedEtag());
        values.put("DIRTY", com.d.a.e.b.a.a(object.getPinned()));
        values.put("TIMERSOUNDID", com.d.a.e.e.a.a(object.getTaskId()));
        values.put("CHALLENGETOSNOOZE", com.d.a.e.b.a.a(object.getSynced()));
        return values;
    }
    public enum Column implements c_2.a {
        _id,
        SNOOZELENGTH,
        FADELENGTH,
        PROGRESSIVESNOOZE,
        VOLUMEKEYBINDING,
        FIRSTDAYOFWEEK,
        LASTUSEDSOUNDID,
        LASTUSEDVIBRATE,
        LASTUSEDDEVICEIDS,
        LASTMODIFIED,
        SYNCEDETAG,
        DIRTY,
        TIMERSOUNDID,
        CHALLENGETOSNOOZE
    }

    @Override
    public String a() {
        return "SettingsBean";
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
        return "CREATE TABLE IF NOT EXISTS SettingsBean(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,SNOOZELENGTH INTEGER,FADELENGTH INTEGER,PROGRESSIVESNOOZE INTEGER,VOLUMEKEYBINDING INTEGER,FIRSTDAYOFWEEK INTEGER,LASTUSEDSOUNDID INTEGER,LASTUSEDVIBRATE INTEGER,LASTUSEDDEVICEIDS BLOB,LASTMODIFIED INTEGER,SYNCEDETAG TEXT,DIRTY INTEGER,TIMERSOUNDID INTEGER,CHALLENGETOSNOOZE INTEGER)";
    }

    @Override
    public String e() {
        // IF EXISTS lets this run without error when the table was never created.
        return "DROP TABLE IF EXISTS SettingsBean";
    }
}
