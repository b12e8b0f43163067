/*
 * Converts TimeEntry objects to and from rows of the DeviceBean SQLite table for the TableMapper
 * base. Writes go through contentValuesOf into toContentValues, which builds ContentValues keyed
 * by column name. Entity reads go through readEntity into readBean, which reads the cursor by
 * position. readRow and bindRow form a second path that carries a row as text: readRow looks
 * columns up by name and fills gaps from getDefaultRow, and bindRow parses that text back onto an
 * InsertHelper. getCreateSql and getDropSql supply the schema statements, and getMigrationSql
 * returns null whatever versions it is given.
 */
package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.TimeEntry;
import com.data.orm.TableMapper;
import com.data.orm.convert.BooleanConverter;
import com.data.orm.convert.DateConverter;
import com.data.orm.convert.IntegerConverter;
import com.data.orm.convert.LongConverter;
import com.data.orm.convert.StringConverter;

/**
 * Maps TimeEntry to the DeviceBean table. Several places share one column order: the Column enum,
 * the CREATE TABLE statement, the array slots in readRow and getDefaultRow(), the bind positions and
 * readBean's cursor positions. Add, remove or move a column in all of them together.
 */
public class DeviceBeanTable extends TableMapper {
    /**
     * Object-typed entry point for the base class; a non-null object of any type other than
     * TimeEntry makes the cast throw ClassCastException.
     */
    @Override
    public ContentValues contentValuesOf(Object object) {
        return toContentValues((TimeEntry) object);
    }

    /**
     * Hands the id to the typed setId, which stores it with setLocalId.
     */
    @Override
    public void assignId(Object object, long id) {
        setId((TimeEntry) object, id);
    }

    /**
     * The cast makes Java pick the getId(TimeEntry) overload, so this call delegates rather than
     * recursing into itself.
     */
    @Override
    public long getId(Object object) {
        return getId((TimeEntry) object);
    }

    /**
     * Entity reads go through readBean, not readRow, so they get no defaults for missing columns.
     */
    @Override
    public Object readEntity(Cursor c) {
        return readBean(c);
    }

    @Override
    public TableMapper.Column[] getColumns() {
        // The length of this array sizes the arrays built in readRow and getDefaultRow(), so the enum must
        // keep exactly the thirteen slots 0..12 those methods fill.
        return Column.values();
    }

    /**
     * Returns the same value that toContentValues puts under _id.
     */
    public long getId(TimeEntry object){
        return object.getId();
    }

    /**
     * Receives the id through assignId.
     */
    public void setId(TimeEntry object, long id){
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
        // Both arrays get one slot per Column constant, so slot i lines up with the i-th enum
        // constant and the i-th CREATE TABLE column.
        String[] result = new String[getColumns().length];
        // getDefaultRow builds a new TimeEntry on every call, so each readRow call constructs one
        // even when every column is present.
        String[] defaultValues = getDefaultRow();
        int idx;
        // getColumnIndex returns -1 for a column the cursor lacks, and the idx<0 test then takes
        // the default; a cursor holding only _id and NAME, for example, fills slots 2..12 from
        // defaultValues.
        idx = c.getColumnIndex("_id");
        result[0] = idx<0?defaultValues[0]: LongConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("NAME");
        result[1] = idx<0?defaultValues[1]: StringConverter.INSTANCE.toText(readString(c, idx));
        idx = c.getColumnIndex("REGISTRATIONID");
        result[2] = idx<0?defaultValues[2]: StringConverter.INSTANCE.toText(readString(c, idx));
        idx = c.getColumnIndex("TYPE");
        result[3] = idx<0?defaultValues[3]: IntegerConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("CLOCKTHEMEID");
        result[4] = idx<0?defaultValues[4]: LongConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("ALARMTHEMEID");
        result[5] = idx<0?defaultValues[5]: LongConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("STOPWATCHTHEMEID");
        result[6] = idx<0?defaultValues[6]: LongConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("CLOCKSTYLE");
        result[7] = idx<0?defaultValues[7]: IntegerConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("LASTMODIFIED");
        // LASTMODIFIED is an INTEGER column read as a long; DateConverter renders it as text here
        // and bindRow parses it back with fromText.
        result[8] = idx<0?defaultValues[8]: DateConverter.INSTANCE.toText(readLong(c, idx));
        idx = c.getColumnIndex("SYNCEDETAG");
        result[9] = idx<0?defaultValues[9]: StringConverter.INSTANCE.toText(readString(c, idx));
        idx = c.getColumnIndex("DELETED");
        // The three flag columns are INTEGER, read as ints and turned into text by
        // BooleanConverter.
        result[10] = idx<0?defaultValues[10]: BooleanConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("INSERTED");
        result[11] = idx<0?defaultValues[11]: BooleanConverter.INSTANCE.toText(readInt(c, idx));
        idx = c.getColumnIndex("DIRTY");
        result[12] = idx<0?defaultValues[12]: BooleanConverter.INSTANCE.toText(readInt(c, idx));
        return result;
    }

