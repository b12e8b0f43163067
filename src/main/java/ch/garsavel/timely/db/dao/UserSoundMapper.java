/*
 * Maps NoteEntry objects to and from the UserSoundBean SQLite table, whose nine columns are
 * ordered by the UserSoundColumn enum and by the create SQL. Objects are written through
 * toContentValues and read through fromCursor, which readEntity calls. Rows as text take a second
 * path: readRow turns a cursor row into strings, and bindRow binds those strings into an
 * InsertHelper, using the same converter for each column. Array index, cursor position and bind
 * position all follow the enum order, so adding or moving a column means editing every method here
 * together.
 */
package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.Converters;
import ch.garsavel.timely.db.NoteEntry;

import com.data.orm.TableMapper;
import com.data.orm.convert.BooleanConverter;
import com.data.orm.convert.DateConverter;
import com.data.orm.convert.LongConverter;
import com.data.orm.convert.StringConverter;

public class UserSoundMapper extends TableMapper {
    /**
     * Declaration order is the column order: getColumns returns values() in this order, and
     * readRow, bindRow, getDefaultRow and fromCursor address columns by these positions, matching
     * the create SQL.
     */
    public enum UserSoundColumn implements TableMapper.Column {
        _id,
        NAME,
        CREATED,
        LASTMODIFIED,
        SYNCEDETAG,
        DELETED,
        INSERTED,
        DIRTY,
        LOCALURIS,
        ;
    }

    /**
     * idOf and setId back the Object-typed getId and assignId overrides; the id is read through
     * getId but written through setLocalId.
     */
    public long idOf(NoteEntry item){
        return item.getId();
    }
    public void setId(NoteEntry item, long id){
        item.setLocalId(id);
    }

    @Override
    public TableMapper.Column getIdColumn(){
        return UserSoundColumn._id;
    }

    @Override
    public TableMapper.Column[] getColumns(){
        return UserSoundColumn.values();
    }

    @Override
    public String getTableName(){
        return "UserSoundBean";
    }

    @Override
    public String getMigrationSql(int fromVersion, int toVersion) {
        return null;
    }

    @Override
    public String getCreateSql() {
        // Column types follow the converters used below: dates and booleans are INTEGER, NAME and
        // SYNCEDETAG are TEXT, and LOCALURIS is a BLOB holding the bytes from
        // HashMapConverter.serialize.
        return "CREATE TABLE IF NOT EXISTS UserSoundBean(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,NAME TEXT,CREATED INTEGER,LASTMODIFIED INTEGER,SYNCEDETAG TEXT,DELETED INTEGER,INSERTED INTEGER,DIRTY INTEGER,LOCALURIS BLOB)";
    }

    @Override
    public String getDropSql() {
        return "DROP TABLE IF EXISTS UserSoundBean";
    }

