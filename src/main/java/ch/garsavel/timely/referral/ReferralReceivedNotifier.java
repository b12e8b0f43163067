/*
 * Visitor that hands one accepted-referral event, built from four values fixed at construction, to
 * each listener it is given, passing them positionally in the order stored.
 */
package ch.garsavel.timely.referral;

import ch.garsavel.timely.util.WeakRegistry;

class ReferralReceivedNotifier extends WeakRegistry<ReferralListener>.Visitor {
    private final int totalReferrals;
    private final int totalBonusDays;
    private final int newReferrals;
    private final String referringAccount;

    ReferralReceivedNotifier(ReferralListenerManager manager, int totalReferrals, int totalBonusDays, int newReferrals,
                             String referringAccount) {
        // Visitor is an inner class of WeakRegistry, so this qualified superclass call makes
        // manager its enclosing registry instance.
        manager.super();
        this.totalReferrals = totalReferrals;
        this.totalBonusDays = totalBonusDays;
        this.newReferrals = newReferrals;
        this.referringAccount = referringAccount;
    }

    @Override
    public void visit(ReferralListener listener) {
        listener.onReferralAccepted(totalReferrals, totalBonusDays, newReferrals, referringAccount);
    }
}
