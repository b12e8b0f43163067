/*
 * Runs on whatever thread executes it and reloads the whole map from the database. At the end it
 * releases readers blocked in StateLock.awaitLoaded.
 */
package ch.garsavel.timely.billing;

import android.database.Cursor;

/**
 * Loads every stored PurchaseState into the store's map, then lets waiting readers go on.
 */
class RefreshTask implements Runnable {
    private final BillingDataStore store;

    RefreshTask(BillingDataStore store) {
        this.store = store;
    }

    @Override
    public void run() {
        try {
            Cursor cursor = store.database.query("PurchaseState", new String[]{"SKU", "PURCHASED", "REFUNDED",
                    "SUBSCRIPTION", "ORDER_ID", "SIGNED_DATA", "SIGNATURE", "DEVELOPER_PAYLOAD"},
                    null, null, null, null, null);
            try {
                // The map is cleared and refilled under its own lock, which is the same lock
                // PersistTask takes while writing.
                synchronized (store.skuStates) {
                    store.skuStates.clear();
                    while (cursor.moveToNext()) {
                        PurchaseState state = PurchaseState.fromCursor(cursor);
                        if (state != null) {
                            store.skuStates.put(state.sku, state);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        } finally {
            // This sits in the outer finally so that waiting readers are released even when the
            // query or a row throws; without it awaitLoaded would keep blocking.
            store.stateLock.markLoaded();
        }
    }
}
