/*
 * Hands out an SQLiteOpenHelper for billing.db at schema version 1. Its onCreate makes the single
 * PurchaseState table, whose columns match PurchaseState.toValues and RefreshTask's query.
 */
package ch.garsavel.timely.billing.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The billing database: one PurchaseState row per SKU.
 */
public class BillingDatabaseHelper {

    public BillingDatabaseHelper(Context context) {
    }

    public SQLiteOpenHelper getOpenHelper(Context context) {
        // The helper is opened on the application context rather than the given one.
        return new SQLiteOpenHelper(context.getApplicationContext(), "billing.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // SKU as primary key gives one row per SKU, which PersistTask's
                // replace-on-conflict insert relies on. The three flags are NOT NULL integers.
                db.execSQL("CREATE TABLE PurchaseState (SKU TEXT PRIMARY KEY, PURCHASED INTEGER NOT NULL,"
                        + " REFUNDED INTEGER NOT NULL, SUBSCRIPTION INTEGER NOT NULL, ORDER_ID TEXT,"
                        + " SIGNED_DATA TEXT, SIGNATURE TEXT, DEVELOPER_PAYLOAD TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }
}
