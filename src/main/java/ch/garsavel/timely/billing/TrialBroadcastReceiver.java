package ch.garsavel.timely.billing;

import android.content.Context;
import android.content.Intent;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;

import javax.inject.Inject;

public class TrialBroadcastReceiver extends BaseBroadcastReceiver {
    private static final String TRIAL_EXPIRATION_ACTION = "ch.garsavel.timely.billing.TRIAL_EXPIRED";

    @Inject TrialManager trialManager;

    /**
     * Builds the intent that delivers the trial-expired action to this receiver.
     *
     * @param context A context.
     * @return The intent.
     */
    static Intent buildTrialExpiredIntent(final Context context) {
        return new Intent(context, TrialBroadcastReceiver.class)
                .setAction(TRIAL_EXPIRATION_ACTION);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The system creates receivers, so trialManager stays null until this runs. It must come
        // before the action check.
        super.inject(context);

        // Any other action is ignored, and so is an intent with no action.
        if (TRIAL_EXPIRATION_ACTION.equals(intent.getAction())) {
            trialManager.triggerUpdate();
        }
    }
}
