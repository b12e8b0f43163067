/*
 * Holds the built-in background themes and groups them into packs. The constructor first gives
 * every pack an empty id list. It then appends 25 preset themes with ids 0 to 24 to a static list,
 * so each id equals its index, and records each id under its pack. Themes in every pack except
 * STARTER are tagged with the theme-pack product. Lookups by id index straight into that list, and
 * the static default-theme methods read it too, so they work only after a ThemeRegistry has been
 * constructed.
 */
package ch.garsavel.timely.util;

import android.content.Context;
import android.graphics.Color;

import ch.garsavel.timely.R;
import ch.garsavel.timely.background.BackgroundTheme;
import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.data.UserTheme;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton thing that knows about all the default themes.
 *
 */
@Singleton
public class ThemeRegistry {

    /**
     * Declaration order sets the order of values() and so of getPacks. It differs from the order
     * in which themes are added, where DARK ids 9 to 12 come before PASSION.
     */
    public static enum Pack {
        STARTER(R.string.theme_pack_starter_name),
        NATURE(R.string.theme_pack_nature_name),
        PASSION(R.string.theme_pack_passion_name),
        PLANET(R.string.theme_pack_planet_name),
        MAGIC(R.string.theme_pack_magic_name),
        DARK(R.string.theme_pack_dark_name)
        ;

        /**
         * String resource for the pack's display name, read by packName.
         */
        private int nameResId;

        private Pack(int nameResId) {
            this.nameResId = nameResId;
        }
    }

    /**
     * One list of preset ids per pack, filled by initThemes.
     */
    private HashMap<Pack, ArrayList<Long>> themeIdsByPack;

    /**
     * Every preset theme, at the index equal to its id; the list is static, so it is shared by all
     * instances, and only the constructor fills it.
     */
    private static final ArrayList<BackgroundTheme> themes;
    static {
        themes = new ArrayList<>(30);
    }

    @Inject
    public ThemeRegistry(Context context) {
        // initPacks must run first, because initThemes appends to the per-pack lists and would hit
        // null without them.
        initPacks();
        initThemes();
    }

    private void initPacks() {
        Pack[] packs = Pack.values();
        themeIdsByPack = new HashMap<>(packs.length - 1);

        // Every pack gets a list, so themeIdsFor and the product loop never see null for an enum
        // value.
        for (int i = 0; i < packs.length; ++i) {
            themeIdsByPack.put(packs[i], new ArrayList<Long>());
        }

        themeIdsByPack.put(Pack.STARTER, new ArrayList<Long>());
    }

