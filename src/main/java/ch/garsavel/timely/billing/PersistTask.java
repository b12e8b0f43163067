package ch.garsavel.timely.billing;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * Writes the given states to the billing database, replacing each SKU's row.
 */
class PersistTask implements Runnable {
    private final BillingDataStore store;
    private final List<PurchaseState> states;

    PersistTask(BillingDataStore store, List<PurchaseState> states) {
        this.store = store;
        this.states = states;
    }

    @Override
    public void run() {
        // The values are copied under the map's lock, which guards every state.
        synchronized (store.skuStates) {
            for (PurchaseState state : states) {
                store.database.insertWithOnConflict("PurchaseState", null, state.toValues(),
                        SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
    }
}
