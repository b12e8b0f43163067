package ch.garsavel.timely.billing;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import ch.garsavel.timely.billing.db.BillingDatabaseHelper;
import ch.garsavel.timely.config.BuildFlags;
import ch.garsavel.timely.pricing.ProductFilter;
import ch.garsavel.timely.referral.ReferralBeanStore;
import ch.garsavel.timely.sync.SyncListener;
import ch.garsavel.timely.util.ExecutorUtils;

import com.google.api.services.billing.model.Cart;
import com.google.api.services.billing.model.CartLine;
import com.google.api.services.billing.model.ReferralRequest;

import com.google.api.client.util.Maps;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton holding each SKU's purchase state in memory. Every read or write of skuStates
 * synchronizes on the map itself, and public readers first wait on stateLock until a refresh has
 * loaded.
 */
@Singleton
public class BillingDataStore implements SyncListener {

    /** Mapping of SKUs to their purchase state. */
    final Map<Sku, PurchaseState> skuStates = Maps.newHashMap();

    final BillingDatabaseHelper dbHelper;
    final SQLiteDatabase database;
    final StateLock stateLock;
    final BillingListenerRegistry listeners;

    private final ExecutorService executor;
    private final Handler handler;
    private final TrialManager trialManager;
    private final ReferralBeanStore referralBeanStore;

    private final ProductFilter productFilter;

    @Inject
    public BillingDataStore(Context context, BillingListenerRegistry listeners,
            TrialManager trialManager, ReferralBeanStore referralBeanStore) {
        this.executor = ExecutorUtils.newSerialExecutor("BillingDataStore");
        // Bound to the looper of the thread that constructs the store, where listener tasks are
        // posted.
        this.handler = new Handler();
        this.trialManager = trialManager;
        this.dbHelper = new BillingDatabaseHelper(context);

        this.database = dbHelper.getOpenHelper(context).getWritableDatabase();

        this.stateLock = new StateLock();
        this.listeners = listeners;
        this.referralBeanStore = referralBeanStore;

        this.productFilter = new ProductFilter();
    }

    /**
     * Refreshes the local store of SKU states.
     */
    public void refresh() {
        // Marked before the task is queued, so a reader arriving in between waits instead of
        // reading the states from before the refresh.
        stateLock.markLoading();
        executor.execute(new RefreshTask(this));
    }

    /**
     * Indicates if the given SKU is currently entitled.
     */
    public boolean isEntitled(Sku sku) {
        // The override returns before awaitLoaded, so it never blocks.
        if (BuildFlags.UNLOCK_ALL) {
            return true;
        }
        stateLock.awaitLoaded();
        synchronized (skuStates) {
            return getOrCreateState(sku).isEntitled();
        }
    }

    public String getSkuData(Sku sku) {
        stateLock.awaitLoaded();
        synchronized (skuStates) {
            return getOrCreateState(sku).getDeveloperPayload();
        }
    }

    /**
     * Caller must already hold the skuStates lock. This does not wait on stateLock.
     */
    private boolean isEntitledUnlocked(Sku sku) {
        if (BuildFlags.UNLOCK_ALL) {
            return true;
        }

        return getOrCreateState(sku).isEntitled();
    }

    /**
     * Indicates if any of the SKUs in the given group is currently entitled, or a trial is active.
     */
    public boolean isGroupEntitled(SkuGroup group) {
        // anyEntitled runs first and always waits for loading, even when a trial is active.
        return anyEntitled(group) || trialManager.isTrialActive();
    }