    /**
     * Ids match indices only while the static list was empty before this ran; each add is followed
     * by recording the same id under its pack.
     */
    private void initThemes() {
        // theme pack: "Starter".
        themes.add(new BackgroundTheme(new UserTheme.Id(0L), -16775654, -16776063, -16750635));
        themeIdsByPack.get(Pack.STARTER).add(0L);
        themes.add(new BackgroundTheme(new UserTheme.Id(1L), -16771268, -16753811, -16736105));
        themeIdsByPack.get(Pack.STARTER).add(1L);
        themes.add(new BackgroundTheme(new UserTheme.Id(2L), -12057856, -7137280, -2259200));
        themeIdsByPack.get(Pack.STARTER).add(2L);
        themes.add(new BackgroundTheme(new UserTheme.Id(3L), -16701440, -16753135, -16021760));
        themeIdsByPack.get(Pack.STARTER).add(3L);
        themes.add(new BackgroundTheme(new UserTheme.Id(4L), -15269885, -12713984, -8450304));
        themeIdsByPack.get(Pack.STARTER).add(4L);

        // theme pack: "Nature".
        themes.add(new BackgroundTheme(new UserTheme.Id(5L), -16770552, -16756123, -16773324));
        themeIdsByPack.get(Pack.NATURE).add(5L);
        themes.add(new BackgroundTheme(new UserTheme.Id(6L), -16756647, -16753074, -16750572));
        themeIdsByPack.get(Pack.NATURE).add(6L);
        themes.add(new BackgroundTheme(new UserTheme.Id(7L), -16753025, -16772261, -16776416));
        themeIdsByPack.get(Pack.NATURE).add(7L);
        themes.add(new BackgroundTheme(new UserTheme.Id(8L), -16774823, -16751281, -3306240));
        themeIdsByPack.get(Pack.NATURE).add(8L);

        // theme pack: "Dark".
        themes.add(new BackgroundTheme(new UserTheme.Id(9L), -16776442, -16775921, -16774907));
        themeIdsByPack.get(Pack.DARK).add(9L);
        themes.add(new BackgroundTheme(new UserTheme.Id(10L), -16776447, -16709632, -16774652));
        themeIdsByPack.get(Pack.DARK).add(10L);
        themes.add(new BackgroundTheme(new UserTheme.Id(11L), -15335423, -14089984, -15007232));
        themeIdsByPack.get(Pack.DARK).add(11L);
        themes.add(new BackgroundTheme(new UserTheme.Id(12L), -16775916, -14942193, -13762551));
        themeIdsByPack.get(Pack.DARK).add(12L);

        // theme pack: "Passion".
        themes.add(new BackgroundTheme(new UserTheme.Id(13L), Color.rgb(40, 0, 56), Color.rgb(95, 0, 84), Color.rgb(142, 0, 57)));
        themeIdsByPack.get(Pack.PASSION).add(13L);
        themes.add(new BackgroundTheme(new UserTheme.Id(14L), -12648411, -5832580, -14155726));
        themeIdsByPack.get(Pack.PASSION).add(14L);
        themes.add(new BackgroundTheme(new UserTheme.Id(15L), -4300800, -7929764, -15400933));
        themeIdsByPack.get(Pack.PASSION).add(15L);
        themes.add(new BackgroundTheme(new UserTheme.Id(16L), -13893516, -6684553, -9109475));
        themeIdsByPack.get(Pack.PASSION).add(16L);

        // theme pack: "Planet".
        themes.add(new BackgroundTheme(new UserTheme.Id(17L), -6091008, -33764, -10813365));
        themeIdsByPack.get(Pack.PLANET).add(17L);
        themes.add(new BackgroundTheme(new UserTheme.Id(18L), -16646136, -16748377, -13893563));
        themeIdsByPack.get(Pack.PLANET).add(18L);
        themes.add(new BackgroundTheme(new UserTheme.Id(19L), -11663872, -5934336, -16750485));
        themeIdsByPack.get(Pack.PLANET).add(19L);
        themes.add(new BackgroundTheme(new UserTheme.Id(20L), -16775935, -6511872, -16772855));
        themeIdsByPack.get(Pack.PLANET).add(20L);

        // theme pack: "Magic".
        themes.add(new BackgroundTheme(new UserTheme.Id(21L), -16775911, -16768181, -16754577));
        themeIdsByPack.get(Pack.MAGIC).add(21L);
        themes.add(new BackgroundTheme(new UserTheme.Id(22L), -16515063, -16746417, -16772541));
        themeIdsByPack.get(Pack.MAGIC).add(22L);
        themes.add(new BackgroundTheme(new UserTheme.Id(23L), -14942208, -8716262, -14614519));
        themeIdsByPack.get(Pack.MAGIC).add(23L);
        themes.add(new BackgroundTheme(new UserTheme.Id(24L), -8034048, -8257536, -13893603));
        themeIdsByPack.get(Pack.MAGIC).add(24L);

        // Every pack but the starter pack comes with the theme product.
        for (Pack pack : Pack.values()) {
            if (pack != Pack.STARTER) {
                for (Long id : themeIdsByPack.get(pack)) {
                    // id.intValue() indexes themes directly, relying on each id equalling its
                    // index.
                    themes.get(id.intValue()).setProduct(Sku.THEME_PACK_EVERYTHING);
                }
            }
        }
    }

    /**
     * Returns the map's own list, not a copy, so changes made by the caller change the registry.
     */
    public ArrayList<Long> themeIdsFor(Pack pack) {
        return themeIdsByPack.get(pack);
    }

    public BackgroundTheme findTheme(UserTheme.Id id) {
        // Only preset ids are resolved here; any other id yields null.
        if (id.isPreset()) {
            return themeAt((int) id.getId());
        } else {
            return null;
        }
    }

    /**
     * Built-in themes are always offered, so none is unavailable whatever the flag.
     */
    public boolean isUnavailable(BackgroundTheme theme, boolean strict) {
        return false;
    }

    public BackgroundTheme themeAt(long id) {
        // Ids at or past the end fall back to the first theme; e.g. id 30 with 25 themes returns
        // theme 0.
        if (id < themes.size()) {
            return themes.get((int) id);
        } else {
            return themes.get(0);
        }
    }

    public static BackgroundTheme defaultTheme(int timezone) {
        // Timezone 0 maps to theme 0, 1 maps to theme 2, and any other value maps to theme 1; e.g.
        // -3 gives theme 1. Throws if no ThemeRegistry has filled the list yet.
        switch (timezone) {
            case 0:
                return themes.get(0);
            case 1:
                return themes.get(2);
            default:
                return themes.get(1);
        }
    }

    public static long idOf(int timezone) {
        // Uses the same mapping and precondition as defaultTheme and returns the chosen theme's
        // id.
        return defaultTheme(timezone).getThemeId().getId();
    }

    public List<Pack> getPacks() {
        // Builds a fresh list in declaration order on every call, so callers may change it freely.
        List<Pack> packs = Lists.newArrayList();
        Collections.addAll(packs, Pack.values());
        return packs;
    }

    public static String packName(Context context, Pack pack) {
        // A null pack stands for the user's own themes and gets their section header.
        if (pack == null) {
            return context.getString(R.string.theme_header_own_themes);
        } else {
            return context.getString(pack.nameResId);
        }
    }
}
