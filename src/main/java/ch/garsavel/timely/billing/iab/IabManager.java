package ch.garsavel.timely.billing.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import ch.garsavel.timely.analytics.Analytics;
import ch.garsavel.timely.billing.BillingListenerRegistry;
import ch.garsavel.timely.billing.BillingDataStore;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.referral.ReferralManager;
import ch.garsavel.timely.sync.SyncScheduler;
import ch.garsavel.timely.util.DebugLog;
import ch.garsavel.timely.security.SignatureVerifier;

import com.b.a.a.a.h;
import com.b.a.a.a.i;
import com.b.a.a.a.j;
import com.b.a.a.a.l;
import com.google.api.client.util.Lists;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shares one billing helper among callers: refCount counts current holders, and pendingTasks holds
 * work until setup succeeds.
 */
@Singleton
public class IabManager implements com.b.a.a.a.f, com.b.a.a.a.g {
	@Inject
	protected Analytics analytics;
	private Handler handler = new Handler();
	@Inject
	BillingDataStore dataStore;
	@Inject
	BillingListenerRegistry listenerRegistry;
	@Inject
	ReferralManager referralManager;
	@Inject
	SyncScheduler syncScheduler;
	com.b.a.a.a.d helper;
	List<Runnable> pendingTasks = Lists.newArrayList();
	int refCount;
	private SignatureVerifier verifier = new SignatureVerifier();
	private boolean setupDone;
	private Runnable queryTask = new QueryInventoryRunnable(this);
	private static final Runnable NO_OP = new EmptyRunnable();
	private Context context;

	@Inject
	public IabManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns false if the purchase or the key from syncScheduler is null, so a missing key leaves
	 * every purchase unverified.
	 */
	private boolean verifyPurchase(j purchase) {
		String publicKey = syncScheduler.getVerificationKey();
		boolean verified = false;
		if (purchase != null && publicKey != null) {
			com.google.a.b.a.a.b verifyRequest = new com.google.a.b.a.a.b().a(purchase.e()).b(purchase.f());
			verified = verifier.verify(verifyRequest, publicKey);
		}
		return verified;
	}

	private void scheduleRetry() {
		handler.postDelayed(new ScheduleRetryRunnable(this), 2000L);
	}

	/**
	 * Disposes any existing helper before creating another, so only one helper is live at a time.
	 */
	private void initHelper() {
		if (helper != null) {
			helper.a();
		}
		helper = new com.b.a.a.a.d(context, "YOUR_PLAY_BILLING_PUBLIC_KEY");
		helper.a(this);
	}

	/**
	 * Runs the shared query task rather than the queued runnables, and does nothing while the
	 * queue is empty.
	 */
	private void processPending() {
		if (!pendingTasks.isEmpty()) {
			runInBackground(queryTask);
		}
	}

	/**
	 * Clearing setupDone makes launchPurchaseFlow ignore requests until a new helper reports
	 * successful setup.
	 */
	final void disposeHelper() {
		if (helper != null) {
			helper.a();
		}
		setupDone = false;
		helper = null;
	}

	public Handler getHandler() {
		return handler;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data, IabPurchaseFlow flow) {
		helper.a(requestCode, resultCode, data, flow);
	}

	public void launchPurchaseFlow(Sku sku, Activity activity, IabPurchaseFlow flow) {
		// Before setup completes the request is dropped and flow gets no callback.
		if (setupDone) {
			handler.post(new PurchaseRunnable(this, activity, sku, flow));
		}
	}

	@Override
	public void a(h result) {
		if (result.c()) {
			setupDone = true;
			processPending();
		}
	}

	public void queryInventory(h result, i inventory, Runnable runnable) {
		Set ownedSkus = referralManager.getReferralBean().getCancelledOrderIds();
		if (result.c() && inventory != null) {
			for (Sku sku : Sku.values()) {
				l detail = inventory.a(sku.getId());
				j purchase = inventory.b(sku.getId());
				if (detail != null) {
					dataStore.setSkuDetails(sku, detail.b());
				}
				// A purchase counts only if its order id is not in the cancelled set and it
				// verifies. Every other case writes false, so stale purchased state is
				// overwritten.
				if (purchase != null && !ownedSkus.contains(purchase.b()) && verifyPurchase(purchase)) {
					dataStore.setPurchaseState(sku, true, purchase.e(), purchase.f(), purchase.b());
				} else if (purchase == null) {
					dataStore.setPurchaseState(sku, false, "", "", "null");
				} else if (ownedSkus.contains(purchase.b())) {
					dataStore.setPurchaseState(sku, false, "cancelled", "cancelled", purchase.b());
				} else {
					dataStore.setPurchaseState(sku, false, purchase.e(), purchase.f(), purchase.b() + " (verification failed)");
				}
			}
		} else {
			Log.e("Timely", "Inventory query failed. " + result);
		}

		// Posted even when the query failed, so callers always get their continuation.
		if (runnable != null) {
			handler.post(runnable);
		}
	}

	@Override
	public void a(h result, j purchase, IabPurchaseFlow flow) {
		if (result.c()) {
			// flow is told the purchase finished before verification, so a failed check reaches it
			// as finished, then failed.
			flow.onPurchaseFinished();
			if (verifyPurchase(purchase)) {
				Sku sku = Sku.fromId(purchase.c());
				if (sku == null) throw new IllegalStateException("Sku not found: " + purchase.c());
				analytics.trackPurchase(sku);
				dataStore.setPurchaseState(sku, true, purchase.e(), purchase.f(), purchase.b());
				listenerRegistry.registerPurchaseListener(sku);
				referralManager.requestReferralSync();
			} else {
				flow.onPurchaseFailed();
			}
		} else if (result.d()) {
			analytics.trackPurchaseError(result.a());
			// Play response codes: 1 user cancelled, 7 item already owned, 4 item unavailable
			if (result.a() == 1) {
				flow.onPurchaseCancelled();
			} else if (result.a() == 7) {
				flow.onItemAlreadyOwned();
			} else if (result.a() == 4) {
				flow.onItemUnavailable();
			} else {
				DebugLog.log(result.toString());
				flow.onPurchaseFailed();
			}

			// recreate the helper while it is still referenced
			if (result.a() == -2000 && refCount > 0) {
				initHelper();
			}
		}
	}

	public void runWhenSetupReady(Runnable runnable) {
		if (runnable != null) {
			pendingTasks.add(runnable);
		}
		// Runs even for a null runnable, so tasks queued earlier still drain.
		processPending();
	}

	public void releaseReference(boolean destroy) {
		refCount--;
		// destroy disposes the helper whatever the count. Otherwise only the last release
		// schedules a retry 2000 ms later.
		if (destroy) {
			disposeHelper();
		} else if (refCount == 0) {
			scheduleRetry();
		}
	}

	public void acquireReference(boolean add, Runnable runnable) {
		refCount++;
		if (add) {
			// A null runnable is queued as NO_OP so the queue is non-empty and processPending
			// still starts a query.
			pendingTasks.add(runnable == null ? NO_OP : runnable);
		}
		if (helper == null) {
			initHelper();
		} else if (setupDone) {
			processPending();
		}
	}

	void runInBackground(Runnable runnable) {
		com.googlecode.androidannotations.api.BackgroundExecutor.execute(new BackgroundRunnable(this, runnable));
	}
}
