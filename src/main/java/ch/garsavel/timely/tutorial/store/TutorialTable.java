/*
 * Maps TutorialBean to the SQLite table TutorialBean. The Column enum lists the ten columns in the
 * same order as the create SQL, the cursor positions read by readTutorial and the slots of the
 * string rows. Beans are written through toContentValues and read back through readTutorial. The
 * string-row path (getDefaultRow, readRow, bindRow) carries a row as text, and readRow fills
 * columns the cursor lacks from a default bean. The six flags are NOT NULL 0/1 integers, while
 * dirty, last-modified and etag are nullable.
 */
package ch.garsavel.timely.tutorial.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import ch.garsavel.timely.tutorial.TutorialBean;

import com.data.orm.TableMapper;
import com.data.orm.convert.BooleanConverter;
import com.data.orm.convert.DateConverter;
import com.data.orm.convert.LongConverter;
import com.data.orm.convert.StringConverter;

public class TutorialTable extends TableMapper
{
    /**
     * Declaration order matters: getColumns returns values() in this order, and index i matches
     * row[i] and insert-helper parameter i+1.
     */
    public enum Column implements TableMapper.Column
    {
        _id,
        NEEDSSWIPETUTORIAL,
        NEEDSTAPTUTORIALPLUS,
        NEEDSTAPTUTORIALMINUS,
        NEEDSSETTUTORIAL,
        NEEDSCHALLENGEPREVIEWTUTORIAL,
        NEEDSALARMDETAILTUTORIAL,
        DIRTY,
        LASTMODIFIED,
        /**
         * This name must match the literal strings in getCreateSql, readRow and toContentValues
         * exactly.
         */
        SYNCEDETAG
    }

    @Override
    public String getTableName()
    {
        return "TutorialBean";
    }

    @Override
    public TableMapper.Column[] getColumns()
    {
        return Column.values();
    }

    @Override
    public TableMapper.Column getIdColumn()
    {
        return Column._id;
    }

    @Override
    public long getId(Object inst)
    {
        return getRowId((TutorialBean) inst);
    }

    @Override
    public void assignId(Object inst, long id)
    {
        setRowId((TutorialBean) inst, id);
    }

    @Override
    public String getMigrationSql(int version, int defaultVersion)
    {
        // Returns null for every version pair, so this mapper supplies no migration SQL.
        return null;
    }

    @Override
    public String getCreateSql()
    {
        return "CREATE TABLE IF NOT EXISTS TutorialBean(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "NEEDSSWIPETUTORIAL INTEGER NOT NULL," +
                "NEEDSTAPTUTORIALPLUS INTEGER NOT NULL," +
                "NEEDSTAPTUTORIALMINUS INTEGER NOT NULL," +
                "NEEDSSETTUTORIAL INTEGER NOT NULL," +
                "NEEDSCHALLENGEPREVIEWTUTORIAL INTEGER NOT NULL," +
                "NEEDSALARMDETAILTUTORIAL INTEGER NOT NULL," +
                "DIRTY INTEGER," +
                "LASTMODIFIED INTEGER," +
                "SYNCEDETAG TEXT" +
            ")";
    }

    @Override
    public String getDropSql()
    {
        return "DROP TABLE IF EXISTS TutorialBean";
    }

    @Override
    public ContentValues contentValuesOf(Object inst)
    {
        return toContentValues((TutorialBean) inst);
    }

