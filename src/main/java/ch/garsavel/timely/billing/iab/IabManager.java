/*
 * Drives Play in-app billing through an IabHelper whose life follows a reference count:
 * acquireReference creates the helper and starts asynchronous setup, and releaseReference disposes
 * it or schedules a delayed retry. Queued runnables only cause queryTask to start in the
 * background, once setup has succeeded. Inventory results become per-Sku entitlements in the data
 * store after a cancelled-order check and a signature check. Purchase results are routed to
 * IabPurchaseFlow callbacks, and launchPurchaseFlow does nothing until onIabSetupFinished reports
 * success.
 */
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

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
import com.google.api.client.util.Lists;
import com.google.api.services.billing.model.VerifyRequest;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class IabManager implements IabHelper.OnIabSetupFinishedListener, IabHelper.OnIabPurchaseFinishedListener {
	@Inject
	protected Analytics analytics;
	/**
	 * Uses the Looper of the thread that builds the manager; purchase, retry and post-query
	 * runnables are posted here.
	 */
	private Handler handler = new Handler();
	@Inject
	BillingDataStore dataStore;
	@Inject
	BillingListenerRegistry listenerRegistry;
	@Inject
	ReferralManager referralManager;
	@Inject
	SyncScheduler syncScheduler;
	IabHelper helper;
	List<Runnable> pendingTasks = Lists.newArrayList();
	int refCount;
	private SignatureVerifier verifier = new SignatureVerifier();
	private boolean setupDone;
	private Runnable queryTask = new QueryInventoryRunnable(this);
	/**
	 * Queued when acquireReference is asked to add a null runnable, so the list still becomes
	 * non-empty and a query still starts.
	 */
	private static final Runnable NO_OP = new EmptyRunnable();
	private Context context;

	@Inject
	public IabManager(Context context) {
		this.context = context;
	}

	private boolean verifyPurchase(Purchase purchase) {
		String publicKey = syncScheduler.getVerificationKey();
		boolean verified = false;
		// Fails when either the purchase or the key from syncScheduler is missing; otherwise the
		// original JSON is checked against its signature with that key.
		if (purchase != null && publicKey != null) {
			VerifyRequest verifyRequest = new VerifyRequest().setSignedData(purchase.getOriginalJson()).setSignature(purchase.getSignature());
			verified = verifier.verify(verifyRequest, publicKey);
		}
		return verified;
	}

	private void scheduleRetry() {
		handler.postDelayed(new ScheduleRetryRunnable(this), 2000L);
	}

	private void initHelper() {
		if (helper != null) {
			helper.dispose();
		}
		helper = new IabHelper(context, "YOUR_PLAY_BILLING_PUBLIC_KEY");
		helper.startSetup(this);
	}

	private void processPending() {
		if (!pendingTasks.isEmpty()) {
			// The pending tasks are not run here; only queryTask is started, on the background
			// executor.
			runInBackground(queryTask);
		}
	}

	final void disposeHelper() {
		if (helper != null) {
			helper.dispose();
		}
		// Clearing both makes launchPurchaseFlow a no-op and makes the next acquireReference build
		// a fresh helper.
		setupDone = false;
		helper = null;
	}

	public Handler getHandler() {
		return handler;
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data, IabPurchaseFlow flow) {
		helper.handleActivityResult(requestCode, resultCode, data, flow);
	}

	public void launchPurchaseFlow(Sku sku, Activity activity, IabPurchaseFlow flow) {
		if (setupDone) {
			handler.post(new PurchaseRunnable(this, activity, sku, flow));
		}
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		// On failure setupDone stays false and queued tasks wait for a later successful setup.
		if (result.isSuccess()) {
			setupDone = true;
			processPending();
		}
	}

	public void queryInventory(IabResult result, Inventory inventory, Runnable runnable) {
		// Order IDs recorded as cancelled; a purchase with one of these is stored as not entitled
		// even with a valid signature.
		Set ownedSkus = referralManager.getReferralBean().getCancelledOrderIds();
		if (result.isSuccess() && inventory != null) {
			for (Sku sku : Sku.values()) {
				SkuDetails detail = inventory.getSkuDetails(sku.getId());
				Purchase purchase = inventory.getPurchase(sku.getId());
				if (detail != null) {
					dataStore.setSkuToken(sku, detail.getPrice());
				}
				// Because of the short-circuit, the signature is checked only for uncancelled
				// orders. For example, a cancelled order reaches the third branch with cancelled
				// markers, while a bad signature reaches the last branch with a suffixed order ID.
				if (purchase != null && !ownedSkus.contains(purchase.getOrderId()) && verifyPurchase(purchase)) {
					dataStore.updateEntitlement(sku, true, purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());
				} else if (purchase == null) {
					dataStore.updateEntitlement(sku, false, "null", "", "");
				} else if (ownedSkus.contains(purchase.getOrderId())) {
					dataStore.updateEntitlement(sku, false, purchase.getOrderId(), "cancelled", "cancelled");
				} else {
					dataStore.updateEntitlement(sku, false, purchase.getOrderId() + " (verification failed)", purchase.getOriginalJson(), purchase.getSignature());
				}
			}
		} else {
			Log.e("Timely", "Inventory query failed. " + result);
		}

		if (runnable != null) {
			handler.post(runnable);
		}
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase, IabPurchaseFlow flow) {
		if (result.isSuccess()) {
			// Called before verification, so a flow whose purchase fails the signature check gets
			// onPurchaseFinished and then onPurchaseFailed.
			flow.onPurchaseFinished();
			if (verifyPurchase(purchase)) {
				Sku sku = Sku.fromId(purchase.getSku());
				// An unknown product ID throws here instead of reaching onPurchaseFailed.
				if (sku == null) throw new IllegalStateException("Sku not found: " + purchase.getSku());
				analytics.trackPurchase(sku);
				// updateEntitlement tells the registry's listeners of the purchase.
				dataStore.updateEntitlement(sku, true, purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature());
				referralManager.requestReferralSync();
			} else {
				flow.onPurchaseFailed();
			}
		} else if (result.isFailure()) {
			analytics.trackPurchaseError(result.getResponse());
			// Play response codes: 1 user cancelled, 7 item already owned, 4 item unavailable
			if (result.getResponse() == 1) {
				flow.onPurchaseCancelled();
			} else if (result.getResponse() == 7) {
				flow.onItemAlreadyOwned();
			} else if (result.getResponse() == 4) {
				flow.onItemUnavailable();
			} else {
				DebugLog.log(result.toString());
				flow.onPurchaseFailed();
			}

			// recreate the helper while it is still referenced
			if (result.getResponse() == -2000 && refCount > 0) {
				initHelper();
			}
		}
	}

	public void runWhenSetupReady(Runnable runnable) {
		if (runnable != null) {
			// A null runnable is not queued, but a query still starts if earlier tasks are
			// waiting.
			pendingTasks.add(runnable);
		}
		processPending();
	}

	public void releaseReference(boolean destroy) {
		refCount--;
		if (destroy) {
			// Destroying disposes the helper whatever the count; otherwise a retry is scheduled
			// only when the last reference goes.
			disposeHelper();
		} else if (refCount == 0) {
			scheduleRetry();
		}
	}

	public void acquireReference(boolean add, Runnable runnable) {
		refCount++;
		if (add) {
			pendingTasks.add(runnable == null ? NO_OP : runnable);
		}
		// Setup is asynchronous, so a new or still-starting helper handles pending tasks later in
		// onIabSetupFinished.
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
