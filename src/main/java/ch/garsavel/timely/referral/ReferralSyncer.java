package ch.garsavel.timely.referral;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.PurchaseItem;
import ch.garsavel.timely.billing.TrialManager;
import ch.garsavel.timely.config.AppFlags;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.preference.AllUsersSharedPreferences;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.referral.db.BeanCache;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.util.EditorUtils;
import ch.garsavel.timely.util.Holder;

import com.google.api.client.http.HttpResponseException;
import com.google.api.services.billing.Billing;
import com.google.api.services.billing.Referrals;
import com.google.api.services.billing.model.ReferralRequest;
import com.google.api.services.billing.model.ReferralResponse;
import com.google.api.services.billing.model.ReferralStatus;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import dagger.Lazy;

import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

/**
 * Handles storing and retrieving of referrals as well as push notification registration
 * for referral related updates.
 */
@Singleton
public class ReferralSyncer {
	/**
	 * Field-injected only after the constructor returns, so none of these fields may be used from
	 * the constructor.
	 */
	@Inject Context ctx;
	@Inject BillingDataStore billingDataStore;
	@Inject Provider<Billing> endpointProvider;
	@Inject DbManager dbManager;
	@Inject ReferralBeanStore referralBeanStore;
	/**
	 * Lazy: TrialManager and SyncScheduler are resolved on the first get(), not when this
	 * singleton is built.
	 */
	@Inject Lazy<TrialManager> trialManagerLazy;
	@Inject Lazy<SyncScheduler> syncSchedulerLazy;
	@Inject Analytics analytics;

	private final AllUsersSharedPreferences allUsersPrefs;
	private final UserSharedPreferences userPrefs;
	/**
	 * Created on the thread that builds this singleton and bound to that thread's looper, so
	 * posted purchase runnables run there.
	 */
	private final Handler handler = new Handler();

	@Inject
	public ReferralSyncer(final AllUsersSharedPreferences allUsersPrefs,
			final UserSharedPreferences userPrefs) {
		this.allUsersPrefs = allUsersPrefs;
		this.userPrefs = userPrefs;
	}

	/**
	 * Builds the purchase runnable from the response, treating null lists as empty. With a null
	 * holder it is posted to the handler, so it runs only after the surrounding transaction has
	 * ended. Otherwise the holder keeps it and the caller decides when it runs.
	 */
	private void dispatchResponseRunnable(BillingDataStore billingDataStore,
			ReferralResponse response, Holder<Runnable> runnableHolder) {
		final List<String> removeSkus = response.getRemoveSkus();
		final List<String> shownDialogs = response.getShownDialogs();
		final List<String> tags = response.getTags();
		final Runnable purchaseRunnable = billingDataStore.syncEntitlements(
				ImmutableSet.copyOf(removeSkus != null ? removeSkus
						: Collections.<String> emptyList()), ImmutableSet.copyOf(
						shownDialogs != null ? shownDialogs
								: Collections.<String> emptyList()), ImmutableSet.copyOf(tags != null ? tags
						: Collections.<String> emptyList()));

		if (runnableHolder == null) {
			// dispatch now
			handler.post(purchaseRunnable);
		} else {
			// store for later
			runnableHolder.value = purchaseRunnable;
		}
	}

	private static void checkErrorCode(ReferralStatus status) throws IOException {
		if (status.isError()) {
			throw new IOException("Request returned error code " + status);
		}
	}

	/**
	 * A missing error code means no error. Callers invoke this after the response was stored, so
	 * local state also reflects an error response.
	 */
	private static void throwIfErrorResponse(ReferralResponse response)
			throws IOException {
		final Integer errorCode = response.getErrorCode();
		if (errorCode != null) {
			final ReferralStatus status = ReferralStatus.fromCode(errorCode);
			checkErrorCode(status);
		}
	}

