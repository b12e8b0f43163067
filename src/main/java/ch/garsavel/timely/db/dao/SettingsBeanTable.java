/*
 * Converts TaskEntry objects to and from rows of the SettingsBean SQLite table, fourteen columns
 * including one BLOB of device ids. toContentValues, reached through contentValuesOf, writes by
 * column name, and readBean, reached through readEntity, reads the cursor by position. readRow and
 * bindRow carry a row as text: readRow fills absent columns from getDefaultRow, and bindRow parses
 * the text back onto an InsertHelper at positions 1..14. LASTUSEDDEVICEIDS passes through
 * LongArrayConverter, with serialize and deserialize on the ContentValues and bean side and toText
 * and decodeBase64 on the text path.
 */
package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.TaskEntry;
import com.data.orm.TableMapper;
import com.data.orm.convert.BooleanConverter;
import com.data.orm.convert.DateConverter;
import com.data.orm.convert.IntegerConverter;
import com.data.orm.convert.LongConverter;
import com.data.orm.convert.StringConverter;

/**
 * Maps TaskEntry to the SettingsBean table. The Column enum, the CREATE TABLE statement, the
 * slots in readRow and getDefaultRow(), the bind positions and readBean's positions all share one column
 * order. Change them together.
 */
public class SettingsBeanTable extends TableMapper {
    /**
     * A non-null object of any type other than TaskEntry makes this cast throw ClassCastException.
     */
    @Override
    public ContentValues contentValuesOf(Object object) {
        return toContentValues((TaskEntry) object);
    }

    @Override
    public void assignId(Object object, long id) {
        setId((TaskEntry) object, id);
    }

    /**
     * The cast selects the getId(TaskEntry) overload, so this call delegates instead of recursing.
     */
    @Override
    public long getId(Object object) {
        return getId((TaskEntry) object);
    }

    /**
     * Positional read through readBean, which applies no defaults for missing columns.
     */
    @Override
    public Object readEntity(Cursor c) {
        return readBean(c);
    }

    @Override
    public TableMapper.Column[] getColumns() {
        // The length of this array sizes the arrays in readRow and getDefaultRow(), which fill slots 0..13.
        return Column.values();
    }

    /**
     * Reads getLocalId, the same field setId writes and toContentValues puts under _id.
     */
    public long getId(TaskEntry object){
        return object.getLocalId();
    }

    /**
     * Called from assignId with the id the base class hands in.
     */
    public void setId(TaskEntry object, long id){
        object.setLocalId(id);
    }

    @Override
    public TableMapper.Column getIdColumn(){
        // _id is the key column, matching the INTEGER PRIMARY KEY AUTOINCREMENT column in getCreateSql().
        return Column._id;
    }