    /** Reads the current row as text; columns missing from the cursor get the default values. */
    @Override
    public String[] readRow(Cursor cursor) {
        String[] row = new String[getColumns().length];
        // getDefaultRow builds a fresh NoteEntry on every call, so each readRow creates one bean
        // even when no column is missing.
        String[] defaults = getDefaultRow();
        // getColumnIndex returns -1 for an absent column; a cursor selected without LOCALURIS, for
        // example, leaves row[8] as the default text taken from a new NoteEntry's localUris.
        int id = cursor.getColumnIndex("_id");
        row[0] = id < 0 ? defaults[0] : LongConverter.INSTANCE.toText(readLong(cursor, id));
        int name = cursor.getColumnIndex("NAME");
        row[1] = name < 0 ? defaults[1] : StringConverter.INSTANCE.toText(readString(cursor, name));
        int created = cursor.getColumnIndex("CREATED");
        row[2] = created < 0 ? defaults[2] : DateConverter.INSTANCE.toText(readLong(cursor, created));
        int lastmodifiedat = cursor.getColumnIndex("LASTMODIFIED");
        row[3] = lastmodifiedat < 0 ? defaults[3] : DateConverter.INSTANCE.toText(readLong(cursor, lastmodifiedat));
        int syncedetag = cursor.getColumnIndex("SYNCEDETAG");
        row[4] = syncedetag < 0 ? defaults[4] : StringConverter.INSTANCE.toText(readString(cursor, syncedetag));
        int deleted = cursor.getColumnIndex("DELETED");
        row[5] = deleted < 0 ? defaults[5] : BooleanConverter.INSTANCE.toText(readInt(cursor, deleted));
        int inserted = cursor.getColumnIndex("INSERTED");
        row[6] = inserted < 0 ? defaults[6] : BooleanConverter.INSTANCE.toText(readInt(cursor, inserted));
        int dirty = cursor.getColumnIndex("DIRTY");
        row[7] = dirty < 0 ? defaults[7] : BooleanConverter.INSTANCE.toText(readInt(cursor, dirty));
        int localUris = cursor.getColumnIndex("LOCALURIS");
        // The text form of the blob must be one that bindRow can turn back into bytes with
        // decodeBase64.
        row[8] = localUris < 0 ? defaults[8] : Converters.HashMapConverter.INSTANCE.toText(readBlob(cursor, localUris));
        return row;

    }

    @Override
    public void bindRow(DatabaseUtils.InsertHelper insertHelper, String[] strings) {
        // strings[i] is bound at position i + 1 because InsertHelper positions start at 1; for
        // example, strings[3], the LASTMODIFIED text, goes to position 4. A null entry binds SQL
        // NULL and skips fromText.
        if(strings[0] == null) {
            insertHelper.bindNull(1);
        } else {
            insertHelper.bind(1, LongConverter.INSTANCE.fromText(strings[0]).longValue());
        }
        if(strings[1] == null) {
            insertHelper.bindNull(2);
        } else {
            insertHelper.bind(2, StringConverter.INSTANCE.fromText(strings[1]));
        }
        if(strings[2] == null) {
            insertHelper.bindNull(3);
        } else {
            insertHelper.bind(3, DateConverter.INSTANCE.fromText(strings[2]).longValue());
        }
        if(strings[3] == null) {
            insertHelper.bindNull(4);
        } else {
            insertHelper.bind(4, DateConverter.INSTANCE.fromText(strings[3]).longValue());
        }
        if(strings[4] == null) {
            insertHelper.bindNull(5);
        } else {
            insertHelper.bind(5, StringConverter.INSTANCE.fromText(strings[4]));
        }
        if(strings[5]  == null) {
            insertHelper.bindNull(6);
        } else {
            // Booleans are bound as the int value from BooleanConverter, which fits the INTEGER
            // columns.
            insertHelper.bind(6, BooleanConverter.INSTANCE.fromText(strings[5]).intValue());
        }
        if(strings[6]  == null) {
            insertHelper.bindNull(7);
        } else {
            insertHelper.bind(7, BooleanConverter.INSTANCE.fromText(strings[6]).intValue());
        }
        if(strings[7] == null) {
            insertHelper.bindNull(8);
        } else {
            insertHelper.bind(8, BooleanConverter.INSTANCE.fromText(strings[7]).intValue());
        }
        if(strings[8] == null) {
            insertHelper.bindNull(9);
        } else {
            // The text came from HashMapConverter.toText in readRow or getDefaultRow; decodeBase64
            // yields the bytes bound to the BLOB column.
            insertHelper.bind(9, Converters.HashMapConverter.INSTANCE.decodeBase64(strings[8]));
        }
    }

