/*
 * Maps GoalEntry objects to and from the UserThemeBean SQLite table, whose ten columns are ordered
 * by the UserThemeColumn enum and by the create SQL. Writes build ContentValues in
 * toContentValues, and object reads go through readEntity into the positional fromCursor. A text
 * path runs beside them: readRow turns each column of a cursor row into a string, and bindRow
 * converts those strings back and binds them into an InsertHelper. Every method addresses columns
 * by enum position, so the enum, the create SQL and all five row methods must change together.
 */
package ch.garsavel.timely.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.db.GoalEntry;

import com.data.orm.TableMapper;
import com.data.orm.convert.BooleanConverter;
import com.data.orm.convert.DateConverter;
import com.data.orm.convert.IntegerConverter;
import com.data.orm.convert.LongConverter;
import com.data.orm.convert.StringConverter;

public class UserThemeMapper extends TableMapper {
    /**
     * Declaration order fixes the array indexes, the cursor positions in fromCursor and the bind
     * positions in bindRow; TOP, MIDDLE and BOTTOM sit at 1 to 3, between _id and the date
     * columns.
     */
    public enum UserThemeColumn implements TableMapper.Column {
        _id,
        TOP,
        MIDDLE,
        BOTTOM,
        CREATED,
        LASTMODIFIED,
        SYNCEDETAG,
        DELETED,
        INSERTED,
        DIRTY,
        ;
    }

    /**
     * idOf and setId back the Object-typed getId and assignId; the id is read through getId but
     * written through setLocalId.
     */
    public long idOf(GoalEntry item){
        return item.getId();
    }
    public void setId(GoalEntry item, long id){
        item.setLocalId(id);
    }

    @Override
    public TableMapper.Column getIdColumn(){
        return UserThemeColumn._id;
    }

    @Override
    public TableMapper.Column[] getColumns(){
        return UserThemeColumn.values();
    }

    @Override
    public String getTableName(){
        return "UserThemeBean";
    }

    @Override
    public String getMigrationSql(int fromVersion, int toVersion) {
        return null;
    }

    @Override
    public String getCreateSql() {
        // The three color columns are INTEGER and pass through IntegerConverter; dates and
        // booleans are INTEGER as well, and only SYNCEDETAG is TEXT.
        return "CREATE TABLE IF NOT EXISTS UserThemeBean(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,TOP INTEGER,MIDDLE INTEGER,BOTTOM INTEGER,CREATED INTEGER,LASTMODIFIED INTEGER,SYNCEDETAG TEXT,DELETED INTEGER,INSERTED INTEGER,DIRTY INTEGER)";
    }

    @Override
    public String getDropSql() {
        return "DROP TABLE IF EXISTS UserThemeBean";
    }

    /** Reads the current row as text; columns missing from the cursor get the default values. */
    @Override
    public String[] readRow(Cursor cursor) {
        String[] row = new String[getColumns().length];
        // getDefaultRow creates a new GoalEntry on every call, even when the cursor has all
        // columns.
        String[] defaults = getDefaultRow();
        // Columns are found by name here, so a cursor with only some columns still works: if
        // MIDDLE is absent, getColumnIndex gives -1 and row[2] takes the default MIDDLE text.
        int id = cursor.getColumnIndex("_id");
        row[0] = id < 0 ? defaults[0] : LongConverter.INSTANCE.toText(readLong(cursor, id));
        int top = cursor.getColumnIndex("TOP");
        // Color values are read as ints and turned into text by IntegerConverter; bindRow parses
        // that same text back with IntegerConverter.fromText.
        row[1] = top < 0 ? defaults[1] : IntegerConverter.INSTANCE.toText(readInt(cursor, top));
        int mid = cursor.getColumnIndex("MIDDLE");
        row[2] = mid < 0 ? defaults[2] : IntegerConverter.INSTANCE.toText(readInt(cursor, mid));
        int bot = cursor.getColumnIndex("BOTTOM");
        row[3] = bot < 0 ? defaults[3] : IntegerConverter.INSTANCE.toText(readInt(cursor, bot));
        int created = cursor.getColumnIndex("CREATED");
        row[4] = created < 0 ? defaults[4] : DateConverter.INSTANCE.toText(readLong(cursor, created));
        int lastmodifiedat = cursor.getColumnIndex("LASTMODIFIED");
        row[5] = lastmodifiedat < 0 ? defaults[5] : DateConverter.INSTANCE.toText(readLong(cursor, lastmodifiedat));
        int syncedetag = cursor.getColumnIndex("SYNCEDETAG");
        row[6] = syncedetag < 0 ? defaults[6] : StringConverter.INSTANCE.toText(readString(cursor, syncedetag));
        int deleted = cursor.getColumnIndex("DELETED");
        row[7] = deleted < 0 ? defaults[7] : BooleanConverter.INSTANCE.toText(readInt(cursor, deleted));
        int inserted = cursor.getColumnIndex("INSERTED");
        row[8] = inserted < 0 ? defaults[8] : BooleanConverter.INSTANCE.toText(readInt(cursor, inserted));
        int dirty = cursor.getColumnIndex("DIRTY");
        row[9] = dirty < 0 ? defaults[9] : BooleanConverter.INSTANCE.toText(readInt(cursor, dirty));
        return row;

    }

