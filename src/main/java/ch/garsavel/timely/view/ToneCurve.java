/*
 * Holds a tone curve as tables. xSamples has 49 entries at half steps over positions 0..24.
 * yValues, yOffsets and tickWeights each have 25 entries, one per whole position. setFromRange,
 * setLinear and setExponential fill the tables. blendInto interpolates two curves into a third,
 * and copyFrom copies one. xSamples is the normalized running sum of a density: a 0.3 baseline
 * plus Gaussian bumps. It therefore rises from 0 toward 1 and climbs fastest where a bump sits.
 * tickWeights is then derived from the spacing of xSamples.
 */
package ch.garsavel.timely.view;

import ch.garsavel.timely.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class ToneCurve {

    float[] xSamples = new float[49];
    float[] tickWeights = new float[25];
    float[] yValues = new float[25];
    float[] yOffsets = new float[25];
    /**
     * Set by each setter and interpolated by blendInto along with the tables.
     */
    float offset, scale, min, max;
    /**
     * weights and cumulativeSums are scratch buffers reused by every rebuild.
     */
    private double[] weights = new double[49];
    private double[] cumulativeSums = new double[49];
    private List<CurveSegment> segments = new ArrayList<CurveSegment>(12);
    /**
     * Number of segments summed into the density. It stays 0 until fitRange sets it to 1.
     */
    private int mode = 0;

    public ToneCurve() {
        for (int i = 0; i < 12; i++) {
            segments.add(new CurveSegment());
        }
    }

    /**
     * Works element by element, so blended may be this curve or other. ratio 0 reproduces this
     * curve, and ratio 1 reproduces other.
     */
    public void blendInto(ToneCurve other, float ratio, ToneCurve blended) {
        for (int x = 0; x <= 24; x++) {
            blended.tickWeights[x] = tickWeights[x] * (1 - ratio) + other.tickWeights[x] * ratio;
            blended.yValues[x] = yValues[x] * (1 - ratio) + other.yValues[x] * ratio;
            blended.yOffsets[x] = yOffsets[x] * (1 - ratio) + other.yOffsets[x] * ratio;
        }
        for (int x = 0; x <= 48; x++) {
            blended.xSamples[x] = xSamples[x] * (1 - ratio) + other.xSamples[x] * ratio;
        }
        blended.offset = offset * (1 - ratio) + other.offset * ratio;
        blended.scale = scale * (1 - ratio) + other.scale * ratio;
        blended.min = min * (1 - ratio) + other.min * ratio;
        blended.max = max * (1 - ratio) + other.max * ratio;
    }

    public void setFromRange(float a, float b, float min, float max) {
        // fitRange must configure segment 0 and set mode before it is evaluated and summed below.
        fitRange(a, b);
        for (int i = 0; i <= 24; i++) {
            yValues[i] = (float) evaluateSegment(segments.get(0), i);
            // Maps the segment value v to v/2 + 0.5, e.g. a peak of 1 gives 1.0 and a far value
            // gives 0.5.
            yOffsets[i] = (float) evaluateSegment(segments.get(0), i) * 0.5f + 0.5f;
        }
        sumGaussians(segments, mode);
        updateTickWeights();
        this.offset = 0f;
        this.scale = 1.0f;
        this.min = min;
        this.max = max;
    }

    /**
     * Flat curve with xSamples = x/48. Each integer step then spans 2/48 ≈ 0.0417, which gives a
     * tick weight of (0.0417 - 0.0556)/0.0278 = -0.5, clamped to 0. So only positions 0, 6, 12, 18
     * and 24 get weight 1.
     */
    public void setLinear(float scale, float min) {
        for (int i = 0; i <= 24; i++) {
            yValues[i] = 0.0f;
            yOffsets[i] = 0.5f;
        }
        for (int x = 0; x <= 48; x++) {
            xSamples[x] = x / 48f;
        }
        updateTickWeights();
        offset = 0f;
        this.scale = scale;
        this.min = min;
        this.max = 0f;
    }

    /**
     * exp is a position in 0..24. It is the center of the Gaussians for yValues and yOffsets
     * (widths 1 and 1.42) and for the density used by setGaussian.
     */
    public void setExponential(float exp, float min) {
        for (int i = 0; i <= 24; i++) {
            yValues[i] = exponentialValue(i, exp);
            yOffsets[i] = gaussianValue(i, exp);
        }
        setGaussian(exp);
        updateTickWeights();
        offset = 1f;
        this.scale = 1f;
        this.min = min;
        max = 0f;
    }

    public void copyFrom(ToneCurve other) {
        System.arraycopy(other.xSamples, 0, xSamples, 0, xSamples.length);
        System.arraycopy(other.tickWeights, 0, tickWeights, 0, tickWeights.length);
        System.arraycopy(other.yValues, 0, yValues, 0, yValues.length);
        System.arraycopy(other.yOffsets, 0, yOffsets, 0, yOffsets.length);
        offset = other.offset;
        scale = other.scale;
        min = other.min;
        max = other.max;
    }

    private void fitRange(float start, float end) {
        updateSegment(start, end);
        mode = 1;
    }

    private void updateSegment(float a, float b) {
        // -1 marks a missing range. Amplitude 0 leaves only the 0.3 baseline, so the density is
        // uniform.
        if (a == -1 || b == -1) {
            segments.get(0).configure(0, 1, 0);
        } else {
            float diff = b - a;
            // Width is held within 1..3 around the midpoint, e.g. 5..5.4 becomes 4.7..5.7 and
            // 2..10 becomes 4.5..7.5.
            if (diff < 1f) {
                float mid = (a + b) / 2f;
                a = mid - 0.5f;
                b = mid + 0.5f;
            } else if (diff > 3f) {
                float mid = (a + b) / 2f;
                a = mid - 1.5f;
                b = mid + 1.5f;
            }
            segments.get(0).configure(a, b, 1);
        }
    }

    /**
     * Sets cum[i] to the sum of arr[0..i-1] and divides by cum[48], so the result runs from 0 to 1
     * and arr[48] never counts. arr may be the weights buffer itself, because every sum is taken
     * before weights is overwritten.
     */
    private double[] buildCumulative(double[] arr) {
        double[] cum = cumulativeSums;
        cum[0] = 0.0;
        for (int i = 1; i < 49; i++) {
            cum[i] = cum[i - 1] + arr[i - 1];
        }
        double[] result = weights;
        for (int i = 0; i < 49; i++) {
            result[i] = cum[i] / cum[48];
        }
        return result;
    }

    /**
     * Pins the curve so position exp maps to exp. Samples below exp are rescaled so the running
     * sum reaches exp at that point. Samples above are rescaled into exp..1. exp*48 must stay
     * below 48 so that floorIdx+1 is a valid index.
     */
    private void buildSamples(double[] cum, float exp) {
        double bias;
        float scaledExp = exp * 48f;
        int floorIdx = (int) Math.floor(scaledExp);
        if (floorIdx == 0) {
            bias = scaledExp;
        } else {
            // For floorIdx >= 1, scaledExp is below 2*floorIdx, so this remainder is the
            // fractional part, e.g. 12.5 % 12 = 0.5.
            bias = scaledExp % floorIdx;
        }
        // Running sum interpolated at position exp. It splits the two rescaling branches.
        double weighted = cum[floorIdx] * (1.0 - bias) + cum[floorIdx + 1] * bias;
        for (int i = 0; i <= 48; i++) {
            if ((float) i / 48f < exp) {
                double normalized = cum[i * 2 / 2] / weighted;
                xSamples[i] = (float) (normalized * exp);
            } else {
                double adjusted = (cum[i * 2 / 2] - weighted) / (1.0 - weighted);
                xSamples[i] = (float) (adjusted * (1f - exp) + exp);
            }
        }
    }

    private void copyToXSamples(double[] cum) {
        for (int i = 0; i <= 48; i++) {
            int idx = i * 2 / 2;
            xSamples[i] = (float) cum[idx];
        }
    }

    /**
     * Density is 0.3 plus the first count segments, each evaluated at position j/2. With count 0
     * every entry is 0.3, and xSamples comes out exactly i/48.
     */
    private void sumGaussians(List<CurveSegment> segSet, int count) {
        double[] sums = weights;
        for (int j = 0; j < 49; j++) {
            sums[j] = 0.3f;
            for (int s = 0; s < count; s++) {
                sums[j] += evaluateSegment(segSet.get(s), j / 2f);
            }
        }
        copyToXSamples(buildCumulative(sums));
    }

    private void setGaussian(float center) {
        double[] wts = weights;
        for (int j = 0; j < 49; j++) {
            // A single Gaussian bump centered on center over the 0.3 baseline.
            wts[j] = MathUtils.gaussian(center, 2f, j / 2f) + 0.3f;
        }
        buildSamples(buildCumulative(wts), center / 24f);
    }

    /**
     * Positions 0, 6, 12, 18 and 24 always get weight 1. This also keeps the i-1 and i+1 lookups
     * inside the table. Other positions map the larger neighbour spacing linearly, so 0.0556 gives
     * 0 and 0.0833 gives 1, clamped to 0..1.
     */
    private void updateTickWeights() {
        float weight = 0f;
        for (int i = 0; i <= 24; i++) {
            if (i % 6 == 0) {
                tickWeights[i] = 1f;
            } else {
                weight = Math.max(xSamples[i * 2] - xSamples[(i - 1) * 2], xSamples[(i + 1) * 2] - xSamples[i * 2]);
                tickWeights[i] = (weight - 0.055555556f) / 0.02777778f;
                if (tickWeights[i] > 1f) {
                    tickWeights[i] = 1f;
                } else if (tickWeights[i] < 0f) {
                    tickWeights[i] = 0f;
                }
            }
        }
    }

    private float exponentialValue(float i, float exp) {
        return (float) MathUtils.gaussian(exp, 1f, i);
    }

    private float gaussianValue(float i, float exp) {
        return (float) MathUtils.gaussian(exp, 1.42f, i) / 2f + 0.5f;
    }

    private double evaluateSegment(CurveSegment seg, float x) {
        // Gaussian amplitude * exp(-(x-mean)² / (2·deviation²)).
        return seg.amplitude * Math.exp(-(x - seg.mean) * (x - seg.mean) / (seg.deviation * 2f * seg.deviation));
    }

    private static class CurveSegment {
        float mean;
        float deviation;
        float amplitude;

        /**
         * Mean is the midpoint and deviation is the square root of the width, floored at 0.3. For
         * example, a range of 4.5..7.5 gives mean 6 and deviation ≈ 1.73.
         */
        void configure(float a, float b, float amp) {
            mean = (a + b) / 2f;
            deviation = (float) Math.sqrt(b - a);
            deviation = Math.max(0.3f, deviation);
            amplitude = amp;
        }
    }
}