    @Override
    public void bindRow(DatabaseUtils.InsertHelper ins, String[] row)
    {
        // InsertHelper parameters are 1-based, so row[i] binds to parameter i+1. A null slot binds
        // SQL NULL, so row[1] to row[6] must be non-null because their columns are NOT NULL.
        if (row[0] == null)
        {
            ins.bindNull(1);
        }
        else
        {
            ins.bind(1, LongConverter.INSTANCE.fromText(row[0]).longValue());
        }
        if (row[1] == null)
        {
            ins.bindNull(2);
        }
        else
        {
            ins.bind(2, BooleanConverter.INSTANCE.fromText(row[1]).intValue());
        }
        if (row[2] == null)
        {
            ins.bindNull(3);
        }
        else
        {
            ins.bind(3, BooleanConverter.INSTANCE.fromText(row[2]).intValue());
        }
        if (row[3] == null)
        {
            ins.bindNull(4);
        }
        else
        {
            ins.bind(4, BooleanConverter.INSTANCE.fromText(row[3]).intValue());
        }
        if (row[4] == null)
        {
            ins.bindNull(5);
        }
        else
        {
            ins.bind(5, BooleanConverter.INSTANCE.fromText(row[4]).intValue());
        }
        if (row[5] == null)
        {
            ins.bindNull(6);
        }
        else
        {
            ins.bind(6, BooleanConverter.INSTANCE.fromText(row[5]).intValue());
        }
        if (row[6] == null)
        {
            ins.bindNull(7);
        }
        else
        {
            ins.bind(7, BooleanConverter.INSTANCE.fromText(row[6]).intValue());
        }
        if (row[7] == null)
        {
            ins.bindNull(8);
        }
        else
        {
            // DIRTY is nullable, so a null row[7] binds NULL here, unlike the flag slots before
            // it.
            ins.bind(8, BooleanConverter.INSTANCE.fromText(row[7]).intValue());
        }
        if (row[8] == null)
        {
            ins.bindNull(9);
        }
        else
        {
            // The date travels as text in the row and is bound as a long, matching the INTEGER
            // LASTMODIFIED column.
            ins.bind(9, DateConverter.INSTANCE.fromText(row[8]).longValue());
        }
        if (row[9] == null)
        {
            ins.bindNull(10);
        }
        else
        {
            ins.bind(10, StringConverter.INSTANCE.fromText(row[9]));
        }
    }

