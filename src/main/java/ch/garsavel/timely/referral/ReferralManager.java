/*
 * Front end for referral data and sync: reads come from ReferralBeanStore, sync and load requests
 * run as task objects on a static executor from ExecutorUtils.newSerialExecutor, and
 * requestReferralSync asks Android's ContentResolver for a manual sync of the referral authority
 * on the scheduler's account. refreshIfCurrentAccount ties these together by asking for that sync
 * only when a given hash matches the active account.
 */
package ch.garsavel.timely.referral;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.PurchaseItem;
import ch.garsavel.timely.inject.VersionProvider;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.util.EmailNormalizer;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.HashUtils;

import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ReferralManager {
    /**
     * Static, so every ReferralManager shares the same task queue.
     */
    private static final Executor executor = ExecutorUtils.newSerialExecutor("ReferralManager");

    private final Context context;
    final ReferralSyncer syncer;
    private final SyncScheduler scheduler;
    private final VersionProvider versionProvider;
    /**
     * new Handler() is bound to the looper of the thread that runs the constructor.
     */
    final Handler handler;

    private final ReferralBeanStore beanStore;

    @Inject
    public ReferralManager(Context context, ReferralSyncer syncer,
                           ReferralBeanStore beanStore, SyncScheduler scheduler, VersionProvider versionProvider) {
        this.context = context;
        this.syncer = syncer;
        this.scheduler = scheduler;
        this.versionProvider = versionProvider;
        this.handler = new Handler();

        this.beanStore = beanStore;
    }

    public ReferralBean getReferralBean() {
        return beanStore.getCurrentBean();
    }

    public void syncWithCallback(PurchaseItem billingInfo, ReferralCallback callback) {
        executor.execute(new ReferralSyncTask(this, billingInfo, callback));
    }

    /**
     * accountHash is compared with the SHA-256 hex of the normalized active account name; a null
     * hash or no active account returns without syncing. If the active name normalizes to the
     * string that produced accountHash, the hashes match and a sync is requested.
     */
    public void refreshIfCurrentAccount(String accountHash) {
        String currentKey = scheduler.getActiveAccountName();

        if (accountHash == null || currentKey == null) {
            return;
        }

        if (accountHash.equals(HashUtils.sha256Hex(EmailNormalizer.normalize(currentKey)))) {
            requestReferralSync();
        }
    }

    public void loadReferralAsync(String accountKey, ReferralResultListener listener) {
        executor.execute(new ReferralLoadTask(this, accountKey, listener));
    }

    public void requestReferralSync() {
        String authority = context.getResources().getString(R.string.referral_content_authority);
        Bundle bundle = new Bundle();
        // A manual request makes the sync framework skip backoff and sync settings for this
        // request.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);

        // The ignore_backoff extra is added only while a sync failed on a previous version. The
        // failure is cleared in the same step.
        if (versionProvider.isSyncFailedOnPreviousVersion()) {
            Log.i("Timely", "Ignoring referral back-off after application upgrade.");

            // The key matches ContentResolver.SYNC_EXTRAS_IGNORE_BACKOFF.
            bundle.putBoolean("ignore_backoff", true);
            versionProvider.clearSyncFailure();
        }

        // requestSync only queues the sync, so this returns before the referral sync runs.
        ContentResolver.requestSync(scheduler.getAccount(), authority, bundle);
    }
}
