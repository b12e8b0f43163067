/*
 * Drains the manager's pending tasks and asks the IabHelper for the inventory, with details, of
 * every Sku id. It feeds the result and inventory into the manager's queryInventory, then posts
 * each drained task to the manager's handler.
 */
package ch.garsavel.timely.billing.iab;

import ch.garsavel.timely.billing.Sku;

import com.example.android.trivialdrivesample.util.IabException;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries the store's inventory of every SKU, stores it, then hands the waiting tasks to the main
 * thread.
 */
class QueryInventoryRunnable implements Runnable {
    private final IabManager manager;

    QueryInventoryRunnable(IabManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        List<Runnable> tasks;
        // The list is copied and cleared under its own lock, so a task added during the query
        // lands in the emptied list instead of this batch.
        synchronized (manager.pendingTasks) {
            tasks = new ArrayList<Runnable>(manager.pendingTasks);
            manager.pendingTasks.clear();
        }
        IabHelper helper = manager.helper;
        // Nothing is queried when no task waits or the manager has no helper.
        if (tasks.isEmpty() || helper == null) {
            return;
        }
        List<String> skuIds = new ArrayList<String>();
        for (Sku sku : Sku.values()) {
            skuIds.add(sku.getId());
        }
        IabResult result;
        Inventory inventory = null;
        try {
            // Passing true asks the helper for product details as well as purchases.
            inventory = helper.queryInventory(true, skuIds);
            result = new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (IabException e) {
            // On failure the inventory stays null and the helper's error result is passed on. The
            // manager is therefore called the same way on success and on failure.
            result = e.getResult();
        }
        manager.queryInventory(result, inventory, null);
        // The tasks are posted only after queryInventory has returned.
        for (Runnable task : tasks) {
            manager.getHandler().post(task);
        }
    }
}
