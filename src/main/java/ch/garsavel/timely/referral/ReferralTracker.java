/*
 * Fetches an IP-based referral code on the shared serial executor and, if one arrives, stores it
 * as the tracker referral and asks for a referral sync. Success or failure counts are kept in
 * all-users preferences, so the limit holds across restarts. Tracking is finished after one
 * success or two errors; for example, errors go 0→1 (retry after 3000 ms) and then 1→2 (no further
 * retry).
 */
package ch.garsavel.timely.referral;

import android.os.Handler;
import android.util.Log;

import ch.garsavel.timely.preference.AllUsersSharedPreferences;
import ch.garsavel.timely.util.EditorUtils;
import ch.garsavel.timely.util.ExecutorUtils;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Fetches an IP based referral code and stores it as tracker referral, until
 * this succeeded once or failed twice.
 */
@Singleton
public class ReferralTracker {

	private final ReferralSyncer referralSyncer;
	private final ReferralManager referralManager;
	private final AllUsersSharedPreferences allUsersPrefs;
	private final Handler handler = new Handler();

	@Inject
	public ReferralTracker(final AllUsersSharedPreferences allUsersPrefs,
			final ReferralSyncer referralSyncer,
			final ReferralManager referralManager) {
		this.allUsersPrefs = allUsersPrefs;
		this.referralSyncer = referralSyncer;
		this.referralManager = referralManager;
	}

	final void scheduleTracking() {
		ExecutorUtils.serialExecutor.execute(new TrackingTask(this));
	}

	final void trackReferrer() {
		try {
			final IpReferralFetcher fetcher = new IpReferralFetcher();
			final String referral = fetcher.fetch();
			Log.i("Timely", "Got IP referral code " + referral);
			if (referral != null) {
				referralSyncer.storeTrackerReferral(referral);
				referralManager.requestReferralSync();
			}
			// A null referral also counts as success, so a response with no code stops further
			// tracking.
			markTrackingSuccess();
		} catch (IOException ex) {
			Log.e("Timely", "Error while tracking referrer.", ex);
			incrementTrackingErrors();
			if (!hasTrackingFinished()) {
				// The handler is bound to the looper of the thread that constructed this tracker,
				// so the retry task is posted there rather than on the executor.
				handler.postDelayed(new RetryTrackingTask(this), 3000);
			}
		}
	}

	private void markTrackingSuccess() {
		EditorUtils.apply(allUsersPrefs.edit().putBoolean(
				"ReferralTracker.TRACKING_SUCCESS", true));
	}

	private void incrementTrackingErrors() {
		// The count is read, incremented and written back with no lock, relying on calls arriving
		// in sequence.
		final int errors = getTrackingErrors() + 1;
		EditorUtils.apply(allUsersPrefs.edit().putInt(
				"ReferralTracker.TRACKING_ERRORS", errors));
	}

	private int getTrackingErrors() {
		return allUsersPrefs.getInt(
				"ReferralTracker.TRACKING_ERRORS", 0);
	}

	private boolean hasTrackingFinished() {
		return allUsersPrefs.getBoolean(
				"ReferralTracker.TRACKING_SUCCESS", false)
				|| getTrackingErrors() >= 2;
	}

	public void trackIfNeeded() {
		if (!hasTrackingFinished()) {
			scheduleTracking();
		}
	}
}
