package ch.garsavel.timely.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.db.dao.UserSoundMapper;
import ch.garsavel.timely.tutorial.TutorialBean;
import ch.garsavel.timely.tutorial.store.TutorialTable;

import com.data.orm.BaseDatabase;
import com.data.orm.DatabaseConfig;
import com.data.orm.TableUtils;

public class TimelyDbHelper extends BaseDatabase {
    public TimelyDbHelper(Context ctx, DatabaseConfig config) {
        super(ctx, config);
    }

    @Override
    public BaseDatabase.UpgradeMode getUpgradeMode() {
        return BaseDatabase.UpgradeMode.UPGRADE;
    }

    @Override
    public void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // reachedVersion is the schema version reached. Each step moves it up by one, so one call chains
        // from oldVersion to newVersion; going from 3 to 7 runs the steps for 3, 4, 5 and 6 in
        // turn.
        int reachedVersion = oldVersion;
        if (reachedVersion == 1) {
            // Add the alarm detail tutorial flag
            db.execSQL("ALTER TABLE TutorialBean ADD NEEDSALARMDETAILTUTORIAL INTEGER NOT NULL DEFAULT 1");

            reachedVersion++; /* To version 2 */
        }

        // The reachedVersion < newVersion checks stop the chain at newVersion, so going from 2 to 5 ends
        // after the step for 4.
        if (reachedVersion == 2 && reachedVersion < newVersion) {
            // Create the tutorial table with a default row
            TutorialTable ta = new TutorialTable();
            TableUtils.createTable(ta, db);
            // insertOrThrow fails the upgrade if the default row cannot be inserted.
            db.insertOrThrow(ta.getTableName(), null, ta.toContentValues(TutorialBean.createDefault()));
            reachedVersion++; /* To version 3 */
        }

        if (reachedVersion == 3 && reachedVersion < newVersion) {
            // Add the timer sound id column
            db.execSQL("ALTER TABLE SettingsBean ADD TIMERSOUNDID INTEGER NOT NULL DEFAULT " + RingtoneRegistry.getBeepRingtoneId());
            reachedVersion++;
        }

        if (reachedVersion == 4 && reachedVersion < newVersion) {
            //Add the challenge to snooze boolean column
            db.execSQL("ALTER TABLE SettingsBean ADD CHALLENGETOSNOOZE INTEGER NOT NULL DEFAULT 0");
            reachedVersion++;
        }

        if (reachedVersion == 5 && reachedVersion < newVersion) {
            // create UserSoundMapper
            TableUtils.createTable(new UserSoundMapper(), db);
            reachedVersion++; /* To version 6 */
        }

        if (reachedVersion == 6 && reachedVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS ReferralBean");
            reachedVersion++; /* To version 7 */
        }

        // Any gap leaves reachedVersion short. For example, oldVersion 0 matches no step and reports being
        // stuck at 0.
        if (reachedVersion != newVersion){
            throw new UnsupportedOperationException(String.format("Couldn't upgrade database from version %d to %d. Stuck at %d", oldVersion,
                    newVersion, reachedVersion));
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        ensureDefaults();
    }

    public void ensureDefaults(){

    }

}
