package ch.garsavel.timely.billing;

import ch.garsavel.timely.billing.ui.DeviceCountCache;

import com.google.api.client.util.Lists;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Manages functionality for product cross-sells.
 */
@Singleton
public class CrossSellManager {

    @Inject
    public CrossSellManager() {}

    @Inject
    BillingDataStore billingDataStore;

    @Inject
    DeviceCountCache deviceCountCache;

    @Inject
    TrialManager trialManager;

    /**
     * Helper method to select a pack for cross-selling. This is a "fuzzy weighted random pick", essentially
     * a random pick that selects entries with higher weight values with a higher probability.
     *
     * @param packs A list of products to select from.
     */
    private Sku pickWeightedRandom(List<Sku> packs) {
        float s = 0;
        for (Sku pack : packs) {
            s += pack.getWeight();
        }
        // Precondition: packs is non-empty. With weights 1 and 3, s is 4 and choice falls in [0,
        // 4). A choice up to 1 picks the first pack (about 25%), anything above picks the second.
        // If all weights are zero, choice is 0 and the first pack wins.
        float choice = (float) (Math.random() * s);

        float cumulative = 0;
        // Float rounding can leave the final cumulative just below choice, which is why the loop
        // can finish without returning.
        for (Sku product : packs) {
            cumulative += product.getWeight();
            if (choice <= cumulative) {
                return product;
            }
        }

        // Fallback, just in case.
        return packs.get(packs.size() - 1);
    }

    private boolean isEligible(Feature feature, Sku product) {
        Set<Feature> featureSet = Feature.featuresOf(product);

        // Products containing sync are only cross-sold when selling sync itself, when there are
        // at least 2 devices, or when the product is exempt from the device count.
        if (feature != Feature.SYNC && featureSet.contains(Feature.SYNC) && deviceCountCache.getDeviceCount() < 2
                && !Sku.ignoresDeviceCount(product)) {
            return false;
        }

        // Eligible if the product brings another feature the user doesn't have yet.
        for (Feature productFeature : featureSet) {
            // The feature being sold does not count, so the product must add something beyond it.
            if (productFeature != feature && !billingDataStore.hasFeature(productFeature)) {
                return true;
            }
        }
        // Also reached when the feature set is empty or contains only already-owned features.
        return false;
    }

    /**
     * Returns the best products for a cross-sell campaign, based on the feature to sell.
     */
    public ArrayList<Sku> getCrossSellOffers(Feature feature) {

        // Select randomly based on the weights from the feature's variant list.
        // Adjust for user's feature set, we don't want to notify about features they already have.

        ArrayList<Sku> selectablePacks = Lists.newArrayList();

        // First we add the feature's base pack.
        selectablePacks.add(feature.getBaseProduct());

        // The base pack is not checked for eligibility, so it stays in the list unless
        // filterOffers drops it.
        List<Sku> candidates = Lists.newArrayList();

        // Then we collect the candidates for the second best fit.
        for (Sku variant : feature.getVariants()) {
            if (isEligible(feature, variant)) {
                if (feature.allowsCrossSell(variant)) {
                    candidates.add(variant);
                }
            }
        }

        // The order is base pack, then the weighted pick, then the remaining candidates in variant
        // order.
        if (candidates.size() > 0) {
            Sku pickedPack = pickWeightedRandom(candidates);
            selectablePacks.add(pickedPack);
        }

        // Now add the rest. Also check that one of these isn't a duplicate of what we
        // randomly selected, since that'd be confusing.
        for (int i = 0; i < candidates.size(); i++) {
            // Also skips a variant equal to the base pack.
            if (!selectablePacks.contains(candidates.get(i))) {
                selectablePacks.add(candidates.get(i));
            }
        }

        selectablePacks = filterOffers(selectablePacks);

        return selectablePacks;
    }

    /**
     * Filters a list of products by the user's subscription and trial state.
     */
    public ArrayList<Sku> filterOffers(ArrayList<Sku> offers) {
        ArrayList<Sku> filteredOffers = Lists.newArrayList();

        // Look up current status
        boolean hasSubscription = billingDataStore.hasSubscriptions();
        // Status is read once, so every offer in this call is judged against the same state.
        boolean isTrialActive = trialManager.isTrialActive();

        // PRO is only offered without a subscription and while isTrialActive is false.
        // PRO_DISCOUNTED is only offered with a subscription and while isTrialActive is false.
        // PRO_TRIAL is only offered while isTrialActive is true.
        for (Sku productId : offers) {
            if (productId == Sku.PRO && (hasSubscription || isTrialActive)) {
                continue;
            }

            if (productId == Sku.PRO_DISCOUNTED && (!hasSubscription || isTrialActive)) {
                continue;
            }

            if (productId == Sku.PRO_TRIAL && !isTrialActive) {
                continue;
            }

            // Products other than the three PRO variants always pass, and the input order is kept.
            filteredOffers.add(productId);
        }

        return filteredOffers;
    }
}
