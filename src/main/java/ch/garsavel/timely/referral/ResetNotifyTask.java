/*
 * Visitor that tells each listener it visits that the referral state changed, passing no values.
 */
package ch.garsavel.timely.referral;

import ch.garsavel.timely.util.WeakRegistry;

class ResetNotifyTask extends WeakRegistry<ReferralListener>.Visitor {
    ResetNotifyTask(ReferralListenerManager manager) {
        manager.super();
    }

    @Override
    public void visit(ReferralListener listener) {
        listener.onReferralChanged();
    }
}