    /**
     * Gives the row that a newly built NoteEntry would have, in the same text form readRow
     * produces, so readRow can fall back on it column by column. Each value goes through toStorage
     * and then toText, the same steps that a stored value takes in readRow.
     */
    @Override
    public String[] getDefaultRow() {
        String[] strings = new String[getColumns().length];
        NoteEntry bean = new NoteEntry();
        strings[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(Long.valueOf(bean.getId())));
        strings[1] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getName()));
        strings[2] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getCreatedAt()));
        strings[3] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getUpdatedAt()));
        strings[4] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getEtag()));
        strings[5] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isDeleted()));
        strings[6] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isInserted()));
        strings[7] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isDirty()));
        strings[8] = Converters.HashMapConverter.INSTANCE.toText(Converters.HashMapConverter.INSTANCE.serialize(bean.getLocalUris()));
        return strings;
    }

    /**
     * Reads by position, not by name, so the cursor must hold all nine columns in enum order, as
     * SELECT * on this table does; unlike readRow, it has no fallback for missing columns. NAME
     * and SYNCEDETAG come straight from getString, and the other columns go through readLong,
     * readInt or readBlob and the matching converter.
     */
    public NoteEntry fromCursor(Cursor cursor) {
        NoteEntry bean = new NoteEntry();
        bean.setLocalId(cursor.getLong(0));
        bean. setName(cursor.getString(1));
        bean. setCreatedAt(DateConverter.INSTANCE.fromStorage(readLong(cursor, 2)));
        bean. setLastModified(DateConverter.INSTANCE.fromStorage(readLong(cursor, 3)));
        bean. setSyncedEtag(cursor.getString(4));
        bean. setDeleted(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 5)));
        bean. setInserted(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 6)));
        bean.setDirty(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 7)));
        bean. setLocalUris(Converters.HashMapConverter.INSTANCE.deserialize(readBlob(cursor, 8)));
        return bean;
    }

    /**
     * The three Object overrides cast to NoteEntry, so passing any other type throws
     * ClassCastException.
     */
    @Override
    public ContentValues contentValuesOf(Object item) {
        return toContentValues((NoteEntry) item);
    }

    @Override
    public void assignId(Object item, long id) {
        setId((NoteEntry) item, id);
    }

    @Override
    public long getId(Object item) {
        return idOf((NoteEntry) item);
    }

    /**
     * Each column takes the field named like it (CREATED is createdAt, LOCALURIS is localUris).
     * getDefaultRow and fromCursor use the same pairing, so change them together. _id is always
     * put, taken from getId.
     */
    public ContentValues toContentValues(NoteEntry bean){
        ContentValues values = new ContentValues();
        // _id is always an explicit value, so an insert using these values as they stand stores
        // the bean's id instead of letting AUTOINCREMENT choose one.
        values.put(UserSoundColumn._id.name(), Long.valueOf(bean.getId()));
        values.put(UserSoundColumn.NAME.name(), bean.getName());
        values.put(UserSoundColumn.CREATED.name(), DateConverter.INSTANCE.toStorage(bean.getCreatedAt()));
        values.put(UserSoundColumn.LASTMODIFIED.name(), DateConverter.INSTANCE.toStorage(bean.getUpdatedAt()));
        values.put(UserSoundColumn.SYNCEDETAG.name(), bean.getEtag());
        values.put(UserSoundColumn.DELETED.name(), BooleanConverter.INSTANCE.toStorage(bean.isDeleted()));
        values.put(UserSoundColumn.INSERTED.name(), BooleanConverter.INSTANCE.toStorage(bean.isInserted()));
        values.put(UserSoundColumn.DIRTY.name(), BooleanConverter.INSTANCE.toStorage(bean.isDirty()));
        // LOCALURIS is stored as serialized bytes, the same form that fromCursor deserializes.
        values.put(UserSoundColumn.LOCALURIS.name(), Converters.HashMapConverter.INSTANCE.serialize(bean.getLocalUris()));
        return values;
    }

    /**
     * The Object-typed read path goes through the positional fromCursor, not through the
     * name-based readRow.
     */
    @Override
    public Object readEntity(Cursor c) {
        return fromCursor(c);
    }
}
