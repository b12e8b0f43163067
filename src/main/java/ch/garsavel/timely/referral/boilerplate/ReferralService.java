/*
 * Bound Android service that returns the injected ReferralAdapter's sync binder from onBind, so
 * the sync framework can reach that adapter.
 */
package ch.garsavel.timely.referral.boilerplate;

import android.content.Intent;
import android.os.IBinder;

import ch.garsavel.timely.services.BaseService;

import javax.inject.Inject;

public class ReferralService extends BaseService {

    @Inject
    ReferralAdapter referralAdapter;

    @Override
    public IBinder onBind(Intent intent) {
        return referralAdapter.getSyncAdapterBinder();
    }
}