    @Override
    public void bindRow(DatabaseUtils.InsertHelper insertHelper, String[] strings) {
        // strings[i] goes to InsertHelper position i + 1, since those positions start at 1; for
        // example, strings[6], the etag text, is bound at position 7. A null entry becomes SQL
        // NULL without calling fromText.
        if(strings[0] == null) {
            insertHelper.bindNull(1);
        } else {
            insertHelper.bind(1, LongConverter.INSTANCE.fromText(strings[0]).longValue());
        }
        if(strings[1] == null) {
            insertHelper.bindNull(2);
        } else {
            // Each color is bound as a plain int to match its INTEGER column.
            insertHelper.bind(2, IntegerConverter.INSTANCE.fromText(strings[1]).intValue());
        }
        if(strings[2] == null) {
            insertHelper.bindNull(3);
        } else {
            insertHelper.bind(3, IntegerConverter.INSTANCE.fromText(strings[2]).intValue());
        }
        if(strings[3] == null) {
            insertHelper.bindNull(4);
        } else {
            insertHelper.bind(4, IntegerConverter.INSTANCE.fromText(strings[3]).intValue());
        }
        if(strings[4] == null) {
            insertHelper.bindNull(5);
        } else {
            // Dates are bound as the long value from DateConverter.fromText, the same number type
            // that readRow read with readLong.
            insertHelper.bind(5, DateConverter.INSTANCE.fromText(strings[4]).longValue());
        }
        if(strings[5] == null) {
            insertHelper.bindNull(6);
        } else {
            insertHelper.bind(6, DateConverter.INSTANCE.fromText(strings[5]).longValue());
        }
        if(strings[6]  == null) {
            insertHelper.bindNull(7);
        } else {
            insertHelper.bind(7, StringConverter.INSTANCE.fromText(strings[6]));
        }
        if(strings[7]  == null) {
            insertHelper.bindNull(8);
        } else {
            insertHelper.bind(8, BooleanConverter.INSTANCE.fromText(strings[7]).intValue());
        }
        if(strings[8] == null) {
            insertHelper.bindNull(9);
        } else {
            insertHelper.bind(9, BooleanConverter.INSTANCE.fromText(strings[8]).intValue());
        }
        if(strings[9] == null) {
            insertHelper.bindNull(10);
        } else {
            insertHelper.bind(10, BooleanConverter.INSTANCE.fromText(strings[9]).intValue());
        }
    }

