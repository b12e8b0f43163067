/*
 * Derives themed variants of a color by converting it to xyY, pulling x and y toward the D65 white
 * point by a preset's chromaScale, and reshaping luminance either linearly with lightnessScale or
 * with a log curve after moving toward a watermark's luminance. solveColor then converts back to
 * RGB, searching for a chroma factor that keeps channels at or below 255. Every public method
 * funnels into computeBackgroundColorInto; the Into forms write into a caller's ColorStyle so one
 * object can be reused, the others allocate one. The static state is only read after class load.
 */
package ch.garsavel.timely.theme2;

import android.graphics.Color;

import ch.garsavel.timely.background.ColorLookup;
import ch.garsavel.timely.util.ColorSpaceConverter;

public class ContrastColors {
    /**
     * Shared by every call, and must be initialised before whiteReference below, which the textual
     * order of static initialisers guarantees.
     */
    private static ColorSpaceConverter colorSpace = new ColorSpaceConverter();
    /**
     * Chromaticity of the D65 white point, the pivot toward which x and y are scaled both here and
     * in solveColor.
     */
    private static double[] whiteReference = colorSpace.xyzToChromaticity(colorSpace.whitePointD65);

    /**
     * Allocates a new ColorStyle each call; computeColorInto lets a caller reuse one instead.
     */
    public static ColorStyle computeColor(int argb, ColorPreset preset) {
        ColorStyle colorStyle = new ColorStyle();
        computeColorInto(argb, preset, colorStyle);
        return colorStyle;
    }

    public static ColorStyle computeBackgroundColor(ColorLookup.Rgb watermarkRgb, int argb, ColorPreset preset) {
        ColorStyle colorStyle = new ColorStyle();
        computeBackgroundColorInto(watermarkRgb, argb, preset, colorStyle);
        return colorStyle;
    }

    public static int computeBackgroundArgb(ColorLookup.Rgb watermarkRgb, int argb, ColorPreset preset) {
        return computeBackgroundColor(watermarkRgb, argb, preset).color;
    }

    public static int computeArgb(int argb, ColorPreset preset) {
        return computeColor(argb, preset).color;
    }

    /**
     * Passing a null watermark means only presets whose mode is NONE can come through here,
     * because the non-linear branch reads the watermark's fields.
     */
    public static void computeColorInto(int argb, ColorPreset preset, ColorStyle colorStyle) {
        computeBackgroundColorInto(null, argb, preset, colorStyle);
    }

    /**
     * Only the RGB channels of argb are read; its alpha is ignored.
     */
    public static void computeBackgroundColorInto(ColorLookup.Rgb watermarkRgb, int argb, ColorPreset preset, ColorStyle colorStyle) {
        int red = Color.red(argb);
        int green = Color.green(argb);
        int blue = Color.blue(argb);

        double[] xyz = colorSpace.rgbToXyz(red, green, blue);
        double[] chroma = colorSpace.xyzToChromaticity(xyz);

        double[] baseChroma = whiteReference;

        // Scales the distance from white: chromaScale 0.5 moves x halfway to the white x, while
        // 1.0 leaves it unchanged.
        chroma[0] = (chroma[0] - baseChroma[0]) * preset.chromaScale + baseChroma[0];
        chroma[1] = (chroma[1] - baseChroma[1]) * preset.chromaScale + baseChroma[1];

        if (preset.nonLinearMode != ColorPreset.NonLinearMode.NONE) {
            // Move the luminance a fifth of the way (in gamma space) towards the watermark's luminance
            double lum = Math.pow(maxLuminance(watermarkRgb.red, watermarkRgb.green, watermarkRgb.blue),
                    0.45454545454545453);
            double luminance = Math.pow(chroma[2],
                    0.45454545454545453);

            // The division by 100 and multiplication by 100 cancel, so this adds one fifth of the
            // gap; for example 0.5 moving toward 1.0 becomes 0.6.
            luminance += (lum - luminance) / 100.0 / 5.0 * 100.0;
            // Raising to 2.2 undoes the 0.4545... power taken above, returning to linear
            // luminance.
            luminance = Math.pow(luminance, 2.2);

            // Each curve adds 1.5, scales, takes log(1 + value), rescales and subtracts 1.5 again;
            // the three modes differ only in their two constants.
            if (preset.nonLinearMode == ColorPreset.NonLinearMode.METHOD_NON_LINEAR_STRONG) {
                luminance = ((Math.log(((luminance + 1.5)
                        * 180.557 / 100.0) + 1) * 0.2215366892449476) * 100.0) - 1.5;
            } else if (preset.nonLinearMode == ColorPreset.NonLinearMode.METHOD_NON_LINEAR_MEDIUM) {
                luminance = ((Math.log(((luminance + 1.5)
                        * 72.299 / 100.0) + 1) * 0.276628999017967) * 100.0) - 1.5;
            } else if (preset.nonLinearMode == ColorPreset.NonLinearMode.METHOD_NON_LINEAR_LIGHT) {
                luminance = ((Math.log(((luminance + 1.5)
                        * 14.966 / 100.0) + 1) * 0.4677268475210477) * 100.0) - 1.5;
            }

            chroma[2] = luminance;
        } else {
            // Stretches luminance about the point -5, for example 10 with lightnessScale 1.4
            // becomes (10 + 5) × 1.4 − 5 = 16.
            chroma[2] = (chroma[2] + 5.0) * preset.lightnessScale - 5;
        }

        // Caps luminance at 100 before conversion; no lower bound is applied.
        chroma[2] = Math.min(chroma[2], 100);

        int[] rgb = solveColor(chroma);

        // The result is always fully opaque, and channels still above 255 after the search's last
        // step are clipped here.
        colorStyle.color = Color.argb(255, Math.min(rgb[0], 255),
                Math.min(rgb[1], 255),
                Math.min(rgb[2], 255));
    }

