/*
 * Maps each icon type to a fixed list of drawable resources at several pixel sizes and picks one
 * to fit a requested size. The static block builds every list once, in ascending size order, when
 * the class loads. getIcon depends on that order: the first entry larger than the request is the
 * smallest one that fits, and the last entry is the largest. getAspectRatio reads the last entry,
 * so adding an entry out of order would change both the fallback and the reported ratio.
 */
package ch.garsavel.timely.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import ch.garsavel.timely.R;

import java.util.ArrayList;
import java.util.HashMap;

public class IconLibrary {
    /**
     * Every constant gets a non-empty entry list below, which getIcon and getAspectRatio need in
     * order to read the list's last element.
     */
    public static enum IconType {
        SHAKE_IT, ANALOG_CLOCK_BACKGROUND, ANALOG_CLOCK_HIGHLIGHTS, ANALOG_CLOCK_KNOB,
        ANALOG_CLOCK_HOUR, ANALOG_CLOCK_MINUTE, ANALOG_CLOCK_SECOND, APP_ICON;
    }

    /**
     * One rasterised variant: its pixel width and height and the drawable resource id it loads.
     */
    static class IconEntry {
        public final int width;
        public final int height;
        public final int drawableId;

        IconEntry(int width, int height, int drawableId) {
            this.width = width;
            this.height = height;
            this.drawableId = drawableId;
        }
    }

    /**
     * Filled only in the static initialiser and read afterwards. Each list holds at least four
     * entries.
     */
    private static final HashMap<IconType, ArrayList<IconEntry>> iconsByType;

