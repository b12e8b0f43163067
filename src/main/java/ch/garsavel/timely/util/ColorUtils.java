/*
 * Color helpers that work on Android packed ARGB ints. The HSV adjustments fill one shared static
 * float buffer, change its components and convert it back. The luminance methods go through the
 * shared ColorSpaceConverter, where luminance is the XYZ Y component in [0, 100]. setLuminance and
 * gammaLuminance use inverse 2.2 power curves, so a value read with gammaLuminance maps back to
 * roughly the same luminance when passed to setLuminance.
 */
package ch.garsavel.timely.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class ColorUtils {
    private static float[] hsvBuffer = new float[3];
    private static ColorSpaceConverter converter = new ColorSpaceConverter();
    private static Paint paint = new Paint();

    public static int brighten(int color) {
        Color.colorToHSV(color, hsvBuffer);
        // Scaling value (index 2) by 1.5 brightens the color while keeping its hue and saturation.
        hsvBuffer[2] *= 1.5f;
        return Color.HSVToColor(hsvBuffer);
    }

    public static int lighten(int color) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[2] *= 1.5f;
        hsvBuffer[2] += 0.2f;
        return Color.HSVToColor(hsvBuffer);
    }

    public static int shiftHue(int color, float amount) {
        Color.colorToHSV(color, hsvBuffer);
        hsvBuffer[0] += amount;
        hsvBuffer[0] %= 360.0f;
        // shiftHue also raises value by 0.25 on top of rotating the hue.
        hsvBuffer[2] += 0.25;
        return Color.HSVToColor(hsvBuffer);
    }
    
    public static final Bitmap applyPaint(Bitmap bitmap, Paint paint) {
        // The copy always has the source's size and the ARGB_8888 config, and the source is only
        // read.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Given three color candidates, determine which one of them is "brightest"
     */

    public static int brightestColor(int color1, int color2, int color3) {
        double lum1 = luminance(color1);
        double lum2 = luminance(color2);
        double lum3 = luminance(color3);

        // The comparisons are strict, so a tie for the highest luminance falls through to color3.
        if (lum1 > lum2 && lum1 > lum3) {
            return color1;
        }

        if (lum2 > lum1 && lum2 > lum3) {
            return color2;
        }

        return color3;
    }

    /**
     * Based on XYZ values, calculate the luminance of the provided color (range [0..100]).
     */
    public static double luminance(int color) {
        double[] xyz = converter.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color));
        return xyz[1];
    }

    public static double gammaLuminance(int color) {
        double lum = luminance(color);
        // Applies a 1/2.2 curve to the normalised luminance, e.g. 21.76 gives 0.2176^(1/2.2) ≈
        // 0.5.
        return Math.pow(lum / 100.0, 1 / 2.2f);
    }

    private static int withLuminance(int color, double luminance) {
        double[] xyz = converter.rgbToXyz(Color.red(color), Color.green(color), Color.blue(color));
        // Keeping x and y from the chromaticity and replacing only Y changes brightness while
        // holding the hue. A black color (XYZ sum zero) takes the converter's default chromaticity
        // instead.
        double[] xyY = converter.xyzToChromaticity(xyz);
        xyY[2] = luminance;
        xyz = converter.xyYToXyz(xyY);
        int[] rgb = converter.xyzToRgb(xyz);
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Given a color and some desired luminance (range [0..1]), attempt to change the color's luminance.
     */
    public static int setLuminance(int color, double luminance) {
        // Undoes the gamma curve before scaling to [0, 100], e.g. 0.5 → 0.5^2.2 ≈ 0.2176 → 21.76.
        luminance = Math.pow(luminance, 2.2f) * 100.0;
        return withLuminance(color, luminance);
    }

    public static int withAlpha(int color, int alpha) {
        // Only the low 8 bits of alpha survive the shift into bits 24–31.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int blend(int color1, int color2, float t) {
        if (t > 1) {
            t = 1;
        } else if (t < 0) {
            t = 0;
        }

        float oneMinusT = 1.0f - t;
        // t weights color1, so t = 1 returns color1. For example, channels 200 and 100 at t = 0.25
        // give 50 + 75 = 125, and fractions are truncated.
        return (
                (int) (((color1 >> 24) & 0xFF) * t + ((color2 >> 24) & 0xFF) * oneMinusT) << 24 |
                (int) (((color1 >> 16) & 0xFF) * t + ((color2 >> 16) & 0xFF) * oneMinusT) << 16 |
                (int) (((color1 >> 8) & 0xFF) * t + ((color2 >> 8) & 0xFF) * oneMinusT) << 8 |
                (int) (((color1) & 0xFF) * t + ((color2) & 0xFF) * oneMinusT));
    }

    /**
     * Compares the inverse of the weighted RGB brightness (range [0..255]) against a fixed threshold.
     */
    public static boolean isLight(int color) {
        // A weighted brightness above 145 counts as light. White gives darkness 0, so it is light,
        // while grey 128 gives darkness 127, so it is not.
        int darkness = 255 - (int) (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color));
        return darkness < 110;
    }
}
