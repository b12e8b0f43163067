/*
 * Fixed catalog of four alarm challenges with ids 1 to 4, grouped into STARTER and PREMIUM packs.
 * The constructor builds the id-to-info map and the pack-to-ids map, then tags each premium
 * challenge with the premium SKU, leaving id 3 free. createChallengeFragment maps the same ids to
 * fragment classes separately, so a new challenge needs entries in both places.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.challenge.DrawPatternChallengeFragment_;
import ch.garsavel.timely.challenge.MatchChallengeFragment_;
import ch.garsavel.timely.challenge.MathChallengeFragment_;
import ch.garsavel.timely.challenge.ShakeChallengeFragment_;
import ch.garsavel.timely.fragment.BaseFragment;

import com.google.common.collect.Maps;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ChallengeRegistry {

    public static enum ChallengePack {
        /**
         * A title resource of -1 means the pack has no title; getPackTitle returns null for it.
         */
        STARTER(-1),
        PREMIUM(R.string.challenge_pack_premium);

        private int titleRes;

        private ChallengePack(int titleRes) {
            this.titleRes = titleRes;
        }
    }

    public static class ChallengeInfo {
        private final long id;
        private final int titleRes;
        private final int imageRes;
        /**
         * Not final because the registry constructor sets it after building the map; it stays null
         * for challenges outside the premium pack.
         */
        private Sku product;

        private ChallengeInfo(long id, int titleRes, int imageRes) {
            this.id = id;
            this.titleRes = titleRes;
            this.imageRes = imageRes;
        }

        public long getId() {
            return id;
        }

        public int getImageRes() {
            return imageRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        /**
         * The product that unlocks this challenge, or null for a free one.
         */
        public Sku getProduct() {
            return product;
        }
    }

    private final Context context;
    private final ImmutableMap<Long, ChallengeInfo> challengesById;
    private final ImmutableMap<ChallengePack, List<Long>> challengeIdsByPack;

    @Inject
    public ChallengeRegistry(Context context) {
        Map<Long, ChallengeInfo> builtChallengesById = Maps.newHashMap();
        builtChallengesById.put(1L, new ChallengeInfo(1L, R.string.challenge_math_puzzle, R.drawable.math_challenge));
        builtChallengesById.put(2L, new ChallengeInfo(2L, R.string.challenge_random_pattern, R.drawable.pattern_challenge));
        builtChallengesById.put(3L, new ChallengeInfo(3L, R.string.challenge_shake_it, R.drawable.shake_preview));
        builtChallengesById.put(4L, new ChallengeInfo(4L, R.string.challenge_match_it, R.drawable.match_preview));

        this.context = context;
        // The map is copied before the premium loop; that loop mutates the ChallengeInfo objects,
        // not the map, so immutability does not block it.
        this.challengesById = ImmutableMap.copyOf(builtChallengesById);

        ImmutableMap.Builder<ChallengePack, List<Long>> builder = new ImmutableMap.Builder<>();
        builder.put(ChallengePack.STARTER, ImmutableList.of(3L));
        // Every id listed in a pack must exist in challengesById, or the loop below gets null and
        // throws NullPointerException.
        builder.put(ChallengePack.PREMIUM, ImmutableList.of(1L, 2L, 4L));
        challengeIdsByPack = builder.build();

        // With premium ids 1, 2 and 4, those three get CHALLENGE_PACK_PREMIUM; id 3 keeps a null
        // product.
        for (Long id : challengeIdsByPack.get(ChallengePack.PREMIUM)) {
            challengesById.get(id).product = Sku.CHALLENGE_PACK_PREMIUM;
        }
    }

    /**
     * Static and independent of the maps; returns null for any id other than 1 to 4, so callers
     * must check.
     */
    public static BaseFragment createChallengeFragment(long challengeId) {
        if (challengeId == 2L) {
            return new DrawPatternChallengeFragment_();
        } else if (challengeId == 4L) {
            return new MatchChallengeFragment_();
        } else if (challengeId == 1L) {
            return new MathChallengeFragment_();
        } else if (challengeId == 3L) {
            return new ShakeChallengeFragment_();
        }
        return null;
    }

    public ChallengeInfo getChallenge(long challengeId) {
        // The long is boxed to a Long key; an unknown id yields null.
        return challengesById.get(challengeId);
    }

    /**
     * Built-in challenges are always offered, so none is unavailable whatever the flag.
     */
    public boolean isUnavailable(ChallengeInfo challenge, boolean strict) {
        return false;
    }

    public List<Long> getChallengeIds(ChallengePack pack) {
        // Both enum values are mapped, so any non-null pack gives an immutable list.
        return challengeIdsByPack.get(pack);
    }

    public String getPackTitle(ChallengePack pack) {
        // STARTER, holding -1, gets null; PREMIUM gets its localized title.
        if (pack.titleRes != -1) {
            return context.getString(pack.titleRes);
        }
        return null;
    }
}
