package ch.garsavel.timely.billing;

import com.google.common.collect.ImmutableList;

import java.util.EnumSet;
import java.util.Set;

/**
 * A capability of the app and the products that unlock it: its own product, and the Pro bundles.
 */
public enum Feature {
    SYNC(Sku.SYNC),
    ADFREE(Sku.ADFREE),
    SOUNDS(Sku.SOUND_PACK_EVERYTHING),
    CHALLENGES(Sku.CHALLENGE_PACK_PREMIUM),
    THEMES(Sku.THEME_PACK_EVERYTHING, Sku.THEME_PACK_CUSTOM),
    CLOCKS(Sku.CLOCK_PACK_PREMIUM);

    private final Sku baseProduct;
    private final ImmutableList<Sku> variants;

    Feature(Sku baseProduct, Sku... packs) {
        this.baseProduct = baseProduct;
        this.variants = ImmutableList.<Sku>builder().add(baseProduct).add(packs)
                .add(Sku.PRO, Sku.PRO_DISCOUNTED, Sku.PRO_TRIAL).build();
    }

    /** The features the given product unlocks. */
    public static Set<Feature> featuresOf(Sku product) {
        Set<Feature> features = EnumSet.noneOf(Feature.class);
        for (Feature feature : values()) {
            if (feature.variants.contains(product)) {
                features.add(feature);
            }
        }
        return features;
    }

    public Sku getBaseProduct() {
        return baseProduct;
    }

    /** Every product that unlocks this feature, the base product first. */
    public Iterable<Sku> getVariants() {
        return variants;
    }

    /** A product other than the base one may be offered beside it. */
    public boolean allowsCrossSell(Sku product) {
        return product != baseProduct;
    }
}
