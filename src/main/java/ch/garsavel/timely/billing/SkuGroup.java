package ch.garsavel.timely.billing;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the shop: SKUs that unlock the same content, any of which entitles to it.
 */
public class SkuGroup {

    /** The shop's groups. */
    private static final ImmutableList<SkuGroup> GROUPS = ImmutableList.of(
            new SkuGroup(com.google.common.collect.Lists.newArrayList(Sku.PRO, Sku.PRO_DISCOUNTED, Sku.PRO_TRIAL, Sku.ADFREE, Sku.SYNC)),
            new SkuGroup(com.google.common.collect.Lists.newArrayList(Sku.SOUND_PACK_EVERYTHING, Sku.CHALLENGE_PACK_PREMIUM)),
            new SkuGroup(com.google.common.collect.Lists.newArrayList(Sku.THEME_PACK_EVERYTHING, Sku.THEME_PACK_CUSTOM, Sku.CLOCK_PACK_PREMIUM)));

    private final ArrayList<Sku> skus;

    public SkuGroup(ArrayList<Sku> skus) {
        this.skus = skus;
    }

    /** The groups of the shop that hold the given SKU. */
    public static Iterable<SkuGroup> groupsContaining(Sku sku) {
        List<SkuGroup> groups = new ArrayList<SkuGroup>();
        for (SkuGroup group : GROUPS) {
            if (group.skus.contains(sku)) {
                groups.add(group);
            }
        }
        return groups;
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
