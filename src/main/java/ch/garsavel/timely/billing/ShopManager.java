package ch.garsavel.timely.billing;

import ch.garsavel.timely.referral.ReferralBeanStore;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ShopManager {
    /**
     * Built once at class load and shared by every instance. getProductGroups returns this same
     * list, so a change made by one caller is seen by all.
     */
    private static final ArrayList<ProductGroup> productGroups;
    static {
        productGroups = new ArrayList<>(3);

        productGroups.add(new ProductGroup(
                Lists.newArrayList(new Product[]{
                        Product.PRO,
                        Product.PRO_DISCOUNTED,
                        Product.PRO_TRIAL,
                        Product.ADFREE,
                        Product.SYNC})));

        productGroups.add(new ProductGroup(
                Lists.newArrayList(new Product[]{
                        Product.SOUND_PACK_EVERYTHING,
                        Product.CHALLENGE_PACK_PREMIUM})));

        productGroups.add(new ProductGroup(
                Lists.newArrayList(new Product[]{
                        Product.THEME_PACK_EVERYTHING,
                        Product.THEME_PACK_CUSTOM,
                        Product.CLOCK_PACK_PREMIUM})));
    }

    @Inject BillingDataStore billingDataStore;
    @Inject ReferralBeanStore referralBeanStore;

    @Inject
    public ShopManager() { }

    public ArrayList<ProductGroup> getProductGroups() {
        return productGroups;
    }

    public boolean hasEligibleGroup() {
        // True if any product is not yet purchased and needs no more referrals than have been collected.
        for (ProductGroup productGroup : productGroups) {
            for (Product product : productGroup.products) {
                // Purchased products never count. A product qualifies when its required referrals
                // do not exceed the collected count: requiring 3, it qualifies at a count of 3 but
                // not at 2. The count is fetched again for each product checked.
                if (!billingDataStore.isPurchased(product) &&
                    product.getRequiredReferrals() <= referralBeanStore.getCurrentBean().getReferralCount()) {
                    return true;
                }
            }
        }

        return false;
    }
}
