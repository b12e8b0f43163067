/*
 * Redeems one user-entered code on whatever thread runs this task, then posts the status to the
 * manager's handler, so the listener is called on the handler's thread. An IOException is logged
 * and reported as ERROR; any other exception escapes run and nothing is posted.
 */
package ch.garsavel.timely.referral;

import android.util.Log;

import com.google.api.services.billing.model.ReferralStatus;

import java.io.IOException;

/**
 * Redeems a code the user entered and hands the answer to the listener on the manager's thread.
 */
class ReferralLoadTask implements Runnable {
    private final ReferralManager manager;
    private final String code;
    private final ReferralResultListener listener;

    ReferralLoadTask(ReferralManager manager, String code, ReferralResultListener listener) {
        this.manager = manager;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public void run() {
        ReferralStatus result;
        try {
            result = manager.syncer.submitReferral(code, false);
        } catch (IOException e) {
            Log.e("Timely", "Error while redeeming referral code.", e);
            result = ReferralStatus.ERROR;
        }
        // A final copy is needed because result is assigned on two paths and the anonymous
        // Runnable can capture only final locals.
        final ReferralStatus status = result;
        manager.handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReferralResult(status);
            }
        });
    }
}
