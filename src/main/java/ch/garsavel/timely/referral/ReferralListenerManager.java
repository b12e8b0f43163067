package ch.garsavel.timely.referral;

import ch.garsavel.timely.data.BillingHelper;
import ch.garsavel.timely.util.LockedWeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ReferralListenerManager extends LockedWeakRegistry<ReferralListener> {
    @Inject
    public ReferralListenerManager() {
    }

    /**
     * Each notify method runs BillingHelper.threadGuard.check() before dispatching, so the guard's
     * thread rule holds for every dispatch.
     */
    protected void notifyReset() {
        BillingHelper.threadGuard.check();
        super.dispatch(new ResetNotifyTask(this));
    }

    protected void notifyReferral(int totalReferrals, int totalBonusDays, int newReferrals, String referringAccount) {
        BillingHelper.threadGuard.check();
        super.dispatch(new ReferralReceivedNotifier(this, totalReferrals, totalBonusDays, newReferrals, referringAccount));
    }
}