    /**
     * Produces the text row of a newly constructed GoalEntry, which readRow uses for any column
     * the cursor lacks. Each value passes through toStorage and then toText, the same order of
     * steps as a stored value read by readRow, so default and read values share one text format.
     */
    @Override
    public String[] getDefaultRow() {
        String[] strings = new String[getColumns().length];
        GoalEntry bean = new GoalEntry();
        strings[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(Long.valueOf(bean.getId())));

        strings[1] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getTopColor()));
        strings[2] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getMiddleColor()));
        strings[3] = IntegerConverter.INSTANCE.toText(IntegerConverter.INSTANCE.toStorage(bean.getBottomColor()));
        strings[4] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getCreatedAt()));

        strings[5] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(bean.getUpdatedAt()));
        strings[6] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(bean.getEtag()));

        strings[7] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isDeleted()));
        strings[8] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isInserted()));
        strings[9] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(bean.isDirty()));
        return strings;
    }

    /**
     * Reads strictly by position 0 to 9, so the cursor must contain every column in enum order, as
     * SELECT * on this table does; there is no default fallback here, unlike readRow. SYNCEDETAG
     * is taken directly with getString, and the other columns pass through readInt or readLong and
     * their converter.
     */
    public GoalEntry fromCursor(Cursor cursor) {
        GoalEntry bean = new GoalEntry();
        bean.setLocalId(cursor.getLong(0));

        bean. setTopColor(IntegerConverter.INSTANCE.fromStorage(readInt(cursor, 1)));
        bean. setMiddleColor(IntegerConverter.INSTANCE.fromStorage(readInt(cursor, 2)));
        bean. setBottomColor(IntegerConverter.INSTANCE.fromStorage(readInt(cursor, 3)));
        bean. setCreatedAt(DateConverter.INSTANCE.fromStorage(readLong(cursor, 4)));
        bean. setLastModified(DateConverter.INSTANCE.fromStorage(readLong(cursor, 5)));
        bean. setSyncedEtag(cursor.getString(6));
        bean.setDeleted(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 7)));
        bean.setInserted(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 8)));
        bean.setDirty(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 9)));
        return bean;
    }

    /**
     * The three Object-typed overrides cast to GoalEntry, so any other type throws
     * ClassCastException.
     */
    @Override
    public ContentValues contentValuesOf(Object item) {
        return toContentValues((GoalEntry) item);
    }

    @Override
    public void assignId(Object item, long id) {
        setId((GoalEntry) item, id);
    }

    @Override
    public long getId(Object item) {
        return idOf((GoalEntry) item);
    }

    /**
     * Each column takes the field named like it (TOP is topColor, CREATED is createdAt).
     * getDefaultRow and fromCursor rely on the same pairing. _id is always put, taken from getId.
     */
    public ContentValues toContentValues(GoalEntry bean){
        ContentValues values = new ContentValues();
        // _id always gets an explicit value from getId, so an insert with these values as they
        // stand keeps that id instead of having AUTOINCREMENT assign one.
        values.put(UserThemeColumn._id.name(), Long.valueOf(bean.getId()));
        // The colors go through IntegerConverter.toStorage here and come back through
        // IntegerConverter.fromStorage in fromCursor.
        values.put(UserThemeColumn.TOP.name(), IntegerConverter.INSTANCE.toStorage(bean.getTopColor()));
        values.put(UserThemeColumn.MIDDLE.name(), IntegerConverter.INSTANCE.toStorage(bean.getMiddleColor()));
        values.put(UserThemeColumn.BOTTOM.name(), IntegerConverter.INSTANCE.toStorage(bean.getBottomColor()));
        values.put(UserThemeColumn.CREATED.name(), DateConverter.INSTANCE.toStorage(bean.getCreatedAt()));
        values.put(UserThemeColumn.LASTMODIFIED.name(), DateConverter.INSTANCE.toStorage(bean.getUpdatedAt()));
        // The etag is put without a converter, just as fromCursor reads it back with plain
        // getString.
        values.put(UserThemeColumn.SYNCEDETAG.name(), bean.getEtag());
        values.put(UserThemeColumn.DELETED.name(), BooleanConverter.INSTANCE.toStorage(bean.isDeleted()));
        values.put(UserThemeColumn.INSERTED.name(), BooleanConverter.INSTANCE.toStorage(bean.isInserted()));
        values.put(UserThemeColumn.DIRTY.name(), BooleanConverter.INSTANCE.toStorage(bean.isDirty()));
        return values;
    }

    /**
     * The Object-typed read entry point delegates to the positional fromCursor, not to the
     * name-based readRow.
     */
    @Override
    public Object readEntity(Cursor c) {
        return fromCursor(c);
    }
}