    @Override
    public String[] getDefaultRow()
    {
        // Built from a plain new TutorialBean, not createDefault. Its slots therefore describe id
        // 0, all six flags false, and null dirty, last-modified and etag.
        TutorialBean inst = new TutorialBean();
        String[] row = new String[getColumns().length];
        row[0] = LongConverter.INSTANCE.toText(LongConverter.INSTANCE.toStorage(inst.getRowId()));
        row[1] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(inst.getNeedsSwipeTutorial()));
        row[2] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(inst.getNeedsTapPlusTutorial()));
        row[3] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(inst.getNeedsTapMinusTutorial()));
        row[4] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(inst.getNeedsSetTutorial()));
        row[5] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(inst.getNeedsChallengePreviewTutorial()));
        row[6] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(inst.getNeedsAlarmDetailTutorial()));
        row[7] = BooleanConverter.INSTANCE.toText(BooleanConverter.INSTANCE.toStorage(inst.getDirty()));
        row[8] = DateConverter.INSTANCE.toText(DateConverter.INSTANCE.toStorage(inst.getUpdatedAt()));
        row[9] = StringConverter.INSTANCE.toText(StringConverter.INSTANCE.toStorage(inst.getEtag()));
        return row;
    }

    // Reads the current row as strings; missing columns take the defaults
    @Override
    public String[] readRow(Cursor cursor)
    {
        String[] row = new String[getColumns().length];
        // Computed on every call, even when the cursor has every column.
        String[] def = getDefaultRow();
        // getColumnIndex returns -1 for a column the cursor lacks, and that slot then takes the
        // default from getDefaultRow().
        int column = cursor.getColumnIndex("_id");
        row[0] = column < 0 ? def[0] : LongConverter.INSTANCE.toText(readLong(cursor, column));

        column = cursor.getColumnIndex("NEEDSSWIPETUTORIAL");
        row[1] = column < 0 ? def[1] : BooleanConverter.INSTANCE.toText(readInt(cursor, column));

        column = cursor.getColumnIndex("NEEDSTAPTUTORIALPLUS");
        row[2] = column < 0 ? def[2] : BooleanConverter.INSTANCE.toText(readInt(cursor, column));

        column = cursor.getColumnIndex("NEEDSTAPTUTORIALMINUS");
        row[3] = column < 0 ? def[3] : BooleanConverter.INSTANCE.toText(readInt(cursor, column));

        column = cursor.getColumnIndex("NEEDSSETTUTORIAL");
        row[4] = column < 0 ? def[4] : BooleanConverter.INSTANCE.toText(readInt(cursor, column));

        column = cursor.getColumnIndex("NEEDSCHALLENGEPREVIEWTUTORIAL");
        row[5] = column < 0 ? def[5] : BooleanConverter.INSTANCE.toText(readInt(cursor, column));

        column = cursor.getColumnIndex("NEEDSALARMDETAILTUTORIAL");
        row[6] = column < 0 ? def[6] : BooleanConverter.INSTANCE.toText(readInt(cursor, column));

        column = cursor.getColumnIndex("DIRTY");
        row[7] = column < 0 ? def[7] : BooleanConverter.INSTANCE.toText(readInt(cursor, column));

        column = cursor.getColumnIndex("LASTMODIFIED");
        row[8] = column < 0 ? def[8] : DateConverter.INSTANCE.toText(readLong(cursor, column));

        column = cursor.getColumnIndex("SYNCEDETAG");
        // A column present in the cursor but holding NULL is read through readString rather than
        // replaced by the default.
        row[9] = column <  0 ? def[9] : StringConverter.INSTANCE.toText(readString(cursor, column));

        return row;
    }

    @Override
    public Object readEntity(Cursor c)
    {
        return readTutorial(c);
    }

    public long getRowId(TutorialBean inst)
    {
        return inst.getRowId();
    }

    public void setRowId(TutorialBean inst, long id)
    {
        inst.setRowId(id);
    }

    public TutorialBean readTutorial(Cursor cursor)
    {
        TutorialBean inst = new TutorialBean();
        // Reads by position 0 to 9, not by name, so the cursor must project all ten columns in
        // Column order; readRow instead looks columns up by name. A flag is true only for a stored
        // 1, so a stored 2 reads as false.
        inst.setRowId(cursor.getLong(0));
        inst.setNeedsSwipeTutorial(cursor.getInt(1) == 1);
        inst.setNeedsTapPlusTutorial(cursor.getInt(2) == 1);
        inst.setNeedsTapMinusTutorial(cursor.getInt(3) == 1);
        inst.setNeedsSetTutorial(cursor.getInt(4) == 1);
        inst.setNeedsChallengePreviewTutorial(cursor.getInt(5) == 1);
        inst.setNeedsAlarmDetailTutorial(cursor.getInt(6) == 1);
        // The nullable columns go through fromStorage on the converters, which keeps the dirty and
        // date fields boxed, unlike the six primitive flags.
        inst.setDirty(BooleanConverter.INSTANCE.fromStorage(readInt(cursor, 7)));
        inst.setLastModified(DateConverter.INSTANCE.fromStorage(readLong(cursor, 8)));
        inst.setSyncETag(cursor.getString(9));
        return inst;
    }

    public ContentValues toContentValues(TutorialBean inst)
    {
        ContentValues values = new ContentValues();
        // _id is always written, so a bean from createDefault targets row 1 and a plain new
        // TutorialBean carries 0.
        values.put("_id", inst.getRowId());
        values.put("NEEDSSWIPETUTORIAL", inst.getNeedsSwipeTutorial() ? 1 : 0);
        values.put("NEEDSTAPTUTORIALPLUS", inst.getNeedsTapPlusTutorial() ? 1 : 0);
        values.put("NEEDSTAPTUTORIALMINUS", inst.getNeedsTapMinusTutorial() ? 1: 0);
        values.put("NEEDSSETTUTORIAL", inst.getNeedsSetTutorial() ? 1 : 0);
        values.put("NEEDSCHALLENGEPREVIEWTUTORIAL", inst.getNeedsChallengePreviewTutorial() ? 1 : 0);
        values.put("NEEDSALARMDETAILTUTORIAL", inst.getNeedsAlarmDetailTutorial() ? 1 : 0);
        values.put("DIRTY", BooleanConverter.INSTANCE.toStorage(inst.getDirty()));
        values.put("LASTMODIFIED", DateConverter.INSTANCE.toStorage(inst.getUpdatedAt()));

        // The etag is put directly, without StringConverter, so the stored text equals the bean's
        // string.
        values.put("SYNCEDETAG", inst.getEtag());

        return values;
    }
}