    /**
     * Indicates if any of the SKUs in the given group is currently entitled.
     */
    public boolean anyEntitled(SkuGroup group) {
        stateLock.awaitLoaded();
        synchronized (skuStates) {
            for (Sku sku : group.getSkus()) {
                if (isEntitledUnlocked(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Indicates if any SKU is currently purchased.
     */
    public boolean hasAnyEntitlement() {
        stateLock.awaitLoaded();
        synchronized (skuStates) {
            for (Sku sku : Sku.values()) {
                // Uses get rather than getOrCreateState, so absent SKUs are not added. This tests
                // isPurchased, not isEntitled.
                PurchaseState state = skuStates.get(sku);
                if (state != null && state.isPurchased()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Updates the state of the given SKU and notifies listeners if it changed.
     */
    public void updateEntitlement(Sku sku, boolean purchased, String orderId, String signedData, String signature) {
        stateLock.awaitLoaded();
        boolean oldState;
        synchronized (skuStates) {
            PurchaseState state = getOrCreateState(sku);
            // A refunded state counts as previously held. Setting purchased=true on it does not
            // notify listeners, while setting false does.
            oldState = state.isPurchased() || state.isRefunded();
            state.setPurchased(purchased);
            state.setOrderId(orderId);
            state.setSignedData(signedData);
            state.setSignature(signature);
            persist(state);
        }
        // Listeners run on the handler's thread, after the lock is released.
        if (oldState != purchased) {
            handler.post(new PostListenerTask(this, sku));
        }
    }

    public void setSkuToken(Sku sku, String developerPayload) {
        stateLock.awaitLoaded();
        synchronized (skuStates) {
            PurchaseState state = getOrCreateState(sku);
            state.setDeveloperPayload(developerPayload);
            persist(state);
        }
    }

    /**
     * Get the SKUs associated with this data store.
     * @return Returns a list of SKUs stored by this data store.
     */
    public List<Sku> getSkus() {
        stateLock.awaitLoaded();
        synchronized (skuStates) {
            return Lists.newArrayList(skuStates.keySet());
        }
    }

    /**
     * Indicates if this store has any subscriptions.
     * @return Returns true if this store contains 1 or more subscriptions.
     */
    public boolean hasSubscriptions() {
        stateLock.awaitLoaded();
        synchronized (skuStates) {
            for(Sku sku : skuStates.keySet()) {
                if(skuStates.get(sku).isSubscription()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Caller must hold the skuStates lock. An unknown SKU gets a fresh state inserted, so even a
     * read adds it to getSkus.
     */
    private PurchaseState getOrCreateState(Sku sku) {
        PurchaseState state = skuStates.get(sku);
        if (state == null) {
            state = PurchaseState.create(sku);
            skuStates.put(sku, state);
        }
        return state;
    }

    private void persist(PurchaseState state) {
        persistAll(Collections.singletonList(state));
    }

    private void persistAll(List<PurchaseState> states) {
        executor.execute(new PersistTask(this, states));
    }

    /** SyncListener methods ***************************************************************/
    @Override
    public void onSyncResult(boolean syncEnabled) {
        refresh();
    }

    @Override
    public void onSyncDone() {
    }

    /***************************************************************************************/

    public boolean isEnabled(SkuGroup groupName) {
        // Returns true for every group, including null.
        return true;
    }

    /**
     * Updates local entitlements for all known SKUs from the given sets and returns a task
     * for the SKUs whose entitlement changed.
     */
    public Runnable syncEntitlements(Set<String> entitlements, Set<String> refunds, Set<String> canceled) {
        // Only SKUs already in the map are synced. Ids in the sets that match no stored SKU are
        // ignored.
        List<Sku> skus = getSkus();
        List<Sku> changed = Lists.newArrayList();

        synchronized (skuStates) {
            List<PurchaseState> states = Lists.newArrayList();
            for (Sku sku : skus) {
                boolean update = false;
                PurchaseState state = getOrCreateState(sku);
                boolean entitled = entitlements.contains(sku.getId());
                boolean ref = refunds.contains(sku.getId());
                boolean wasEntitled = state.isEntitled();

                // The subscription flag mirrors whether the SKU id is in entitlements.
                if (state.isSubscription().booleanValue() != entitled) {
                    state.setSubscription(entitled);
                    update = true;
                }

                if (state.isRefunded().booleanValue() != ref) {
                    state.setRefunded(ref);
                    update = true;
                }

                // A purchase that appears in the cancelled set is revoked.
                if (state.isPurchased() && canceled.contains(state.getOrderId())) {
                    state.setPurchased(false);
                    state.setOrderId("c");
                    state.setSignedData("c");
                    update = true;
                }

                // Only states with a changed flag are persisted. An empty list still queues a
                // persist task.
                if (update) {
                    states.add(state);
                }

                // Reported whenever isEntitled flips, whether or not the state was persisted.
                if (state.isEntitled() != wasEntitled) {
                    changed.add(sku);
                }
            }

            persistAll(states);
        }

        // Not run here. The caller chooses the thread that notifies listeners.
        return new NotifyTask(this, changed);
    }

    /**
     * Indicates if a product unlocking the given feature is entitled.
     */
    public boolean hasFeature(Feature feature) {
        for (Sku sku : feature.getVariants()) {
            if (isEntitled(sku)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The account's purchases to submit to the referral backend, in the currency of the device's
     * locale, or null when there are none.
     */
    public ReferralRequest getReferralAccount(String accountKey) {
        String currency = null;
        try {
            currency = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
        } catch (IllegalArgumentException e) {
            // A locale without a country has no currency, so nothing is submitted.
        }
        Cart cart = buildCart(currency);
        return cart == null ? null : new ReferralRequest().setAccountKey(accountKey).setCart(cart);
    }

    /**
     * Returns true if every group containing the given SKU has an entitled SKU.
     */
    public boolean isFullyEntitled(Sku product) {
        // A SKU in no group yields true.
        for (SkuGroup group : SkuGroup.groupsContaining(product)) {
            if (!anyEntitled(group)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when currency is null or when no purchase qualifies.
     */
    public Cart buildCart(String currency) {
        if(currency == null) {
            return null;
        }

        List<Sku> skus = getSkus();
        Set<String> missingReferrals = referralBeanStore.getCurrentBean().getPlanCodes();
        List<CartLine> products = Lists.newArrayList();

        synchronized (skuStates) {
            for (Sku sku : skus) {
                PurchaseState state = getOrCreateState(sku);
                // Only purchased, non-refunded states whose plan code is not in the referral set.
                if (state.isPurchased() && !state.isRefunded() && !missingReferrals.contains(state.getOrderId())) {
                    String productId = sku.getId();
                    String planId = state.getOrderId();
                    // States missing a product id or plan id are left out of the cart.
                    if (!TextUtils.isEmpty(productId) && !TextUtils.isEmpty(planId)) {
                        CartLine product = new CartLine().setProductId(productId).setPlanId(planId);
                        if (productFilter.accepts(product, currency)) {
                            products.add(product);
                        }
                    }
                }
            }
        }

        if (products.size() > 0) {
            return new Cart().setItems(products);
        }
        return null;
    }
}
