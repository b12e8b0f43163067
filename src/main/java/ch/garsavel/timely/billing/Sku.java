/*
 * Each constant carries its store id, title and description string resources, a cross-sell weight,
 * and referral and share counts. fromId maps stored ids back to constants, and toRequest turns a
 * constant into a referral backend request. The three Pro constants share texts and numbers and
 * differ only in id.
 */
package ch.garsavel.timely.billing;

import android.content.Context;

import ch.garsavel.timely.R;

import com.google.api.services.billing.model.ReferralRequest;

/**
 * A product of the shop; its id is the store's product id.
 */
public enum Sku implements PurchaseItem {
    /**
     * The arguments are, in order: id, title, description, weight, requiredReferrals,
     * requiredShares. Pro's weight of 3 stands against 1 for most packs and 2 for sync.
     */
    PRO("pro", R.string.sku_pro, R.string.sku_pro_description, 3f, 10, 10),
    PRO_DISCOUNTED("pro_discounted", R.string.sku_pro, R.string.sku_pro_description, 3f, 10, 10),
    PRO_TRIAL("pro_trial", R.string.sku_pro, R.string.sku_pro_description, 3f, 10, 10),
    ADFREE("adfree", R.string.sku_adfree, R.string.sku_adfree_description, 1f, 1, 1),
    SYNC("sync", R.string.sku_sync, R.string.sku_sync_description, 2f, 3, 3),
    SOUND_PACK_EVERYTHING("sound_pack_everything", R.string.sku_sounds, R.string.sku_sounds_description, 1f, 3, 3),
    CHALLENGE_PACK_PREMIUM("challenge_pack_premium", R.string.challenge_pack_premium, R.string.sku_challenges_description, 1f, 3, 3),
    THEME_PACK_EVERYTHING("theme_pack_everything", R.string.sku_themes, R.string.sku_themes_description, 1f, 3, 3),
    THEME_PACK_CUSTOM("theme_pack_custom", R.string.sku_custom_themes, R.string.sku_custom_themes_description, 1f, 3, 3),
    CLOCK_PACK_PREMIUM("clock_pack_premium", R.string.sku_clocks, R.string.sku_clocks_description, 1f, 3, 3);

    private final String id;
    private final int title;
    private final int description;
    private final float weight;
    private final int requiredReferrals;
    private final int requiredShares;

    Sku(String id, int title, int description, float weight, int requiredReferrals, int requiredShares) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.weight = weight;
        this.requiredReferrals = requiredReferrals;
        this.requiredShares = requiredShares;
    }

    /** The SKU with the given store id, or null. */
    public static Sku fromId(String id) {
        // This is a linear scan over all ten constants. A null id does not throw, because
        // equals(null) is false. An id no constant has, such as one left in the database, returns
        // null.
        for (Sku sku : values()) {
            if (sku.id.equals(id)) {
                return sku;
            }
        }
        return null;
    }

    /** The Pro bundles are offered with sync even on a single device. */
    public static boolean ignoresDeviceCount(Sku sku) {
        // Identity comparison is enough here because each enum constant is a single instance.
        return sku == PRO || sku == PRO_DISCOUNTED || sku == PRO_TRIAL;
    }

    public String getId() {
        return id;
    }

    public int getTitle() {
        return title;
    }

    public int getDescription() {
        return description;
    }

    /** Relative chance of being picked for a cross-sell. */
    public float getWeight() {
        return weight;
    }

    /** Referrals that unlock this product. */
    public int getRequiredReferrals() {
        return requiredReferrals;
    }

    @Override
    public int getRequiredShares() {
        return requiredShares;
    }

    /**
     * Only PRO_DISCOUNTED reports a discount.
     */
    public boolean hasDiscount() {
        return this == PRO_DISCOUNTED;
    }

    public CharSequence getDiscountText(Context context) {
        return context.getText(R.string.sku_discount);
    }

    @Override
    public ReferralRequest toRequest() {
        // The request carries only the store id.
        return new ReferralRequest().setSku(id);
    }
}
