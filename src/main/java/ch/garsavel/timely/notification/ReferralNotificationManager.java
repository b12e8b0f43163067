/*
 * Shows referral-accepted messages through an attachable UIMessageManager and holds back referrals
 * it cannot show yet. While no manager is attached, each referral's count is added to a running
 * total in user preferences. When a manager attaches, the stored total is flushed through the same
 * path. Every display takes a permit from a RateLimiter. When no permit is left, the total stays
 * stored and a Handler retries after the limiter's period until a permit frees up or the manager
 * is detached.
 */
package ch.garsavel.timely.notification;

import android.content.Context;
import android.os.Handler;

import ch.garsavel.timely.data.Clock;
import ch.garsavel.timely.http.RateLimiter;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.referral.ReferralListener;
import ch.garsavel.timely.util.EditorUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ReferralNotificationManager implements ReferralListener {

    /**
     * Injected fields are filled by the inject adapter after the constructor returns, so they are
     * still null inside the constructor.
     */
    @Inject
    Context context;

    @Inject
    UserSharedPreferences userPrefs;

    /**
     * This limiter is shared by every display attempt, and its periodMillis doubles as the retry
     * delay.
     */
    private RateLimiter backoff = new RateLimiter(3L, 3L, 180000L, Clock.SYSTEM);
    private UIMessageManager messageManager;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this singleton, so
     * retries run on that thread.
     */
    private Handler handler = new Handler();

    @Inject
    public ReferralNotificationManager() {
    }

    /**
     * The count adds onto the stored total, while the name overwrites the stored one, null
     * included. For example, a stored 1 plus an incoming 2 leaves 3.
     */
    private void storePendingReferral(int count, String referralName) {
        count += userPrefs.getInt("pendingReferralCount", 0);
        EditorUtils.commit(userPrefs.edit()
                .putInt("pendingReferralCount", count)
                .putString("pendingAcceptedReferral", referralName));
    }

    /**
     * With propagate true the incoming referral is merged with the stored total before it is
     * shown. With propagate false the values were read from preferences, so adding them again
     * would double-count. For example, an incoming 2 with 3 already stored shows 5.
     */
    private void processReferral(int count, String referralName, boolean propagate) {
        if (backoff.getAvailable() > 0) {
            backoff.acquire();

            if (propagate) {
                count += userPrefs.getInt("pendingReferralCount", 0);
                if (referralName == null) {
                    referralName = userPrefs.getString("pendingAcceptedReferral", null);
                }
            }

            // The stored state is cleared before showing, so a retry that fires later finds a
            // count of zero and does nothing.
            EditorUtils.commit(userPrefs.edit()
                    .putInt("pendingReferralCount", 0)
                    .putString("pendingAcceptedReferral", null));

            boolean isSpecialReferral = referralName != null;
            messageManager.showReferralAccepted(count, isSpecialReferral);
        } else {
            if (propagate) {
                // This stores only when propagate is true. Otherwise the values already sit in
                // preferences.
                storePendingReferral(count, referralName);
            }
            // The retry reaches notifyPending, which may land here again, so retries repeat each
            // period while the limiter stays empty.
            scheduleRetry(backoff.periodMillis);
        }
    }

    private void scheduleRetry(long delay) {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                notifyPending();
            }
        }, delay);
    }

    private boolean isMessageManagerAttached() {
        return messageManager != null;
    }

    /**
     * A retry that fires after detachMessageManager does nothing. The total stays stored until
     * setMessageManager runs again.
     */
    final void notifyPending() {
        if (messageManager != null) {
            int count = userPrefs.getInt("pendingReferralCount", 0);
            String referralName = userPrefs.getString("pendingAcceptedReferral", null);
            if (count > 0) {
                processReferral(count, referralName, false);
            }
        }
    }

    @Override
    public void onReferralChanged() {

    }

    public void resetRetries() {
        backoff.ensureMinimum();
    }

    @Override
    public void onReferralAccepted(int monthsAwarded, int totalReferrals, int milestone, String referralName) {
        if (isMessageManagerAttached()) {
            processReferral(monthsAwarded, referralName, true);
        } else {
            storePendingReferral(monthsAwarded, referralName);
        }
    }

    public void setMessageManager(UIMessageManager messageManager) {
        this.messageManager = messageManager;
        // Attaching at once flushes any referrals that arrived while no manager was attached.
        notifyPending();
    }

    public void detachMessageManager() {
        this.messageManager = null;
    }
}
