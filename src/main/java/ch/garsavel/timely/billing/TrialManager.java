/*
 * Works out when the user's trial ends and keeps listeners told whether the trial is active. The
 * end time comes from the referral date, or the stored trial start date if there is none.
 * BillingHelper can shift that end time. updateTrialState is the single place that schedules the
 * expiry alarm and compares the live state with the last stored one. When the state changed, or
 * when notification is forced, it posts a listener callback to the Handler. A separate preference
 * flag records whether the trial info dialog is still owed to the user.
 */
package ch.garsavel.timely.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;

import ch.garsavel.timely.dialog.TrialInfoDialog_;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.referral.ReferralBean;
import ch.garsavel.timely.referral.ReferralBeanStore;
import ch.garsavel.timely.util.AndroidAlarmManager;
import ch.garsavel.timely.util.EditorUtils;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;

@Singleton
public class TrialManager
{
    private static final Duration trialPeriod = Duration.standardDays( 5L );

    private static final Duration trialGrace = Duration.standardDays( 1L );

    /**
     * Created in the constructor, so it posts to the looper of the thread that built this
     * singleton, and listener callbacks run there.
     */
    private final Handler handler;
    private final Context context;
    /**
     * Serialises updateTrialState so that the compare-and-store of OLD_TRIAL_STATE cannot
     * interleave between threads.
     */
    private final Object stateLock;
    private final ReferralBeanStore referralStore;
    private final UserSharedPreferences preferences;
    final BillingListenerRegistry billingListeners;
    final TrialExpiredListenerRegistry trialExpiredListeners;
    private final AndroidAlarmManager alarmManager;


    @Inject
    public TrialManager( Context context,
                         ReferralBeanStore referralStore,
                         UserSharedPreferences preferences,
                         BillingListenerRegistry billingListeners,
                         AndroidAlarmManager alarmManager,
                         TrialExpiredListenerRegistry trialExpiredListeners )
    {
        handler = new Handler();
        stateLock = new Object();

        this.context = context;
        this.referralStore = referralStore;
        this.preferences = preferences;

        this.billingListeners = billingListeners;
        this.alarmManager = alarmManager;
        this.trialExpiredListeners = trialExpiredListeners;
    }

    /**
     * Returns null when there is no start date. The result is start plus 5 days, unless
     * BillingHelper.needsAdjustment applies. If the start itself needs adjustment, start plus 1
     * day is tried, and 5 days is used only when that shorter end does not need adjustment. If
     * start plus 5 days needs adjustment, BillingHelper.adjust is given the 1-day grace and that
     * end.
     */
    static DateTime computeTrialEnd( Date trialStart )
    {
        if ( trialStart == null ) return null;

        // The date is read in UTC so the result does not depend on the device time zone.
        DateTime trialStartTime = new DateTime( trialStart, DateTimeZone.UTC );

        DateTime result;

        if ( BillingHelper.needsAdjustment( trialStartTime ) )
        {
            result = trialStartTime.plus( trialGrace );

            if ( !BillingHelper.needsAdjustment( result ) )
                result = trialStartTime.plus( trialPeriod );
        }
        else
        {
            result = trialStartTime.plus( trialPeriod );

            if ( BillingHelper.needsAdjustment( result ) )
                result = BillingHelper.adjust( trialGrace, result );
        }

        return result;
    }

    private boolean isValidTrial( DateTime trialEnd )
    {
        return trialEnd != null && trialEnd.isAfterNow();
    }

    /**
     * Unlike getTrialDate, this has no fallback, so isReferralTrialActive only counts a trial that
     * came from a referral.
     */
    private Date getReferralStart()
    {
        ReferralBean bean = referralStore.getCurrentBean();

        return bean.getReferralDate();
    }


    private boolean getStoredTrialState()
    {
        return preferences.getBoolean( OLD_TRIAL_STATE, false );
    }

    public void refreshState()
    {
        updateTrialState( false );
    }