    static {
        final IconType[] types = IconType.values();
        // The constructor argument is only an initial capacity hint; the map grows as needed.
        iconsByType = new HashMap<IconType, ArrayList<IconEntry>>(types.length - 1);

        // Putting an empty list for every type first lets the add calls below use get without null
        // checks.
        for (int i = 0; i < types.length; i++) {
            iconsByType.put(types[i], new ArrayList<IconEntry>());
        }

        // Populate hardcoded lists of entries
        // Shake It
        IconEntry entry = new IconEntry(150, 122, R.drawable.shake_it_150);
        // Entries must stay in ascending width and height order, since getIcon takes the first fit
        // and falls back to the last entry.
        iconsByType.get(IconType.SHAKE_IT).add(entry);

        entry = new IconEntry(225, 183, R.drawable.shake_it_225);
        iconsByType.get(IconType.SHAKE_IT).add(entry);

        entry = new IconEntry(300, 244, R.drawable.shake_it_300);
        iconsByType.get(IconType.SHAKE_IT).add(entry);

        entry = new IconEntry(450, 365, R.drawable.shake_it_450);
        iconsByType.get(IconType.SHAKE_IT).add(entry);

        // Analog clock
        // Background
        entry = new IconEntry(281, 294, R.drawable.analog_clock_filtered_background_281_294);
        iconsByType.get(IconType.ANALOG_CLOCK_BACKGROUND).add(entry);

        entry = new IconEntry(422, 442, R.drawable.analog_clock_filtered_background_422_442);
        iconsByType.get(IconType.ANALOG_CLOCK_BACKGROUND).add(entry);

        entry = new IconEntry(562, 588, R.drawable.analog_clock_filtered_background_562_588);
        iconsByType.get(IconType.ANALOG_CLOCK_BACKGROUND).add(entry);

        entry = new IconEntry(843, 882, R.drawable.analog_clock_filtered_background_843_882);
        iconsByType.get(IconType.ANALOG_CLOCK_BACKGROUND).add(entry);

        // Highlights
        entry = new IconEntry(281, 294, R.drawable.analog_clock_highlights_281_294);
        iconsByType.get(IconType.ANALOG_CLOCK_HIGHLIGHTS).add(entry);

        entry = new IconEntry(422, 442, R.drawable.analog_clock_highlights_422_442);
        iconsByType.get(IconType.ANALOG_CLOCK_HIGHLIGHTS).add(entry);

        entry = new IconEntry(562, 588, R.drawable.analog_clock_highlights_562_588);
        iconsByType.get(IconType.ANALOG_CLOCK_HIGHLIGHTS).add(entry);

        entry = new IconEntry(843, 882, R.drawable.analog_clock_highlights_843_882);
        iconsByType.get(IconType.ANALOG_CLOCK_HIGHLIGHTS).add(entry);

        // Knob
        entry = new IconEntry(16, 16, R.drawable.analog_clock_handles_knob_16_16);
        iconsByType.get(IconType.ANALOG_CLOCK_KNOB).add(entry);

        entry = new IconEntry(25, 25, R.drawable.analog_clock_handles_knob_25_25);
        iconsByType.get(IconType.ANALOG_CLOCK_KNOB).add(entry);

        entry = new IconEntry(36, 36, R.drawable.analog_clock_handles_knob_36_36);
        iconsByType.get(IconType.ANALOG_CLOCK_KNOB).add(entry);

        entry = new IconEntry(49, 49, R.drawable.analog_clock_handles_knob_49_49);
        iconsByType.get(IconType.ANALOG_CLOCK_KNOB).add(entry);

        // Hour hand
        entry = new IconEntry(19, 95, R.drawable.analog_clock_handle_hour_19_95);
        iconsByType.get(IconType.ANALOG_CLOCK_HOUR).add(entry);

        entry = new IconEntry(28, 140, R.drawable.analog_clock_handle_hour_28_140);
        iconsByType.get(IconType.ANALOG_CLOCK_HOUR).add(entry);

        entry = new IconEntry(38, 190, R.drawable.analog_clock_handle_hour_38_190);
        iconsByType.get(IconType.ANALOG_CLOCK_HOUR).add(entry);

        entry = new IconEntry(57, 284, R.drawable.analog_clock_handle_hour_57_284);
        iconsByType.get(IconType.ANALOG_CLOCK_HOUR).add(entry);

        // Minute hand
        entry = new IconEntry(19, 151, R.drawable.analog_clock_handle_minute_19_151);
        iconsByType.get(IconType.ANALOG_CLOCK_MINUTE).add(entry);

        entry = new IconEntry(29, 231, R.drawable.analog_clock_handle_minute_29_231);
        iconsByType.get(IconType.ANALOG_CLOCK_MINUTE).add(entry);

        entry = new IconEntry(38, 303, R.drawable.analog_clock_handle_minute_38_303);
        iconsByType.get(IconType.ANALOG_CLOCK_MINUTE).add(entry);

        entry = new IconEntry(57, 454, R.drawable.analog_clock_handle_minute_57_454);
        iconsByType.get(IconType.ANALOG_CLOCK_MINUTE).add(entry);

        // Second hand
        entry = new IconEntry(10, 150, R.drawable.analog_clock_handle_second_10_150);
        iconsByType.get(IconType.ANALOG_CLOCK_SECOND).add(entry);

        entry = new IconEntry(15, 225, R.drawable.analog_clock_handle_second_15_225);
        iconsByType.get(IconType.ANALOG_CLOCK_SECOND).add(entry);

        entry = new IconEntry(21, 300, R.drawable.analog_clock_handle_second_21_300);
        iconsByType.get(IconType.ANALOG_CLOCK_SECOND).add(entry);

        entry = new IconEntry(31, 450, R.drawable.analog_clock_handle_second_31_450);
        iconsByType.get(IconType.ANALOG_CLOCK_SECOND).add(entry);

        // App icon
        entry = new IconEntry(64, 64, R.drawable.app_icon_64);
        iconsByType.get(IconType.APP_ICON).add(entry);

        entry = new IconEntry(96, 96, R.drawable.app_icon_96);
        iconsByType.get(IconType.APP_ICON).add(entry);

        entry = new IconEntry(128, 128, R.drawable.app_icon_128);
        iconsByType.get(IconType.APP_ICON).add(entry);

        entry = new IconEntry(180, 180, R.drawable.app_icon_180);
        iconsByType.get(IconType.APP_ICON).add(entry);

        entry = new IconEntry(240, 240, R.drawable.app_icon_240);
        iconsByType.get(IconType.APP_ICON).add(entry);

        entry = new IconEntry(360, 360, R.drawable.app_icon_360);
        iconsByType.get(IconType.APP_ICON).add(entry);

        entry = new IconEntry(600, 600, R.drawable.app_icon_600);
        iconsByType.get(IconType.APP_ICON).add(entry);
    }
    
    /**
     * For the knob, a 30×30 request skips 16 and 25 and picks the 36×36 drawable. A 36×36 request
     * picks 49×49 because the comparison is strict. A 100×100 request matches nothing and gets the
     * largest, 49×49. type must be non-null, since a null lookup returns no list.
     */
    public static Drawable getIcon(IconType type, int width, int height, Context context) {
        final ArrayList<IconEntry> icons = iconsByType.get(type);

        // Use the first entry that is larger than the requested size in both dimensions
        int drawableId = 0;
        for (IconEntry entry : icons) {
            if (entry.width > width && entry.height > height) {
                drawableId = entry.drawableId;
                break;
            }
        }

        // Didn't find a match; use the largest
        if (drawableId == 0) {
            drawableId = icons.get(icons.size() - 1).drawableId;
        }

        // Only the resource id is chosen here; the drawable is loaded from the caller's context
        // resources.
        return context.getResources().getDrawable(drawableId);
    }

    /**
     * SHAKE_IT gives 365/450 ≈ 0.811, APP_ICON gives 1.0 and the hour hand gives 284/57 ≈ 4.98.
     */
    public static float getAspectRatio(IconType type) {
        final ArrayList<IconEntry> icons = iconsByType.get(type);

        // Height to width ratio of the last entry
        IconEntry entry = icons.get(icons.size() - 1);
        return (float) entry.height / (float) entry.width;
    }
}
