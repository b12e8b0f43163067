// Stand-in for com.data.orm, the SQLite table-mapper library the app uses (served by no registry):
// the open helper that creates and upgrades the tables a DatabaseConfig lists.
package com.data.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseDatabase extends SQLiteOpenHelper {

    /** What onUpgrade does when the stored schema version is older than the config's. */
    public enum UpgradeMode {
        /** Drop every table and create it empty. */
        RECREATE,
        /** Run each table's migration statement, then upgrade(db, old, new). */
        UPGRADE
    }

    private final DatabaseConfig config;

    public BaseDatabase(Context context, DatabaseConfig config) {
        super(context, config.getName(), null, config.getVersion());
        this.config = config;
    }

    public UpgradeMode getUpgradeMode() {
        return UpgradeMode.RECREATE;
    }

    /** Steps the schema from oldVersion to newVersion; called in UPGRADE mode. */
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (TableMapper mapper : config.getTableMappers()) {
            TableUtils.createTable(mapper, db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (getUpgradeMode() == UpgradeMode.RECREATE) {
            recreateTables(db);
            return;
        }
        for (TableMapper mapper : config.getTableMappers()) {
            String sql = mapper.getMigrationSql(oldVersion, newVersion);
            if (sql != null) {
                db.execSQL(sql);
            }
        }
        upgrade(db, oldVersion, newVersion);
    }

    /** Drops every table of the config and creates it again, empty. */
    public void recreateTables(SQLiteDatabase db) {
        for (TableMapper mapper : config.getTableMappers()) {
            TableUtils.dropTable(mapper, db);
            TableUtils.createTable(mapper, db);
        }
    }
}
