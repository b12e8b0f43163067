/*
 * Keeps a fixed catalogue of three product groups and checks whether any listed product can still
 * be obtained. It uses entitlements from BillingDataStore and the referral count from
 * ReferralBeanStore, and both stores must be injected before hasEligibleGroup runs.
 */
package ch.garsavel.timely.billing;

import ch.garsavel.timely.referral.ReferralBeanStore;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ShopManager {
    /**
     * Filled once by the static block; getProductGroups returns this same list, so changes made
     * through it reach every caller.
     */
    static final ArrayList<SkuGroup> productGroups;
    static {
        productGroups = new ArrayList<>(3);

        productGroups.add(new SkuGroup(
                Lists.newArrayList(new Sku[]{
                        Sku.PRO,
                        Sku.PRO_DISCOUNTED,
                        Sku.PRO_TRIAL,
                        Sku.ADFREE,
                        Sku.SYNC})));

        productGroups.add(new SkuGroup(
                Lists.newArrayList(new Sku[]{
                        Sku.SOUND_PACK_EVERYTHING,
                        Sku.CHALLENGE_PACK_PREMIUM})));

        productGroups.add(new SkuGroup(
                Lists.newArrayList(new Sku[]{
                        Sku.THEME_PACK_EVERYTHING,
                        Sku.THEME_PACK_CUSTOM,
                        Sku.CLOCK_PACK_PREMIUM})));
    }

    @Inject BillingDataStore billingDataStore;
    @Inject ReferralBeanStore referralBeanStore;

    @Inject
    public ShopManager() { }

    public ArrayList<SkuGroup> getProductGroups() {
        return productGroups;
    }

    public boolean hasEligibleGroup() {
        // True if any product is not yet purchased and needs no more referrals than have been collected.
        for (SkuGroup productGroup : productGroups) {
            for (Sku product : productGroup.getSkus()) {
                // For example, a product needing 3 referrals with 2 collected is skipped, while at
                // 3 it qualifies unless already owned. The loop returns at the first match,
                // otherwise false.
                if (!billingDataStore.isEntitled(product) &&
                    product.getRequiredReferrals() <= referralBeanStore.getCurrentBean().getReferralCount()) {
                    return true;
                }
            }
        }

        return false;
    }
}
