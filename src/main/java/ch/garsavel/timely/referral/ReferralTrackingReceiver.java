/*
 * Broadcast receiver that reads the referrer extra and checks its last 12 characters. When they
 * are already in formatted form, it stores them as the referral code and asks for a referral sync.
 * Injection through the base class has to come first in onReceive, since both fields it uses are
 * filled only then.
 */
package ch.garsavel.timely.referral;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ch.garsavel.timely.inject.BaseBroadcastReceiver;
import ch.garsavel.timely.util.CodeFormatter;

import javax.inject.Inject;

public class ReferralTrackingReceiver extends BaseBroadcastReceiver {

    @Inject
    ReferralSyncer referralSyncer;

    @Inject
    ReferralManager referralManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.inject(context);

        try {
            // getExtras() may be null; that NullPointerException, and any other exception from
            // here or from handleReferralCode, is only logged below.
            final String referrer = intent.getExtras().getString("referrer");
            handleReferralCode(referrer);
        } catch (Exception e) {
            Log.e("Timely", "Exception while decoding referrals.", e);
        }
    }

    // The code is taken from the last 12 characters of the referrer and only accepted if it is already formatted.
    private void handleReferralCode(String referrer) {
        if (referrer != null && referrer.length() >= 12) {
            String code = referrer.substring(referrer.length() - 12, referrer.length());
            final String formattedCode = CodeFormatter.format(code);
            if (formattedCode.equals(code)) {
                Log.i("Timely", "Extracted code: " + code);
                referralSyncer.storeMarketReferral(code);
                referralManager.requestReferralSync();
            }
        }
    }
}