    @Override
    public void bindRow(DatabaseUtils.InsertHelper helper, String[] values){
        // Slot i binds to position i+1 because InsertHelper positions start at 1; a null slot
        // binds SQL NULL, so fromText is only called on non-null text.
        if(values[0] == null){
            helper.bindNull(1);
        }else{
            // Slot 0 carries _id, so a non-null value inserts with that explicit key, while a null
            // one leaves SQLite to choose the AUTOINCREMENT value.
            helper.bind(1, LongConverter.INSTANCE.fromText(values[0]).longValue());
        }
        if(values[1] == null){
            helper.bindNull(2);
        }else{
            helper.bind(2, StringConverter.INSTANCE.fromText(values[1]));
        }
        if(values[2] == null){
            helper.bindNull(3);
        }else{
            helper.bind(3, StringConverter.INSTANCE.fromText(values[2]));
        }
        if(values[3] == null){
            helper.bindNull(4);
        }else{
            helper.bind(4, IntegerConverter.INSTANCE.fromText(values[3]).intValue());
        }
        if(values[4] == null){
            helper.bindNull(5);
        }else{
            helper.bind(5, LongConverter.INSTANCE.fromText(values[4]).longValue());
        }
        if(values[5] == null){
            helper.bindNull(6);
        }else{
            helper.bind(6, LongConverter.INSTANCE.fromText(values[5]).longValue());
        }
        if(values[6] == null){
            helper.bindNull(7);
        }else{
            helper.bind(7, LongConverter.INSTANCE.fromText(values[6]).longValue());
        }
        if(values[7] == null){
            helper.bindNull(8);
        }else{
            helper.bind(8, IntegerConverter.INSTANCE.fromText(values[7]).intValue());
        }
        if(values[8] == null){
            helper.bindNull(9);
        }else{
            // Mirror of readRow's slot 8: the date text is parsed back to the long stored in
            // LASTMODIFIED.
            helper.bind(9, DateConverter.INSTANCE.fromText(values[8]).longValue());
        }
        if(values[9] == null){
            helper.bindNull(10);
        }else{
            helper.bind(10, StringConverter.INSTANCE.fromText(values[9]));
        }
        if(values[10] == null){
            helper.bindNull(11);
        }else{
            // Flag text is parsed by BooleanConverter and bound through intValue, matching the
            // INTEGER column type.
            helper.bind(11, BooleanConverter.INSTANCE.fromText(values[10]).intValue());
        }
        if(values[11] == null){
            helper.bindNull(12);
        }else{
            helper.bind(12, BooleanConverter.INSTANCE.fromText(values[11]).intValue());
        }
        if(values[12] == null){
            helper.bindNull(13);
        }else{
            helper.bind(13, BooleanConverter.INSTANCE.fromText(values[12]).intValue());
        }
    }

