/*
 * Receives the outcome of a share-based redemption, records it in analytics and then updates the
 * purchase dialog if one is still attached. A single shared instance is repointed by each fragment
 * in onCreate. Only a weak reference is held, so a finished fragment is not kept alive by this
 * callback.
 */
package ch.garsavel.timely.billing.ui;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.billing.PurchaseItem;
import ch.garsavel.timely.referral.ReferralCallback;

import com.google.api.services.billing.model.ReferralStatus;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PurchaseDialogFragment$Listener implements ReferralCallback {

    @Inject protected Analytics analytics;
    @Inject public PurchaseDialogFragment$Listener() {
    }

    /**
     * Starts out referring to null, so a callback that arrives before setFragment() skips the
     * dialog and only runs then.
     */
    WeakReference<PurchaseDialogFragment> fragmentRef = new WeakReference<PurchaseDialogFragment>(null);

    public void setFragment(PurchaseDialogFragment fragment) {
        this.fragmentRef = new WeakReference<PurchaseDialogFragment>(fragment);
    }

    @Override public void onRedeemFinished(final PurchaseItem item, ReferralStatus exception, Runnable then) {
        if (exception == ReferralStatus.SUCCESS) {
            analytics.trackPurchase(item);
        } else {
            analytics.trackPurchaseResult(exception);
        }

        PurchaseDialogFragment fragment = fragmentRef.get();
        if (fragment != null && fragment.isAdded()) {
            // UNCHANGED also counts as done: the dialog shows success and hands then to
            // PurchaseCompletionTask. Any other status shows its message and runs then directly.
            if (exception == ReferralStatus.SUCCESS || exception == ReferralStatus.UNCHANGED) {
                fragment.finishThen(new PurchaseCompletionTask(this, then, fragment, item));
            } else {
                fragment.showError(fragment.getString(exception.getMessageId()));

                if (then != null) {
                    then.run();
                }
            }
        } else if (then != null) {
            then.run();
        }
    }
}
