/*
 * Base sync adapter that handles initialize requests itself and passes every other sync to the
 * subclass's performSync. On an initialize request, an account whose syncability is still unknown
 * becomes syncable only if its name matches the scheduler's active account; otherwise it is marked
 * not syncable.
 */
package ch.garsavel.timely.util;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import ch.garsavel.timely.sync.SyncScheduler;

public abstract class CloudSyncAdapter extends AbstractThreadedSyncAdapter {

    private final SyncScheduler syncScheduler;

    public CloudSyncAdapter(Context context, SyncScheduler syncScheduler) {
        // autoInitialize is false, so the framework leaves syncability unset and the initialize
        // branch below decides it.
        super(context, false);
        this.syncScheduler = syncScheduler;
    }

    @Override
    public final void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        if (extras != null && extras.getBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false)) {
            // A negative value means unknown; an account already set to 0 or 1 keeps its value.
            // The method returns after this without running a sync.
            if (ContentResolver.getIsSyncable(account, authority) < 0) {
                boolean shouldBeSyncable = account != null && account.name != null && account.name.equals(syncScheduler.getActiveAccountName());
                ContentResolver.setIsSyncable(account, authority, shouldBeSyncable ? 1 : 0);
            }
            return;
        }

        performSync(account, extras, authority, provider, syncResult);
    }

    public abstract void performSync(Account account, Bundle bundle, String authority, ContentProviderClient client, SyncResult syncResult);

}
