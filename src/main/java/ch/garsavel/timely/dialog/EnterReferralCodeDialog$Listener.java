/*
 * Receives the result of a referral code lookup and applies it to whichever dialog was last
 * registered through setDialog. The dialog is held only weakly, so a pending lookup does not keep
 * a destroyed dialog reachable. A SUCCESS or ALREADY_REFERRED status notifies the host activity,
 * dismisses the dialog and resets the notification retries. Every other status is passed to the
 * dialog's error display.
 */
package ch.garsavel.timely.dialog;

import java.lang.ref.WeakReference;

import javax.inject.Inject;
import javax.inject.Singleton;

import ch.garsavel.timely.referral.ReferralResultListener;

import com.google.api.services.billing.model.ReferralStatus;

@Singleton
public class EnterReferralCodeDialog$Listener implements ReferralResultListener {
    /**
     * The reference starts out empty, so a result that arrives before setDialog is called is
     * ignored.
     */
    WeakReference<EnterReferralCodeDialog> dialogRef = new WeakReference<EnterReferralCodeDialog>(null);

    @Inject
    public EnterReferralCodeDialog$Listener() {

    }

    /**
     * Each call replaces the previous reference, so only the most recently registered dialog
     * receives results.
     */
    public void setDialog(EnterReferralCodeDialog dialog) {
        this.dialogRef = new WeakReference<EnterReferralCodeDialog>(dialog);
    }

    @Override
    public void onReferralResult(ReferralStatus result) {
        EnterReferralCodeDialog dialog = dialogRef.get();
        // The result is dropped if the dialog was collected or the isAdded() check fails.
        if (dialog != null && dialog.isAdded()) {
            // Input is re-enabled and loading is cleared whatever the outcome, before the status
            // is examined.
            dialog.codeEditText.setEnabled(true);
            dialog.loading = false;
            if (result == ReferralStatus.SUCCESS || result == ReferralStatus.ALREADY_REFERRED) {
                ((ReferralHost) dialog.getActivity()).onReferralAccepted();
                dialog.dismissAllowingStateLoss();
                dialog.referralNotificationManager.resetRetries();
            } else {
                EnterReferralCodeDialog.handleResultError(dialog, result);
            }
        }
    }
}
