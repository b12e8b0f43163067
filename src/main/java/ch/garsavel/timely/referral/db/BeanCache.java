/*
 * Persists ReferralBeans as Java-serialized blobs in one SQLite table that is created on first
 * open. A static map shares one SQLiteOpenHelper per application context among all instances.
 * store() replaces every row with a single new one and gives the bean the new row id, and
 * loadAll() reads the rows back and restores those ids.
 */
package ch.garsavel.timely.referral.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ch.garsavel.timely.referral.ReferralBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The referral database: one row holding the last stored ReferralBean. The BeanCaches of one app
 * share one helper, so a transaction opened on getHelper() also covers store().
 */
public class BeanCache {
    /**
     * Weak keys let an entry go once its application context is no longer reachable elsewhere;
     * every access synchronizes on the map.
     */
    private static final Map<Context, SQLiteOpenHelper> helpers = new WeakHashMap<Context, SQLiteOpenHelper>();

    private final Context context;

    public BeanCache(Context context) {
        this.context = context;
    }

    public SQLiteOpenHelper getHelper(Context context) {
        synchronized (helpers) {
            // Keying by the application context means an activity and a service of the same app
            // get the same helper.
            SQLiteOpenHelper helper = helpers.get(context.getApplicationContext());
            if (helper == null) {
                helper = new SQLiteOpenHelper(context.getApplicationContext(), "referral.db", null, 1) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // AUTOINCREMENT stops SQLite from reusing an _id, so each store() gets an
                        // id larger than any earlier one.
                        db.execSQL("CREATE TABLE ReferralBean (_id INTEGER PRIMARY KEY AUTOINCREMENT, DATA BLOB NOT NULL)");
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
                helpers.put(context.getApplicationContext(), helper);
            }
            return helper;
        }
    }

    public List<ReferralBean> loadAll() {
        List<ReferralBean> beans = new ArrayList<ReferralBean>();
        Cursor cursor = getHelper(context).getReadableDatabase().query("ReferralBean",
                new String[]{"_id", "DATA"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                ReferralBean bean = (ReferralBean) new ObjectInputStream(
                        new ByteArrayInputStream(cursor.getBlob(1))).readObject();
                bean.setId(cursor.getLong(0));
                beans.add(bean);
            }
        } catch (IOException | ClassNotFoundException e) {
            // A row that cannot be deserialized aborts the whole load with an unchecked exception;
            // no partial list is returned.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return beans;
    }

    public long idOf(ReferralBean bean) {
        return bean.getId();
    }

    /**
     * Replaces the stored bean by this one.
     */
    public void store(ReferralBean bean) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(bean);
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues values = new ContentValues();
        values.put("DATA", bytes.toByteArray());
        SQLiteDatabase db = getHelper(context).getWritableDatabase();
        // Deleting every row first leaves exactly one row after the insert; the delete and the
        // insert are separate statements, joined only by a transaction the caller opens on the
        // same helper.
        db.delete("ReferralBean", null, null);
        // insertOrThrow throws SQLException instead of returning -1, so the bean never receives -1
        // as its id.
        bean.setId(db.insertOrThrow("ReferralBean", null, values));
    }
}
