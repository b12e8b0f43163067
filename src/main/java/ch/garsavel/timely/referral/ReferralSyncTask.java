/*
 * Runs the item's redeem request on the calling thread, then posts the item, the status and any
 * deferred purchase update to the manager's handler, where the callback receives them. The update
 * itself is not run here; running it is left to the callback.
 */
package ch.garsavel.timely.referral;

import android.util.Log;

import ch.garsavel.timely.billing.PurchaseItem;
import ch.garsavel.timely.util.Holder;

import com.google.api.services.billing.model.ReferralStatus;

import java.io.IOException;

/**
 * Submits the item's referral request and hands the answer and the deferred purchase update to
 * the callback on the manager's thread.
 */
class ReferralSyncTask implements Runnable {
    private final ReferralManager manager;
    private final PurchaseItem item;
    private final ReferralCallback callback;

    ReferralSyncTask(ReferralManager manager, PurchaseItem item, ReferralCallback callback) {
        this.manager = manager;
        this.item = item;
        this.callback = callback;
    }

    @Override
    public void run() {
        // syncWithPayload may fill this holder with the deferred update; if it leaves it empty or
        // throws an IOException, the callback gets null as then.
        final Holder<Runnable> then = new Holder<Runnable>(null);
        ReferralStatus result;
        try {
            result = manager.syncer.syncWithPayload(item, then);
        } catch (IOException e) {
            Log.e("Timely", "Error while redeeming shares.", e);
            result = ReferralStatus.ERROR;
        }
        final ReferralStatus status = result;
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onRedeemFinished(item, status, then.value);
            }
        });
    }
}