    private static double maxLuminance(int red, int green, int blue) {
        return Math.max(luminance(red), Math.max(luminance(green), luminance(blue)));
    }

    private static double luminance(int color) {
        return colorSpace.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color))[1];
    }

    /**
     * Converts xyY to RGB, searching for a chroma scale that keeps the color within gamut.
     */
    private static int[] solveColor(double[] xyY) {
        int[] rgb = new int[3];
        double[] xyYC = new double[]{xyY[0], xyY[1], xyY[2]};

        // offset is the chroma factor under test: 1.0 keeps the requested saturation, smaller
        // values move the color toward white.
        float offset = 1.0f;
        boolean positive = true;
        // Halving j from 0.5 gives six passes, ending at 0.015625, before it drops under 0.01,
        // forming a binary search over offset.
        for (float j = 0.5f; j > 0.01f; j/=2) {

            xyYC[0] = (xyY[0] - whiteReference[0]) * offset + whiteReference[0];
            xyYC[1] = (xyY[1] - whiteReference[1]) * offset + whiteReference[1];

            double[] xyzFull = colorSpace.xyYToXyz(xyYC);
            rgb = colorSpace.xyzToRgb(xyzFull);

            // positive is true only on the first pass, so a color already in gamut at full offset
            // comes back unchanged; later passes keep refining even when in gamut, for example out
            // at 1.0 goes to 0.5, in at 0.5 goes to 0.75, out there goes to 0.625.
            if (!isOutOfGamut(rgb) && positive) {
                return rgb;
            }
            if (isOutOfGamut(rgb)) {
                offset -= j;
            } else {
                offset += j;
            }
            positive = false;
        }
        // Returns the RGB from the last tested offset, which may still exceed 255.
        return rgb;
    }

    /**
     * Only values above 255 count as out of gamut.
     */
    private static boolean isOutOfGamut(int[] rgb) {
        return (rgb[0] > 255 || rgb[1] > 255 || rgb[2] > 255);
    }

    /**
     * Each preset pairs a luminance mode with a chromaScale and a lightnessScale, all read by
     * computeBackgroundColorInto.
     */
    public enum ColorPreset {
        DASH(NonLinearMode.NONE, 1.0f,  1.4),
        DASH_FOCUSED(NonLinearMode.NONE, 0.7f,  3.0),
        NEUTRAL(NonLinearMode.NONE, 1.0f,  1.0),
        CARD_FOOTER(NonLinearMode.NONE, 1.0f, 2.2),

        HEADER(NonLinearMode.NONE, 0.8f,  4.0),
        CARD_SCALABLE_GLOW(NonLinearMode.NONE, 0.8f,  2.0),
        CARD_SCALABLE(NonLinearMode.NONE, 0.6f, 1.5),
        CARD_CHECKED(NonLinearMode.NONE, 0.7f, 3.0),
        CARD_CHECKED_GLOW(NonLinearMode.NONE, 0.7f, 4.0),
        CARD_PRESSED(NonLinearMode.NONE, 0.8f, 2.0),
        CARD_PRESSED_GLOW(NonLinearMode.NONE, 0.8f, 2.5),
        CARD_BASE_TOP(NonLinearMode.NONE, 1.0f, 1.8),
        CARD_BASE_BOTTOM(NonLinearMode.NONE, 1.0f, 0.85),
        CARD_GLOW_TOP(NonLinearMode.NONE, 1.0f, 2.5),
        CARD_GLOW_BOTTOM(NonLinearMode.NONE, 1.0f, 1.5),

        WELCOME_HEADER(NonLinearMode.NONE, 1.0f, 5.0),
        WELCOME_TEXT(NonLinearMode.NONE, 1.0f, 4.0),
        WELCOME_ACCOUNTS(NonLinearMode.NONE, 0.8f, 3.5),
        WELCOME_BUTTON(NonLinearMode.NONE, 0.4f, 7.0),
        WELCOME_RADIO(NonLinearMode.NONE, 0.8f, 4.0),


        ALMOST_WHITE_TEXT(NonLinearMode.NONE, 1.0f, 10.0),
        SATURATED_TEXT(NonLinearMode.NONE, 1.0f, 5.0),
        DESATURATED(NonLinearMode.NONE, 0.3f, 6.0),
        TAB_INDICATOR(NonLinearMode.NONE, 1.0f, 1.5),
        ACTION_BUTTON(NonLinearMode.NONE, 0.7f, 6),
        PROGRESS_BAR(NonLinearMode.NONE, 0.8f, 3),
        INTENSE_PROGRESS_BAR(NonLinearMode.NONE, 0.8f, 5),
        DIALOG_HIGHLIGHT(NonLinearMode.NONE, 0.9f, 1.2),
        TIMELINE_TEXT(NonLinearMode.NONE, 0.7f, 5),
        DISMISS_BAR_HANDLE_HIGHLIGHT(NonLinearMode.NONE, 1.0f, 5),
        DISMISS_BAR_HANDLE_ULTRAHIGHLIGHT(NonLinearMode.NONE, 1.0f, 10),
        DISMISS_BAR_HANDLE_BASE(NonLinearMode.NONE, 1.0f, 3),
        SNOOZE_BUTTON_CUTS(NonLinearMode.NONE, 1.0f, 5),
        SNOOZE_BUTTON_CIRCLES(NonLinearMode.NONE, 0.7f, 3),
        SNOOZE_BUTTON_HIGHLIGHT(NonLinearMode.NONE, 0.7f, 3),
        MENU_DIVIDER(NonLinearMode.NONE, 0.5f,  1.2),
        SEEK_BAR(NonLinearMode.NONE, 1.0f,  5.0),

        /**
         * Presets with a non-linear mode never read lightnessScale, so the -1 here and the 2 or 3
         * on later non-linear presets have no effect.
         */
        TEXT_DIALOG_HEADER(NonLinearMode.METHOD_NON_LINEAR_MEDIUM, 1.0f, -1),
        TEXT_BRIGHT_SATURATED(NonLinearMode.METHOD_NON_LINEAR_STRONG, 1.0f, -1),
        TEXT_BRIGHT(NonLinearMode.METHOD_NON_LINEAR_STRONG, 0.5f, -1),
        TEXT_MORE_BRIGHT(NonLinearMode.METHOD_NON_LINEAR_STRONG, 0.35f, -1),
        TEXT_ULTRA_BRIGHT(NonLinearMode.METHOD_NON_LINEAR_STRONG, 0.2f, -1),
        TEXT_NORMAL(NonLinearMode.METHOD_NON_LINEAR_MEDIUM, 0.5f, -1),
        TEXT_LOW(NonLinearMode.METHOD_NON_LINEAR_LIGHT, 0.5f, -1),
        CIRCLE(NonLinearMode.METHOD_NON_LINEAR_STRONG, 0.5f, -1),
        LINE_DESATURATED(NonLinearMode.NONE, 0.8f,  1.5),
        LINE_HIGHLIGHT(NonLinearMode.METHOD_NON_LINEAR_STRONG, 1.0f,  2),
        DRAG_HANDLE(NonLinearMode.METHOD_NON_LINEAR_MEDIUM, 0.5f,  -1),

        NEXT_ALARM_ICON(NonLinearMode.NONE, 0.8f,  5.0),

        TIME_SECONDARY(NonLinearMode.METHOD_NON_LINEAR_LIGHT, 0.5f, 2.0),
        EDGE_EFFECT(NonLinearMode.METHOD_NON_LINEAR_LIGHT, 0.8f, 3.0);

        private NonLinearMode nonLinearMode;
        private float chromaScale;
        private double lightnessScale;

        private ColorPreset(NonLinearMode nonLinearMode, float chromaScale, double lightnessScale) {
            this.nonLinearMode = nonLinearMode;
            this.chromaScale = chromaScale;
            this.lightnessScale = lightnessScale;
        }

        /**
         * NONE selects the linear lightnessScale path; each other value picks one log curve,
         * applied after blending toward the watermark's luminance.
         */
        public static enum NonLinearMode {
            NONE,
            METHOD_NON_LINEAR_STRONG,
            METHOD_NON_LINEAR_MEDIUM,
            METHOD_NON_LINEAR_LIGHT,
        }
    }
}
