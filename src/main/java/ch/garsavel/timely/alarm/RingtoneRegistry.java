/*
 * Holds the fixed catalog of built-in ringtones keyed by numeric id and groups those ids into
 * packs. During construction, each id outside the starter pack is tagged with the sound-pack
 * product. When an id is not built in, lookups try a user's own sound from OwnSoundManager that
 * yields a URI, and otherwise fall back to a built-in default. Built-in ringtones resolve to
 * android.resource URIs for the app's raw resources, while the silent one has no URI.
 */
package ch.garsavel.timely.alarm;

import android.content.Context;
import android.net.Uri;

import ch.garsavel.timely.R;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.data.DataManager;
import ch.garsavel.timely.data.UserSound;
import ch.garsavel.timely.sound.OwnSoundManager;

import com.google.api.client.util.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RingtoneRegistry {

    /**
     * Keyed by ringtone id; the ids run from 0 to 29 with no gaps, and id 0 is the silent
     * ringtone.
     */
    private final ImmutableMap<Long, Ringtone> ringtonesById;
    /**
     * Each list keeps the order written in the constructor; for example, the starter pack lists
     * silent (0) and beep (29) first. OWN_SOUNDS has no entry here.
     */
    private final ImmutableMap<RingtonePack, List<Long>> ringtoneIdsByPack;
    private final Context context;

    @Inject public RingtoneRegistry(Context context) {
        Map<Long, Ringtone> ringtones = Maps.newHashMap();

        ringtones.put(0L, Ringtone.createSilentRingtone(0L));
        // Built-in titles are literal strings: ResourceRingtone passes a title resource id of 0,
        // so getTitle returns these strings.
        ringtones.put(1L, Ringtone.createResourceRingtone(1L, "Primus", R.raw.dong, context));
        ringtones.put(2L, Ringtone.createResourceRingtone(2L, "Summer day", R.raw.summerday, context));
        ringtones.put(3L, Ringtone.createResourceRingtone(3L, "Meadow", R.raw.smartforestcall, context));
        ringtones.put(4L, Ringtone.createResourceRingtone(4L, "Live", R.raw.live, context));
        ringtones.put(5L, Ringtone.createResourceRingtone(5L, "Angels Harp", R.raw.angels_harp, context));
        ringtones.put(6L, Ringtone.createResourceRingtone(6L, "Lyra", R.raw.wecksong_1, context));
        ringtones.put(7L, Ringtone.createResourceRingtone(7L, "Carina", R.raw.still_dreamin, context));
        ringtones.put(8L, Ringtone.createResourceRingtone(8L, "Past time", R.raw.past_time, context));
        ringtones.put(9L, Ringtone.createResourceRingtone(9L, "Hurry", R.raw.hurry, context));
        ringtones.put(10L, Ringtone.createResourceRingtone(10L, "Atlas", R.raw.wake_me_soft, context));
        ringtones.put(11L, Ringtone.createResourceRingtone(11L, "Virgo", R.raw.get_up, context));
        ringtones.put(12L, Ringtone.createResourceRingtone(12L, "Lanx", R.raw.good_morning, context));
        ringtones.put(13L, Ringtone.createResourceRingtone(13L, "Atria", R.raw.glockenspiel_6, context));
        ringtones.put(14L, Ringtone.createResourceRingtone(14L, "Vega", R.raw.vib_7, context));
        ringtones.put(15L, Ringtone.createResourceRingtone(15L, "Lux", R.raw.xylo_3, context));
        ringtones.put(16L, Ringtone.createResourceRingtone(16L, "Dalia", R.raw.la_gitar, context));
        ringtones.put(17L, Ringtone.createResourceRingtone(17L, "Sunrise", R.raw.sunrise1, context));
        ringtones.put(18L, Ringtone.createResourceRingtone(18L, "Awakening", R.raw.awakening, context));
        ringtones.put(19L, Ringtone.createResourceRingtone(19L, "Avior", R.raw.keep_it_simple, context));
        ringtones.put(20L, Ringtone.createResourceRingtone(20L, "Sky", R.raw.dream_is_over, context));
        ringtones.put(21L, Ringtone.createResourceRingtone(21L, "Spica", R.raw.to_late, context));
        ringtones.put(22L, Ringtone.createResourceRingtone(22L, "Church", R.raw.belling, context));
        ringtones.put(23L, Ringtone.createResourceRingtone(23L, "Crescendo", R.raw.smart1, context));
        ringtones.put(24L, Ringtone.createResourceRingtone(24L, "Happy", R.raw.smart2, context));
        ringtones.put(25L, Ringtone.createResourceRingtone(25L, "Playful", R.raw.smart3, context));
        ringtones.put(26L, Ringtone.createResourceRingtone(26L, "Tribal", R.raw.smartnature, context));
        ringtones.put(27L, Ringtone.createResourceRingtone(27L, "Gentle Night", R.raw.smartnight5, context));
        ringtones.put(28L, Ringtone.createResourceRingtone(28L, "Deep Ocean", R.raw.smartwater2, context));
        ringtones.put(29L, Ringtone.createResourceRingtone(29L, "Beep", R.raw.timer_sound, context));

        this.context = context;
        // The copy holds the same Ringtone objects, so setting product on them below is seen
        // through this map.
        ringtonesById = ImmutableMap.copyOf(ringtones);

        // Builder order fixes iteration order here, so packs iterate starter, smooth, synth,
        // uplifting, harmonic, instrumental, dream, nature, which differs from the enum order.
        // build() throws if a pack is put twice.
        ImmutableMap.Builder<RingtonePack, List<Long>> packRingtones = new ImmutableMap.Builder<RingtonePack, List<Long>>();

        packRingtones.put(RingtonePack.STARTER, ImmutableList.of(
                0L, 29L, 1L, 2L, 3L, 22L, 23L, 24L, 25L));
        packRingtones.put(RingtonePack.SMOOTH, ImmutableList.of(4L, 5L, 6L));
        packRingtones.put(RingtonePack.SYNTH, ImmutableList.of(7L, 8L, 9L));
        packRingtones.put(RingtonePack.UPLIFTING, ImmutableList.of(10L, 11L, 12L));
        packRingtones.put(RingtonePack.HARMONIC, ImmutableList.of(13L, 14L, 15L));
        packRingtones.put(RingtonePack.INSTRUMENTAL, ImmutableList.of(16L, 17L, 18L));
        packRingtones.put(RingtonePack.DREAM, ImmutableList.of(19L, 20L, 21L));
        packRingtones.put(RingtonePack.NATURE, ImmutableList.of(27L, 28L, 26L));

        ringtoneIdsByPack = packRingtones.build();

        // Every pack but the starter pack comes with the sound product.
        for (Map.Entry<RingtonePack, List<Long>> pack : ringtoneIdsByPack.entrySet()) {
            if (pack.getKey() != RingtonePack.STARTER) {
                for (Long id : pack.getValue()) {
                    // Every id listed in a pack must exist in ringtonesById, or get returns null
                    // and this line throws. Ids 4 to 21 and 26 to 28 get the product; the starter
                    // ids keep a null product.
                    ringtonesById.get(id).product = Sku.SOUND_PACK_EVERYTHING;
                }
            }
        }
    }

    /**
     * Returns null for an id outside 0 to 29; only the built-in catalog is consulted.
     */
    public Ringtone getRingtone(long ringtoneId) {
        return ringtonesById.get(ringtoneId);
    }

    /**
     * Built-in ringtones are always offered, so none is unavailable whatever the flag.
     */
    public boolean isUnavailable(Ringtone ringtone, boolean strict) {
        return false;
    }

    public Ringtone getDefaultRingtone() {
        return ringtonesById.get(1L);
    }

    /**
     * Built-in ids win. A null id skips the built-in lookup and is passed to getSound as is. An
     * own sound is used only if its ringtone has a URI; otherwise the result is the default, id 1.
     * Example: id 12 returns Lanx directly, while an unknown id with no usable own sound returns
     * Primus.
     */
    public Ringtone resolveRingtone(DataManager dataManager, OwnSoundManager ownSoundManager,
            Long ringtoneId) {

        Ringtone ringtone = ringtoneId != null ? ringtonesById.get(ringtoneId) : null;

        if (ringtone == null) {
            UserSound sound = ownSoundManager.getSound(ringtoneId);
            if (sound != null) {
                Ringtone soundRingtone = sound.toRingtone(dataManager.getCurrentDeviceId());
                if (soundRingtone.getUri() != null) {
                    return soundRingtone;
                }
            }
            return getDefaultRingtone();
        }

        return ringtone;
    }

    /**
     * True for any id that is not built in, including ids that name the user's own sounds.
     */
    public boolean isMissingRingtone(Long ringtoneId) {
        return ringtonesById.get(ringtoneId) == null;
    }

    /**
     * Same lookup as resolveRingtone, but the last fallback is the beep ringtone, id 29, instead
     * of id 1.
     */
    public Ringtone resolveRingtoneOrDefault(DataManager dataManager,
            OwnSoundManager ownSoundManager, Long ringtoneId) {

        Ringtone ringtone = ringtoneId != null ? ringtonesById.get(ringtoneId) : null;

        if (ringtone == null) {
            UserSound sound = ownSoundManager.getSound(ringtoneId);
            if (sound != null) {
                Ringtone soundRingtone = sound.toRingtone(dataManager.getCurrentDeviceId());
                if (soundRingtone.getUri() != null) {
                    return soundRingtone;
                }
            }
            return getRingtone(getBeepRingtoneId());
        }

        return ringtone;
    }

    /**
     * Returns the pack's id list as built, or null for OWN_SOUNDS, which has no entry.
     */
    public List<Long> getPackRingtoneIds(RingtonePack pack) {
        return ringtoneIdsByPack.get(pack);
    }

    /**
     * A new mutable list of all enum constants in declaration order, OWN_SOUNDS included; callers
     * can change it without touching the registry.
     */
    public List<RingtonePack> getPacks() {
        List<RingtonePack> packs = Lists.newArrayList();
        Collections.addAll(packs, RingtonePack.values());
        return packs;
    }

    /**
     * STARTER carries -1 and so gets an empty title; every other pack reads its string resource.
     */
    public String getPackTitle(RingtonePack ringtonePack) {
        int titleResId = ringtonePack.nameResId;
        return titleResId != -1 ? context.getString(titleResId) : "";
    }

    /**
     * Id 3, Meadow, as opposed to getDefaultRingtone, which is id 1.
     */
    public Ringtone getDefaultAlarmRingtone() {
        return getRingtone(3);
    }

    /**
     * Also the last fallback of resolveRingtoneOrDefault, and a member of the starter pack.
     */
    public static long getBeepRingtoneId() {
        return 29l;
    }

    /**
     * Base type for catalog entries: id, titles and the silent flag are fixed at construction,
     * while the product is assigned afterwards.
     */
    public static abstract class Ringtone {
        private final long id;
        private final String title;
        private final int titleResId;
        private final boolean silent;
        /**
         * Not final, because the registry assigns it after construction and only for ringtones
         * outside the starter pack.
         */
        private Sku product;

        protected Ringtone(long id, String title, int titleResId, boolean silent) {
            this.id = id;
            this.title = title;
            this.titleResId = titleResId;
            this.silent = silent;
        }

        public long getId() {
            return id;
        }

        /**
         * The product that unlocks this ringtone, or null for a free one.
         */
        public Sku getProduct() {
            return product;
        }

        /**
         * The resource title is used only when a resource id is set and a context is given;
         * otherwise the literal title is returned. For example, SilentRingtone gives "Silent" when
         * no context is passed.
         */
        public String getTitle(Context context) {
            return titleResId != 0 && (context != null)
                    ? context.getResources().getString(titleResId)
                    : title;
        }

        public static Ringtone createResourceRingtone(long id, String title,
                int resourceId, Context context) {
            // Only the package name is kept, so the ringtone holds no reference to the context.
            return new ResourceRingtone(id, title, resourceId, context.getPackageName());
        }

        public static Ringtone createSilentRingtone(long id) {
            return new SilentRingtone(id);
        }

        public abstract Uri getUri();

        private static class ResourceRingtone extends Ringtone {

            private final int resourceId;
            private final String packageName;

            public ResourceRingtone(long id, String title, int resourceId, String packageName) {
                super(id, title, 0, true);
                this.resourceId = resourceId;
                this.packageName = packageName;
            }

            @Override public Uri getUri() {
                return Uri.parse("android.resource://" + packageName + "/" + resourceId);
            }
        }

        private static class SilentRingtone extends Ringtone {
            public SilentRingtone(long id) {
                super(id, "Silent", R.string.ringtone_silent, true);
            }

            @Override public Uri getUri() {
                // resolveRingtone still returns this entry for id 0, because the URI check applies
                // only to own sounds.
                return null;
            }
        }
    }

    public enum RingtonePack {
        STARTER(-1),
        NATURE(R.string.ringtone_pack_nature),
        UPLIFTING(R.string.ringtone_pack_uplifting),
        SMOOTH(R.string.ringtone_pack_smooth),
        HARMONIC(R.string.ringtone_pack_harmonic),
        INSTRUMENTAL(R.string.ringtone_pack_instrumental),
        DREAM(R.string.ringtone_pack_dream),
        SYNTH(R.string.ringtone_pack_synth),
        OWN_SOUNDS(R.string.ringtone_pack_own_sounds);

        private int nameResId;

        private RingtonePack(int nameResId) {
            this.nameResId = nameResId;
        }
    }
}
