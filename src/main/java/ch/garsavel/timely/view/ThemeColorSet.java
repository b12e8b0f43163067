/*
 * Builds four ColorRamps over theta from t1 to t2, each read from a ColorLookup at a fixed band
 * and passed through a ContrastColors preset against the lookup's sample 0. cardFooter and neutral
 * use the raw band colors. header and textBright first blend each color with one tint, which is
 * derived from the brightest of three samples across the range.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.theme2.ColorRamp;
import ch.garsavel.timely.theme2.ColorStyle;
import ch.garsavel.timely.theme2.ContrastColors;
import ch.garsavel.timely.util.ColorUtils;

public class ThemeColorSet {
    public ColorRamp neutral;
    public ColorRamp cardFooter;
    public ColorRamp header;
    public ColorRamp textBright;

    public static ThemeColorSet create(final ColorLookup lookup, final int t1, final int t2, final int band) {
        ThemeColorSet colorSet = new ThemeColorSet();
        // Sample 0 is the reference base for every preset computed below.
        final ColorLookup.Rgb base = lookup.getSampleAt(0);

        // Each ramp calls its ColorSource for theta values between t1 and t2, with 9 passed as the
        // ramp's count.
        colorSet.cardFooter = ColorRamp.build(t1, t2, 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int theta) {
                int bg = lookup.getIndexAt(band, theta, 0);
                return ContrastColors.computeBackgroundColor(base, bg, ContrastColors.ColorPreset.CARD_FOOTER);
            }
        });
        colorSet.neutral = ColorRamp.build(t1, t2, 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int theta) {
                int bg = lookup.getIndexAt(band, theta, 0);
                return ContrastColors.computeBackgroundColor(base, bg, ContrastColors.ColorPreset.NEUTRAL);
            }
        });

        // Samples the two ends and the integer midpoint of the range, e.g. t1=10 and t2=31 give
        // 31, 20 and 10.
        int c1 = lookup.getIndexAt(band, t2, 0);
        int c2 = lookup.getIndexAt(band, (t2 + t1) / 2, 0);
        int c3 = lookup.getIndexAt(band, t1, 0);
        final int bg = ColorUtils.brightestColor(c1, c2, c3);
        // The tint comes from the brightest of the three samples through the CARD_SCALABLE preset,
        // so it is one color shared by the whole range.
        int scalableTint = ContrastColors.computeBackgroundArgb(base, bg, ContrastColors.ColorPreset.CARD_SCALABLE);

        final int scalableArgb = scalableTint;
        // Fixed blend weight handed to ColorUtils.blend for the header and textBright ramps.
        final float deviation = 0.8235294f;

        colorSet.header = ColorRamp.build(t1, t2, 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int theta) {
                int bg = lookup.getIndexAt(band, theta, 0);
                int tinted = ColorUtils.blend(bg, scalableArgb, deviation);
                return ContrastColors.computeBackgroundColor(base, tinted, ContrastColors.ColorPreset.HEADER);
            }
        });
        colorSet.textBright = ColorRamp.build(t1, t2, 9, new ColorRamp.ColorSource() {
            @Override
            public ColorStyle colorAt(int theta) {
                int bg = lookup.getIndexAt(band, theta, 0);
                int tinted = ColorUtils.blend(bg, scalableArgb, deviation);
                return ContrastColors.computeBackgroundColor(base, tinted, ContrastColors.ColorPreset.TEXT_BRIGHT);
            }
        });
        return colorSet;
    }


}