    // Reads every column as text; columns missing from the cursor take the bean's default value.
    @Override
    public String[] readRow(Cursor c) {
        // One slot per Column constant; slot i holds the text of the i-th column in CREATE TABLE
        // order.
        String[] result = new String[getColumns().length];
        // getDefaultRow() constructs a new TaskEntry each time, so every readRow call builds one
        // even when all columns are present.
        String[] defaultValues = getDefaultRow();
        int idx;
        // getColumnIndex gives -1 for a column the cursor lacks, and that slot takes the default;
        // a cursor with only _id and SNOOZELENGTH, for example, fills slots 2..13 from
        // defaultValues.
        idx = c.getColumnIndex("_id");
        result[0] = idx<0?defaultValues[0]: LongConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("SNOOZELENGTH");
        result[1] = idx<0?defaultValues[1]: IntegerConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("FADELENGTH");
        result[2] = idx<0?defaultValues[2]: IntegerConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("PROGRESSIVESNOOZE");
        // PROGRESSIVESNOOZE is an INTEGER column read as an int and rendered by BooleanConverter,
        // as are the other flag columns.
        result[3] = idx<0?defaultValues[3]: BooleanConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("VOLUMEKEYBINDING");
        result[4] = idx<0?defaultValues[4]: IntegerConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("FIRSTDAYOFWEEK");
        result[5] = idx<0?defaultValues[5]: IntegerConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("LASTUSEDSOUNDID");
        result[6] = idx<0?defaultValues[6]: LongConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("LASTUSEDVIBRATE");
        result[7] = idx<0?defaultValues[7]: BooleanConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("LASTUSEDDEVICEIDS");
        // The BLOB column is carried as text via toText. bindRow turns it back with
        // decodeBase64, so the two must round-trip for a read row to be re-inserted unchanged.
        result[8] = idx<0?defaultValues[8]: ch.garsavel.timely.db.Converters.LongArrayConverter.INSTANCE.toText(readBlob(c, idx));
        idx = c.getColumnIndex("LASTMODIFIED");
        // LASTMODIFIED is read as a long and turned into text by DateConverter; bindRow parses it
        // back with fromText.
        result[9] = idx<0?defaultValues[9]: DateConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("SYNCEDETAG");
        result[10] = idx<0?defaultValues[10]: StringConverter.INSTANCE.toText(readString(c, idx));
        idx = c.getColumnIndex("DIRTY");
        result[11] = idx<0?defaultValues[11]: BooleanConverter.INSTANCE.toText(readInt(c, idx));
        // TIMERSOUNDID and CHALLENGETOSNOOZE come last here, as in the enum and CREATE TABLE, at
        // slots 12 and 13.
        idx = c.getColumnIndex("TIMERSOUNDID");
        result[12] = idx<0?defaultValues[12]: LongConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("CHALLENGETOSNOOZE");
        result[13] = idx<0?defaultValues[13]: BooleanConverter.INSTANCE.toText(readInt(c, idx));
        return result;
    }

    @Override
    public void bindRow(DatabaseUtils.InsertHelper helper, String[] values){
        // Slot i binds to position i+1 since InsertHelper positions start at 1; a null slot binds
        // SQL NULL and skips parsing.
        if(values[0] == null){
            helper.bindNull(1);
        }else{
            // A non-null _id inserts with that key, while a null one lets SQLite assign the
            // AUTOINCREMENT value.
            helper.bind(1, LongConverter.INSTANCE.fromText(values[0]).longValue());
        }
        if(values[1] == null){
            helper.bindNull(2);
        }else{
            helper.bind(2, IntegerConverter.INSTANCE.fromText(values[1]).intValue());
        }
        if(values[2] == null){
            helper.bindNull(3);
        }else{
            helper.bind(3, IntegerConverter.INSTANCE.fromText(values[2]).intValue());
        }
        if(values[3] == null){
            helper.bindNull(4);
        }else{
            // Boolean text is parsed by BooleanConverter and bound as an int for the INTEGER
            // column.
            helper.bind(4, BooleanConverter.INSTANCE.fromText(values[3]).intValue());
        }
        if(values[4] == null){
            helper.bindNull(5);
        }else{
            helper.bind(5, IntegerConverter.INSTANCE.fromText(values[4]).intValue());
        }
        if(values[5] == null){
            helper.bindNull(6);
        }else{
            helper.bind(6, IntegerConverter.INSTANCE.fromText(values[5]).intValue());
        }
        if(values[6] == null){
            helper.bindNull(7);
        }else{
            helper.bind(7, LongConverter.INSTANCE.fromText(values[6]).longValue());
        }
        if(values[7] == null){
            helper.bindNull(8);
        }else{
            helper.bind(8, BooleanConverter.INSTANCE.fromText(values[7]).intValue());
        }
        if(values[8] == null){
            helper.bindNull(9);
        }else{
            // Slot 8 is the text form produced by toText. decodeBase64 must return what the BLOB
            // column expects.
            helper.bind(9, ch.garsavel.timely.db.Converters.LongArrayConverter.INSTANCE.decodeBase64(values[8]));
        }
        if(values[9] == null){
            helper.bindNull(10);
        }else{
            // LASTMODIFIED sits in slot 9, not 8, because the BLOB column lies between
            // LASTUSEDVIBRATE and LASTMODIFIED.
            helper.bind(10, DateConverter.INSTANCE.fromText(values[9]).longValue());
        }
        if(values[10] == null){
            helper.bindNull(11);
        }else{
            // SYNCEDETAG text passes through StringConverter here, whereas readBean reads the
            // column raw.
            helper.bind(11, StringConverter.INSTANCE.fromText(values[10]));
        }
        if(values[11] == null){
            helper.bindNull(12);
        }else{
            helper.bind(12, BooleanConverter.INSTANCE.fromText(values[11]).intValue());
        }
        if(values[12] == null){
            helper.bindNull(13);
        }else{
            helper.bind(13, LongConverter.INSTANCE.fromText(values[12]).longValue());
        }
        if(values[13] == null){
            helper.bindNull(14);
        }else{
            // The last bind, position 14, is CHALLENGETOSNOOZE, the fourteenth column.
            helper.bind(14, BooleanConverter.INSTANCE.fromText(values[13]).intValue());
        }
    }