    public void updateTrialState( boolean forceNotify )
    {
        synchronized ( stateLock )
        {
            // A null or non-positive duration means there is no trial or it has ended, so no alarm
            // is set.
            Duration remainingTrial = getRemainingTrial();
            if ( remainingTrial != null && remainingTrial.getMillis() > 0 )
            {
                // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent
                // and refresh its extras.
                PendingIntent trialExpirationIntentSender = PendingIntent.getBroadcast( context, 0, TrialBroadcastReceiver.buildTrialExpiredIntent( context ), PendingIntent.FLAG_UPDATE_CURRENT );
                alarmManager.setExact( 3, remainingTrial.getMillis(), trialExpirationIntentSender );
            }

            // The stored value is the state listeners last heard about, so callbacks fire only on
            // a change. For example, stored false with the trial now active leads to
            // onTrialActivated(forceNotify).
            if ( isTrialActive() != getStoredTrialState() )
            {
                boolean isTrialActive = isTrialActive();

                EditorUtils.apply( preferences.edit()
                                                             .putBoolean( OLD_TRIAL_STATE, isTrialActive() ) );
                handler.post( new TrialStateChangedTask( isTrialActive, forceNotify ) );
            }
            else if ( forceNotify ) handler.post( new TrialInfoNotifyTask() );
        }
    }

    /**
     * Returns false when the dialog was shown and true otherwise. Clearing the flag afterwards
     * means each request shows the dialog at most once.
     */
    public boolean showTrialInfo( android.support.v4.app.FragmentManager fragmentManager )
    {
        boolean result = true;

        if ( shouldShowTrialInfo() )
        {
            TrialInfoDialog_.newBuilder().build().show(fragmentManager, null );
            setShowTrialInfo( false );
            result = false;
        }
        return result;
    }

    public void setShowTrialInfo( boolean showInfo )
    {
        EditorUtils.apply( preferences.edit()
                                                     .putBoolean( SHOW_TRIAL_INFO, showInfo ) );
    }

    public boolean isTrialActive()
    {
        return isValidTrial( computeTrialEnd( getTrialDate() ) );
    }

    /**
     * A referral date takes precedence; the plain trial start date is used only when no referral
     * date exists.
     */
    public Date getTrialDate()
    {
        ReferralBean referralBean = referralStore.getCurrentBean();

        Date trialDate = referralBean.getReferralDate();

        if ( trialDate == null ) trialDate = referralBean.getTrialStartDate();

        return trialDate;
    }

    public Duration getRemainingTrial()
    {
        DateTime trialEnd = computeTrialEnd( getTrialDate() );

        // Negative once the end has passed, since it measures from now to the end.
        return trialEnd == null ? null : new Duration( Instant.now(), trialEnd );
    }

    public void requestTrialInfo()
    {
        setShowTrialInfo( true );
    }

    public boolean shouldShowTrialInfo()
    {
        return preferences.getBoolean( SHOW_TRIAL_INFO, false );
    }

    void triggerUpdate()
    {
        updateTrialState(false);
    }

    public boolean isReferralTrialActive()
    {
        return isValidTrial( computeTrialEnd( getReferralStart() ) );
    }

    private static final String SHOW_TRIAL_INFO = "ch.garsavel.timely.billing.TrialManager.SHOW_TRIAL_INFO";

    private static final String OLD_TRIAL_STATE = "ch.garsavel.timely.billing.TrialManager.OLD_TRIAL_STATE";

    private class TrialStateChangedTask implements Runnable
    {
        private final boolean trialActive;
        private final boolean showTrialInfo;

        public TrialStateChangedTask( boolean trialActive, boolean showTrialInfo )
        {
            this.trialActive = trialActive;
            this.showTrialInfo = showTrialInfo;
        }

        @Override
        public void run()
        {
            // The else belongs to the inner if, so each listener gets exactly one call, chosen by
            // trialActive.
            for ( BillingCallback listener : billingListeners )
                if ( trialActive )
                    listener.onTrialActivated( showTrialInfo );
            else
                    listener.onTrialExpired( showTrialInfo );

            // Expiry listeners are told only when the trial has ended, never when it starts.
            if (!trialActive)
            {
                for (TrialExpiryListener listener : trialExpiredListeners ) listener.onTrialExpired();
            }
        }
    }

    private class TrialInfoNotifyTask implements Runnable
    {
        @Override
        public void run()
        {
            // isTrialActive is re-evaluated for every listener when the task runs, not when it was
            // posted.
            for ( BillingCallback listener : billingListeners )
                if ( isTrialActive() )
                    listener.onTrialActivated( true );
                else
                    listener.onTrialExpired( true );
        }
    }
}