    @Override
    public String[] getDefaultRow(){
        // Sized from getColumns(), so it matches readRow's result array slot for slot.
        String[] defaultValues = new String[getColumns().length];
        // Defaults come from a freshly constructed bean. Changing a field initializer in
        // TimeEntry changes what readRow reports for absent columns.
        TimeEntry bean = new TimeEntry();
        // Each default passes through the same outer call readRow uses for that column, so
        // defaults and read values can be bound alike.
        defaultValues[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(Long.valueOf(bean.getId())));
        defaultValues[1] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getName()));
        defaultValues[2] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getRegistrationId()));
        defaultValues[3] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getType()));
        defaultValues[4] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(bean.getClockThemeId()));
        defaultValues[5] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(bean.getAlarmThemeId()));
        defaultValues[6] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(bean.getStopwatchThemeId()));
        defaultValues[7] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getClockStyle()));
        // The LASTMODIFIED default uses getUpdatedAt, the same getter toContentValues writes that
        // column from.
        defaultValues[8] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getUpdatedAt()));
        defaultValues[9] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getEtag()));
        defaultValues[10] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isDeleted()));
        defaultValues[11] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isInserted()));
        defaultValues[12] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isDirty()));
        return defaultValues;
    }

    /**
     * Reads by fixed position, not by name, so the cursor must carry all thirteen columns in
     * CREATE TABLE order, as SELECT * on this table does; a narrower projection shifts or overruns
     * the positions.
     */
    public TimeEntry readBean(Cursor c){
        TimeEntry result = new TimeEntry();
        int idx;
        result.setLocalId(c.getLong(0));
        result.setName(c.getString(1));
        result.setRegistrationId(c.getString(2));
        // idx starts at 3 and each ++idx advances one column, so after TYPE at 3 the reads land on
        // 4 through 12, ending with DIRTY at 12.
        idx = 3;
        result.setType(IntegerConverter.INSTANCE.fromStorage(readInt(c, idx)));
        result.setClockThemeId(LongConverter.INSTANCE.fromStorage(readLong(c, ++idx)));
        result.setAlarmThemeId(LongConverter.INSTANCE.fromStorage(readLong(c, ++idx)));
        result.setStopwatchThemeId(LongConverter.INSTANCE.fromStorage(readLong(c, ++idx)));
        result.setClockStyle(IntegerConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        result.setLastModified(DateConverter.INSTANCE.fromStorage(readLong(c, ++idx)));
        // SYNCEDETAG is read straight from Cursor.getString, without StringConverter.
        result.setSyncedEtag(c.getString(++idx));
        result.setDeleted(BooleanConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        result.setInserted(BooleanConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        result.setDirty(BooleanConverter.INSTANCE.fromStorage(readInt(c, ++idx)));
        return result;
    }

    /**
     * Keyed by column name, so unlike the positional methods the order of puts does not matter;
     * _id is put unconditionally.
     */
    public ContentValues toContentValues(TimeEntry object){
        ContentValues values = new ContentValues();
        values.put("_id", object.getId());
        values.put("NAME", object.getName());
        values.put("REGISTRATIONID", object.getRegistrationId());
        // Typed fields pass through their converter's toStorage before being put, while NAME,
        // REGISTRATIONID and SYNCEDETAG are put as their getters return them.
        values.put("TYPE", IntegerConverter.INSTANCE.toStorage(object.getType()));
        values.put("CLOCKTHEMEID", LongConverter.INSTANCE.toStorage(object.getClockThemeId()));
        values.put("ALARMTHEMEID", LongConverter.INSTANCE.toStorage(object.getAlarmThemeId()));
        values.put("STOPWATCHTHEMEID", LongConverter.INSTANCE.toStorage(object.getStopwatchThemeId()));
        values.put("CLOCKSTYLE", IntegerConverter.INSTANCE.toStorage(object.getClockStyle()));
        values.put("LASTMODIFIED", DateConverter.INSTANCE.toStorage(object.getUpdatedAt()));
        values.put("SYNCEDETAG", object.getEtag());
        values.put("DELETED", BooleanConverter.INSTANCE.toStorage(object.isDeleted()));
        values.put("INSERTED", BooleanConverter.INSTANCE.toStorage(object.isInserted()));
        values.put("DIRTY", BooleanConverter.INSTANCE.toStorage(object.isDirty()));
        return values;
    }
    /**
     * Constant order is column order: values() feeds getColumns(), and ordinal i is slot i in
     * readRow, getDefaultRow() and bindRow, bound at position i+1.
     */
    public enum Column implements TableMapper.Column {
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

    /**
     * Must match the table name inside getCreateSql() and getDropSql().
     */
    @Override
    public String getTableName() {
        return "DeviceBean";
    }

    /**
     * Returns null for every from/to pair, so this mapper supplies no migration statement.
     */
    @Override
    public String getMigrationSql(int from, int to) {
        return null;
    }

    /**
     * IF NOT EXISTS makes this a no-op when the table already exists, so editing the column list
     * here does not alter a table created earlier.
     */
    @Override
    public String getCreateSql() {
        return "CREATE TABLE IF NOT EXISTS DeviceBean(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,NAME TEXT,REGISTRATIONID TEXT,TYPE INTEGER,CLOCKTHEMEID INTEGER,ALARMTHEMEID INTEGER,STOPWATCHTHEMEID INTEGER,CLOCKSTYLE INTEGER,LASTMODIFIED INTEGER,SYNCEDETAG TEXT,DELETED INTEGER,INSERTED INTEGER,DIRTY INTEGER)";
    }

    /**
     * IF EXISTS keeps the drop from failing when the table is absent.
     */
    @Override
    public String getDropSql() {
        return "DROP TABLE IF EXISTS DeviceBean";
    }
}
