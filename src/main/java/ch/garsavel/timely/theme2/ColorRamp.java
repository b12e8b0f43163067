/*
 * Samples a ColorSource once at evenly spaced values across a range, then answers setColorAt for
 * any value by linearly blending the two nearest samples, clamping to the end colors outside the
 * range.
 */
package ch.garsavel.timely.theme2;

import ch.garsavel.timely.util.ColorUtils;

public class ColorRamp {
    private final int[] colors;
    private final int startValue;
    private final int endValue;
    private final int lastIndex;

    private ColorRamp(int startValue, int endValue, int[] colors) {
        this.colors = colors;
        this.startValue = startValue;
        this.endValue = endValue;
        lastIndex = colors.length - 1;
    }

    public final void setColorAt(int value, ColorStyle colorStyle) {
        if (value <= startValue) {
            colorStyle.color = colors[0];
        } else if (value >= endValue) {
            colorStyle.color = colors[lastIndex];
        } else {
            // Example for range 0 to 100 with five colors: value 30 gives rampIndex 1.2, so
            // colors[1] and colors[2] are blended with blendA 0.2; because value is below endValue
            // here, nextIndex + 1 never passes lastIndex.
            float rampIndex = lastIndex * ((float) (value - startValue) / (endValue - startValue));
            int nextIndex = (int) rampIndex;
            float blendA = rampIndex - nextIndex;
            colorStyle.color = ColorUtils.blend(colors[nextIndex], colors[nextIndex + 1], 1.0f - blendA);
        }
    }

    public static interface ColorSource {
        public ColorStyle colorAt(int value);
    }

    public static ColorRamp build(int startValue, int endValue, int steps, ColorSource colorSource) {
        int[] colors = new int[steps];
        for (int i = 0; i < steps; ++i) {
            float normalized = (float) (endValue - startValue) / (steps - 1);
            // For range 0 to 100 and five steps the samples fall at 0, 25, 50, 75 and 100; the
            // cast truncates fractional positions.
            int value = (int) (startValue + i * normalized);
            colors[i] = colorSource.colorAt(value).color;

        }
        return new ColorRamp(startValue, endValue, colors);
    }
}