    @Override
    public String[] getDefaultRow(){
        // Sized by getColumns(), matching readRow's result array slot for slot.
        String[] defaultValues = new String[getColumns().length];
        // Defaults come from a freshly constructed bean. Changing a field initializer in
        // TaskEntry changes what readRow reports for absent columns.
        TaskEntry bean = new TaskEntry();
        defaultValues[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(Long.valueOf(bean.getLocalId())));
        defaultValues[1] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getSnoozeLength()));
        defaultValues[2] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getFadeLength()));
        defaultValues[3] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getProgressiveSnooze()));
        defaultValues[4] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getVolumeKeyBinding()));
        defaultValues[5] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getFirstDayOfWeek()));
        defaultValues[6] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(bean.getLastUsedSoundId()));
        defaultValues[7] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getLastUsedVibrate()));
        // The BLOB default goes through serialize and then toText, matching how readRow turns a
        // present LASTUSEDDEVICEIDS column into text.
        defaultValues[8] = ch.garsavel.timely.db.Converters.LongArrayConverter.INSTANCE.toText(ch.garsavel.timely.db.Converters.LongArrayConverter.INSTANCE.serialize(bean.getLastUsedDeviceIds()));
        // The LASTMODIFIED default uses getUpdatedAt, the same getter toContentValues writes that
        // column from.
        defaultValues[9] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getUpdatedAt()));
        defaultValues[10] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getEtag()));
        defaultValues[11] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getDirty()));
        defaultValues[12] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(bean.getTimerSoundId()));
        defaultValues[13] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.getChallengeToSnooze()));
        return defaultValues;
    }

    /**
     * Reads by fixed position with no defaults, so the cursor must carry all fourteen columns in
     * CREATE TABLE order, as SELECT * on this table gives.
     */
    public TaskEntry readBean(Cursor c){
        TaskEntry result = new TaskEntry();
        int idx;
        result.setLocalId(c.getLong(0));
        // idx starts at 1 and each ++idx moves one column, so SNOOZELENGTH is read at 1 and
        // CHALLENGETOSNOOZE at 13.
        idx = 1;
        result.setSnoozeLength(IntegerConverter.INSTANCE.fromStorage(readInt(c, idx)));
        result.setFadeLength(IntegerConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        result.setProgressiveSnooze(BooleanConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        result.setVolumeKeyBinding(IntegerConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        result.setFirstDayOfWeek(IntegerConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        result.setLastUsedSoundId(LongConverter.INSTANCE.fromStorage(readLong(c, ++idx)));
        result.setLastUsedVibrate(BooleanConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        // The BLOB is turned back into ids with deserialize, which must stay the inverse of serialize in
        // toContentValues.
        result.setLastUsedDeviceIds(ch.garsavel.timely.db.Converters.LongArrayConverter.INSTANCE.deserialize(readBlob(c, ++idx)));
        result.setUpdatedAt(DateConverter.INSTANCE.fromStorage(readLong(c, ++idx)));
        // SYNCEDETAG at position 10 is read with Cursor.getString directly, without
        // StringConverter.
        result.setEtag(c.getString(++idx));
        result.setDirty(BooleanConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        result.setTimerSoundId(LongConverter.INSTANCE.fromStorage(readLong(c, ++idx)));
        result.setChallengeToSnooze(BooleanConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        return result;
    }

    /**
     * Keyed by column name, so the order of puts does not affect storage; _id is put
     * unconditionally from getLocalId.
     */
    public ContentValues toContentValues(TaskEntry object){
        ContentValues values = new ContentValues();
        values.put("_id", object.getLocalId());
        // Typed fields pass through their converter's toStorage, while SYNCEDETAG is put as
        // getEtag returns it.
        values.put("SNOOZELENGTH", IntegerConverter.INSTANCE.toStorage(object.getSnoozeLength()));
        values.put("FADELENGTH", IntegerConverter.INSTANCE.toStorage(object.getFadeLength()));
        values.put("PROGRESSIVESNOOZE", BooleanConverter.INSTANCE.toStorage(object.getProgressiveSnooze()));
        values.put("VOLUMEKEYBINDING", IntegerConverter.INSTANCE.toStorage(object.getVolumeKeyBinding()));
        values.put("FIRSTDAYOFWEEK", IntegerConverter.INSTANCE.toStorage(object.getFirstDayOfWeek()));
        values.put("LASTUSEDSOUNDID", LongConverter.INSTANCE.toStorage(object.getLastUsedSoundId()));
        values.put("LASTUSEDVIBRATE", BooleanConverter.INSTANCE.toStorage(object.getLastUsedVibrate()));
        // The id list is stored through serialize into the BLOB column LASTUSEDDEVICEIDS.
        values.put("LASTUSEDDEVICEIDS", ch.garsavel.timely.db.Converters.LongArrayConverter.INSTANCE.serialize(object.getLastUsedDeviceIds()));
        values.put("LASTMODIFIED", DateConverter.INSTANCE.toStorage(object.getUpdatedAt()));
        values.put("SYNCEDETAG", object.getEtag());
        values.put("DIRTY", BooleanConverter.INSTANCE.toStorage(object.getDirty()));
        values.put("TIMERSOUNDID", LongConverter.INSTANCE.toStorage(object.getTimerSoundId()));
        values.put("CHALLENGETOSNOOZE", BooleanConverter.INSTANCE.toStorage(object.getChallengeToSnooze()));
        return values;
    }
    /**
     * Ordinal i is slot i in readRow, getDefaultRow() and bindRow, bound at position i+1, and
     * values() sets those arrays' length through getColumns().
     */
    public enum Column implements TableMapper.Column {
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

    /**
     * Must agree with the table name in getCreateSql() and getDropSql().
     */
    @Override
    public String getTableName() {
        return "SettingsBean";
    }

    /**
     * Returns null for any version pair, so this mapper supplies no migration statement.
     */
    @Override
    public String getMigrationSql(int from, int to) {
        return null;
    }

    /**
     * IF NOT EXISTS leaves an existing SettingsBean table untouched, so adding a column here does
     * not alter a table created earlier.
     */
    @Override
    public String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS SettingsBean(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,SNOOZELENGTH INTEGER,FADELENGTH INTEGER,PROGRESSIVESNOOZE INTEGER,VOLUMEKEYBINDING INTEGER,FIRSTDAYOFWEEK INTEGER,LASTUSEDSOUNDID INTEGER,LASTUSEDVIBRATE INTEGER,LASTUSEDDEVICEIDS BLOB,LASTMODIFIED INTEGER,SYNCEDETAG TEXT,DIRTY INTEGER,TIMERSOUNDID INTEGER,CHALLENGETOSNOOZE INTEGER)";
    }

    /**
     * IF EXISTS lets the drop succeed when the table is missing.
     */
    @Override
    public String getDropSql() {
        return "DROP TABLE IF EXISTS SettingsBean";
    }
}