	/**
	 * Stores the response into the current bean inside one transaction on the bean database, so
	 * the update commits or rolls back as a whole. isSubmit and trackedOnline are passed through
	 * to updateBean.
	 */
	private void processResponseInTransaction(ReferralResponse response,
			Holder<Runnable> runnableHolder, boolean isSubmit, boolean trackedOnline) {
		final SQLiteDatabase db = new BeanCache(ctx).getHelper(ctx).getWritableDatabase();
		assert db != null;
		db.beginTransaction();
		try {
			storeReferralBean(response, isSubmit, trackedOnline);
			dispatchResponseRunnable(billingDataStore, response, runnableHolder);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void storeReferralBean(ReferralResponse response, boolean isSubmit, boolean trackedOnline) {
		final ReferralBean bean = referralBeanStore.getCurrentBean();
		bean.setReferralCount(response.getCount());
		bean.setCode(response.getCode());
		bean.setName(response.getName());
		bean.setEnabled(response.getEnabled());
		// A missing expiry stays null, so syncReferrals fetches the default state again on its
		// next run.
		bean.setExpiry(response.getExpiry() != null ? new Date(response.getExpiry().getValue())
				: null);
		bean.setTags(response.getTags() != null ? ImmutableList.copyOf(response.getTags()) : ImmutableList.of());
		// A missing bonus is stored as 0.
		bean.setBalance(response.getBonus() != null ? response.getBonus().intValue() : 0);
		referralBeanStore.updateBean(bean, isFirstSync(), isSubmit, trackedOnline);
	}

	private String getSchedulerKey() {
		return syncSchedulerLazy.get().getActiveAccountName();
	}

	/**
	 * Defaults to true until syncReferrals completes a request and clears the flag.
	 */
	private boolean isFirstSync() {
		return userPrefs.getBoolean("ch.garsavel.timely.referrals.ReferralManager.FIRST_SYNC_PREFERENCE", true);
	}

	/**
	 * Returns true whenever billing data was pending, even if the response carried an error.
	 * syncReferrals then counts the request as completed and skips the plain fetch.
	 */
	private boolean syncFromBillingData() throws IOException {
		boolean trySyncDefault = true;
		final ReferralRequest billingAccount = billingDataStore
				.getReferralAccount(getSchedulerKey());
		if (billingAccount != null) {
			final Referrals referrals = endpointProvider.get().referrals();
			final ReferralResponse response = referrals.submit(String.valueOf(dbManager.getDeviceIdNumber()),
					billingAccount).execute();
			processResponseInTransaction(response, null, false, false);

			trySyncDefault = false;
			throwIfErrorResponse(response);
		}
		return !trySyncDefault;
	}

	private void syncDefault() throws IOException {
		final Referrals referrals = endpointProvider.get().referrals();
		final ReferralResponse response = referrals
				.getDefault(String.valueOf(dbManager.getDeviceIdNumber())).execute();
		processResponseInTransaction(response, null, false, false);
		throwIfErrorResponse(response);
	}

	/**
	 * Synchronously submit a request for referrals with the given payload.
	 * The {@link ReferralStatus#APP_VERSION_OUTDATED} status code will be returned,
	 * when the API returns an 409 HTTP status code.
	 *
	 * @param payload                  the payload to submit
	 * @param deferredPurchaseRunnable a runnable holder to defer execution of the runnable
	 *                                 returned with the response; if {@code null} the
	 *                                 runnable is posted immediately.
	 * @return response status code
	 */
	public ReferralStatus syncWithPayload(
			PurchaseItem payload,
			Holder<Runnable> deferredPurchaseRunnable)
			throws IOException {
		final Referrals referrals = endpointProvider.get().referrals();

		ReferralResponse response;
		ReferralStatus status;
		try {
			response = referrals
					.submit(String.valueOf(dbManager.getDeviceIdNumber()), payload.toRequest()).execute();
			processResponseInTransaction(response, deferredPurchaseRunnable, false, false);
			status = ReferralStatus.fromCode(response.getErrorCode());
		} catch (HttpResponseException ex) {
			// A 409 is reported as APP_VERSION_OUTDATED instead of being thrown. Every other
			// failure propagates.
			if (ex.getStatusCode() == 409) {
				status = ReferralStatus.APP_VERSION_OUTDATED;
			} else {
				throw ex;
			}
		}
		return status;
	}


	public ReferralStatus submitReferral(String code, boolean trackedOnline)
			throws IOException {
		// Tracked before the request, so failed redemptions are counted too.
		analytics.trackReferral(trackedOnline);
		final Referrals referrals = endpointProvider.get().referrals();

		ReferralResponse response;
		ReferralStatus status;
		try {
			response = referrals.redeem(code,
					String.valueOf(dbManager.getDeviceIdNumber())).execute();
			status = ReferralStatus.fromCode(response.getErrorCode());
			// The bean is updated as a submission only when redemption succeeded.
			processResponseInTransaction(response, null, status == ReferralStatus.SUCCESS, trackedOnline);
		} catch (HttpResponseException ex) {
			if (ex.getStatusCode() == 409) {
				status = ReferralStatus.APP_VERSION_OUTDATED;
			} else {
				throw ex;
			}
		}
		return status;
	}

	/**
	 * Synchronously pushes a pending registration id, a stored referral and
	 * pending billing data, and refreshes the referral state. The last
	 * {@link IOException} raised by a request is thrown after all
	 * requests were attempted.
	 */
	public void syncReferrals() throws IOException {
		// Each step below has its own try, so one failing request does not skip the others. Only
		// the last exception is kept and rethrown at the end.
		if (AppFlags.disabled) {
			return;
		}

		final Billing endpoint = endpointProvider.get();
		if (endpoint == null) {
			throw sneakyThrow(new IOException("Not logged in."));
		}
		boolean requestCompleted = false;
		IOException deferredException = null;

		// no expiry known yet, fetch the default referral state
		try {
			// An unknown expiry means no referral state was stored yet.
			if (referralBeanStore.getCurrentBean().getExpiry() == null) {
				syncDefault();
				if (trialManagerLazy.get().isReferralTrialActive()) {
					trialManagerLazy.get().requestTrialInfo();
				}
				requestCompleted = true;
			}
		} catch (IOException e) {
			deferredException = e;
		}
		// push other commands
		try {
			// register a pending registration id with the server
			final String deferredRegId = userPrefs.getString(
					"ch.garsavel.timely.referral.ReferralSyncer.PENDING_REG_ID", "none");
			if (deferredRegId != "none") {
				Log.i("Timely", "ReferralSync: Registering device.");
				syncRegistrationId(deferredRegId);
				// The pending id is cleared and recorded as pushed only after registration
				// succeeded. On failure it stays for the next sync.
				EditorUtils.apply(userPrefs.edit().remove("ch.garsavel.timely.referral.ReferralSyncer.PENDING_REG_ID")
						.putString("ch.garsavel.timely.referrals.ReferralManager.PUSHED_REG_ID", deferredRegId));
				requestCompleted = true;
			}
		} catch (IOException e) {
			deferredException = e;
		}
		try {
			// perform a pending referral request
			String referral = allUsersPrefs.getString(
					"ch.garsavel.timely.referrals.ReferralManager.STORED_MARKET_REFERRAL", null);
			// Falls back to the tracker referral only when no market referral is stored.
			if (referral == null) {
				referral = allUsersPrefs
						.getString("ch.garsavel.timely.referrals.ReferralManager.STORED_TRACKER_REFERRAL",
								null);
			}
			// skip request if we already activated a referral code
			if (!referralBeanStore.getCurrentBean().isEnabled()
					&& referral != null) {
				// Skipped once the bean is enabled, so an activated code is never redeemed a
				// second time.
				final ReferralStatus status = submitReferral(referral, true);
				requestCompleted = true;
				// keep the stored referral for a later retry on error
				if (status.isRetryable()) {
					// A retryable error throws here, before the stored referrals are removed, so
					// the next sync retries. Any other status clears both.
					checkErrorCode(status);
				}
				EditorUtils.apply(allUsersPrefs.edit()
						.remove("ch.garsavel.timely.referrals.ReferralManager.STORED_MARKET_REFERRAL")
						.remove("ch.garsavel.timely.referrals.ReferralManager.STORED_TRACKER_REFERRAL"));
			}
		} catch (IOException e) {
			deferredException = e;
		}
		// submit pending billing data
		try {
			final boolean billingRequest = syncFromBillingData();
			if (billingRequest) {
				requestCompleted = true;
			}
		} catch (IOException e) {
			deferredException = e;
		}
		// nothing else to refresh, perform a normal fetch
		if (!requestCompleted) {
			// Runs only when no earlier step completed a request, so every sync contacts the
			// server at least once.
			try {
				final Referrals referrals = endpoint
						.referrals();
				final ReferralResponse response = referrals
						.fetch(String.valueOf(dbManager.getDeviceIdNumber())).execute();
				processResponseInTransaction(response, null, false, false);
				requestCompleted = true;

				throwIfErrorResponse(response);
			} catch (IOException e) {
				deferredException = e;
			}
		}

		// trigger trial updates on any completed referral request
		if (requestCompleted) {
			// Read before clearing, so the trial update still sees this sync as the first. On a
			// fresh install this passes true once, then false on every later sync.
			final boolean isFirstSync = isFirstSync();
			EditorUtils.apply(userPrefs.edit().putBoolean("ch.garsavel.timely.referrals.ReferralManager.FIRST_SYNC_PREFERENCE", false));
			trialManagerLazy.get().updateTrialState(isFirstSync);
		}
		if (deferredException != null) {
			throw sneakyThrow(deferredException);
		}
	}


	public void syncRegistrationId(String regId) throws IOException {
		final Billing endpoint = endpointProvider.get();
		final Referrals referrals = endpoint.referrals();
		final ReferralResponse response = referrals
				.register(String.valueOf(dbManager.getDeviceIdNumber()), regId).execute();
		processResponseInTransaction(response, null, false, false);
		throwIfErrorResponse(response);
	}


	/**
	 * After clearing, needsRegIdPush returns true for any id.
	 */
	public void clearPushedRegId() {
		EditorUtils.apply(userPrefs.edit().remove("ch.garsavel.timely.referrals.ReferralManager.PUSHED_REG_ID"));
	}

	/**
	 * Check if given regId still has to be pushed to the server.
	 *
	 * @param regId the registration id
	 * @return {@code true} if no registration id was pushed yet or the pushed one differs
	 */
	public boolean needsRegIdPush(String regId) {
		final String lastHash = userPrefs.getString(
				"ch.garsavel.timely.referrals.ReferralManager.PUSHED_REG_ID",
				"none");
		return lastHash == "none" || !TextUtils.equals(lastHash, regId);
	}

	/**
	 * Persist the registration id to be pushed on the next sync.
	 *
	 * @param regId to store
	 */
	public void storePendingRegId(final String regId) {
		// Picked up by the next syncReferrals.
		EditorUtils.apply(userPrefs.edit().putString("ch.garsavel.timely.referral.ReferralSyncer.PENDING_REG_ID", regId));
	}

	/**
	 * The device can only use one referral type. This stores the market-referrer,
	 * which takes priority over a stored tracker referral.
	 */
	public void storeMarketReferral(String referrer) {
		EditorUtils.apply(allUsersPrefs.edit()
				.putString("ch.garsavel.timely.referrals.ReferralManager.STORED_MARKET_REFERRAL", referrer));
	}

	/**
	 * The device can only use one referral type. This stores the tracker
	 * referrer, which is only used if no market referrer is stored.
	 */
	public void storeTrackerReferral(String referrer) {
		EditorUtils.apply(allUsersPrefs.edit().putString("ch.garsavel.timely.referrals.ReferralManager.STORED_TRACKER_REFERRAL",
						referrer));
	}

	/**
	 * Rethrows the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// At call sites T is inferred as RuntimeException, so a checked exception passes without a
		// throws clause. The return type only lets callers write "throw sneakyThrow(e)". The
		// method never returns.
		throw (T) thrown;
	}

}
