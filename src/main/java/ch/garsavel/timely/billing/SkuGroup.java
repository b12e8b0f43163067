package ch.garsavel.timely.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the shop: SKUs that unlock the same content, any of which entitles to it.
 */
public class SkuGroup {

    private final ArrayList<Sku> skus;

    public SkuGroup(ArrayList<Sku> skus) {
        this.skus = skus;
    }

    /** The groups of the shop that hold the given SKU. */
    public static Iterable<SkuGroup> groupsContaining(Sku sku) {
        List<SkuGroup> groups = new ArrayList<SkuGroup>();
        for (SkuGroup group : ShopManager.productGroups) {
            if (group.skus.contains(sku)) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * Adds the SKUs of this group the user is offered, with their prices: the trial's Pro during a
     * trial, otherwise the subscriber's or the regular Pro.
     */
    public void fillSkus(BillingDataStore store, TrialManager trialManager, ArrayList<Sku> skusOut, ArrayList<String> pricesOut) {
        boolean trial = trialManager.isTrialActive();
        boolean subscribed = store.hasSubscriptions();
        for (Sku sku : skus) {
            if ((sku == Sku.PRO_TRIAL && !trial) || (sku == Sku.PRO && (trial || subscribed))
                    || (sku == Sku.PRO_DISCOUNTED && (trial || !subscribed))) {
                continue;
            }
            skusOut.add(sku);
            pricesOut.add(store.getSkuData(sku));
        }
    }

    public List<Sku> getSkus() {
        return skus;
    }

    /** A copy of this group without the given SKU. */
    public SkuGroup without(Sku sku) {
        ArrayList<Sku> rest = new ArrayList<Sku>(skus);
        rest.remove(sku);
        return new SkuGroup(rest);
    }
}
