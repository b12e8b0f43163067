/*
 * Keeps ReferralListener entries in a LockedWeakRegistry and sends reset and referral-received
 * events to them through forEach, each event wrapped in a task object that carries its arguments.
 */
package ch.garsavel.timely.referral;

import ch.garsavel.timely.data.ThreadEnforcer;
import ch.garsavel.timely.util.LockedWeakRegistry;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ReferralListenerManager extends LockedWeakRegistry<ReferralListener> {
    @Inject
    public ReferralListenerManager() {
    }

    /**
     * Each notify method runs ThreadEnforcer.ANY.enforce() before dispatching, so the guard's
     * thread rule holds for every dispatch.
     */
    protected void notifyReset() {
        ThreadEnforcer.ANY.enforce();
        super.forEach(new ResetNotifyTask(this));
    }

    /**
     * All four values are captured once in the notifier, so every listener visited by forEach sees
     * the same arguments.
     */
    protected void notifyReferral(int totalReferrals, int totalBonusDays, int newReferrals, String referringAccount) {
        ThreadEnforcer.ANY.enforce();
        super.forEach(new ReferralReceivedNotifier(this, totalReferrals, totalBonusDays, newReferrals, referringAccount));
    }
}
