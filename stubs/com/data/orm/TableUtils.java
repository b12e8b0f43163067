// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// schema statements for one mapped table.
package com.data.orm;

import android.database.sqlite.SQLiteDatabase;

public final class TableUtils {

    private TableUtils() {
    }

    public static void createTable(TableMapper mapper, SQLiteDatabase db) {
        db.execSQL(mapper.getCreateSql());
    }

    public static void dropTable(TableMapper mapper, SQLiteDatabase db) {
        db.execSQL(mapper.getDropSql());
    }
}
