package ch.garsavel.timely.util;

/**
 * Converts between different color spaces.
 */
public class ColorSpaceConverter {
    /// Standard illuminant D50 white point
    public double[] whitePointD50 = new double[] { 96.4212, 100.0, 82.5188 };

    /// Standard illuminant D55 white point
    public double[] whitePointD55 = new double[] { 95.6797, 100.0, 92.1481 };

    /// Standard illuminant D65 white point
    public double[] whitePointD65 = new double[] { 95.0429, 100.0, 108.89 };

    /// Standard illuminant D75 white point
    public double[] whitePointD75 = new double[] { 94.9722, 100.0, 122.6394 };

    /// Default white point
    public double[] defaultWhitePoint = whitePointD65;

    /// Chromaticity coordinates for the D50 standard illuminant
    public double[] chromaticityD50 = new double[] { 0.3457, 0.3585, 100.0 };

    /// Chromaticity coordinates for the D55 standard illuminant
    public double[] chromaticityIlluminantB = new double[] { 0.3324, 0.3474, 100.0 };

    /// Chromaticity coordinates for the D65 standard illuminant
    public double[] chromaticityD65 = new double[] { 0.3127, 0.3290, 100.0 };

    /// Chromaticity coordinates for the D75 standard illuminant
    public double[] chromaticityIlluminantC = new double[] { 0.2990, 0.3149, 100.0 };

    /// Default chromaticity
    public double[] defaultChromaticity = chromaticityD65;

    /// Transformation matrix to convert RGB values to XYZ, using the D65 illuminant
    public double[][] rgbToXyzMatrix = new double[][] { { 0.4124, 0.3576, 0.1805 },
                                                        { 0.2126, 0.7152, 0.0722 },
                                                        { 0.0193, 0.1192, 0.9505 } };

    /// Transformation matrix to convert XYZ values to RGB, using the D65 illuminant
    public double[][] xyzToRgbMatrix = new double[][] { {  3.2406, -1.5372, -0.4986 },
                                                        { -0.9689,  1.8758,  0.0415 },
                                                        {  0.0557, -0.2040,  1.0570 } };

    public ColorSpaceConverter() {
        defaultWhitePoint = whitePointD65;
        defaultChromaticity = chromaticityD65;
    }

    /**
     * Takes standard RGB values (red, green, blue) in the range [0, 255] and converts them to
     * a 3-element array containing XYZ values in the range [0, 100], using the appropriate
     * matrix.
     *
     */
    public double[] rgbToXyz(int r, int g, int b) {
        // Inputs are not clamped. White (255, 255, 255) maps to about (95.05, 100, 108.9), which
        // is the D65 white point above.
        double[] xyz = new double[3];

        // Map [0, 255] to [0.0, 1.0]
        double rMapped = r / 255.0;
        double gMapped = g / 255.0;
        double bMapped = b / 255.0;

        // Do Gamma expansion (has to be done prior to matrix multiplication)
        if (rMapped <= 0.04045) {
            // Values up to 0.04045 use the linear segment. For example, 10/255 ≈ 0.039 becomes ≈
            // 0.0030.
            rMapped /= 12.92;
        } else {
            rMapped = Math.pow((rMapped + 0.055) / 1.055, 2.4);
        }

        if (gMapped <= 0.04045) {
            gMapped /= 12.92;
        } else {
            gMapped = Math.pow((gMapped + 0.055) / 1.055, 2.4);
        }

        if (bMapped <= 0.04045) {
            bMapped /= 12.92;
        } else {
            bMapped = Math.pow((bMapped + 0.055) / 1.055, 2.4);
        }

        // Map to the range [0.0, 100.0]
        rMapped *= 100.0;
        gMapped *= 100.0;
        bMapped *= 100.0;

        // Calculate the XYZ values using the matrix
        xyz[0] = (rgbToXyzMatrix[0][0] * rMapped) + (rgbToXyzMatrix[0][1] * gMapped) + (rgbToXyzMatrix[0][2] * bMapped);
        // This row sums to 1.0, so Y equals linear luminance on the 0–100 scale.
        xyz[1] = (rgbToXyzMatrix[1][0] * rMapped) + (rgbToXyzMatrix[1][1] * gMapped) + (rgbToXyzMatrix[1][2] * bMapped);
        xyz[2] = (rgbToXyzMatrix[2][0] * rMapped) + (rgbToXyzMatrix[2][1] * gMapped) + (rgbToXyzMatrix[2][2] * bMapped);

        return xyz;
    }

    /**
     * Takes x, y and Y values and converts them to
     * a 3-element array containing XYZ values. Y is expected to be in the range [0, 100]
     *
     */
    public double[] xyYToXyz(double x, double y, double Y) {
        double[] xyz = new double[3];

        // Only an exact y of 0 takes this branch. It avoids dividing by y and returns black.
        if (y == 0.0) {
            xyz[0] = 0.0;
            xyz[1] = 0.0;
            xyz[2] = 0.0;
        } else {
            xyz[0] = (x * Y) / y;
            // Y is passed through, so a luminance set on the xyY input carries straight into XYZ.
            xyz[1] = Y;
            xyz[2] = ((1.0 - x - y) * Y) / y;
        }

        return xyz;
    }

    /**
     * Takes an array of x, y and Y values and converts them to an array of
     * XYZ values. Y is expected to be in the range [0, 100]
     *
     */
    public double[] xyYToXyz(double[] xyY) {
        // The array must hold at least three elements. Any extra elements are ignored.
        return xyYToXyz(xyY[0], xyY[1], xyY[2]);
    }

    /**
     * Transforms XYZ values in the range [0, 100], which are supposed to be of type
     * D65, into a 3-element array containing standard RGB values in the range [0, 255].
     *
     */
    public int[] xyzToRgb(double X, double Y, double Z) {
        int rgb[] = new int[3];

        // Map to XYZ range [0.0, 1.0]
        X /= 100.0;
        // Values are scaled to [0, 1] first because the matrix and gamma steps below work on unit
        // values.
        Y /= 100.0;
        Z /= 100.0;

        // Calculate RGB according to matrix
        double rDbl = (xyzToRgbMatrix[0][0] * X) + (xyzToRgbMatrix[0][1] * Y) + (xyzToRgbMatrix[0][2] * Z);
        double gDbl = (xyzToRgbMatrix[1][0] * X) + (xyzToRgbMatrix[1][1] * Y) + (xyzToRgbMatrix[1][2] * Z);
        double bDbl = (X * xyzToRgbMatrix[2][0]) + (Y * xyzToRgbMatrix[2][1]) + (Z * xyzToRgbMatrix[2][2]);

        // Negative linear values take the 12.92 branch, so pow never sees them. The result stays
        // negative and is clamped below.
        rDbl = rDbl > 0.0031308 ? 1.055 * Math.pow(rDbl, 1.0 / 2.4) - 0.055 : 12.92 * rDbl;
        gDbl = gDbl > 0.0031308 ? 1.055 * Math.pow(gDbl, 1.0 / 2.4) - 0.055 : 12.92 * gDbl;
        bDbl = bDbl > 0.0031308 ? 1.055 * Math.pow(bDbl, 1.0 / 2.4) - 0.055 : 12.92 * bDbl;

        // Clamping comes after gamma compression and raises negatives to 0.
        if (rDbl < 0.0) {
        	rDbl = 0.0;
        }

        if (gDbl < 0.0) {
        	gDbl = 0.0;
        }

        if (bDbl < 0.0) {
        	bDbl = 0.0;
        }

        // Map to RGB range [0, 255]
        rgb[0] = (int) Math.round(rDbl * 255);
        // Math.round on a double returns long, hence the cast to int.
        rgb[1] = (int) Math.round(gDbl * 255);
        rgb[2] = (int) Math.round(bDbl * 255);

        return rgb;
    }

    /**
     * Transforms a 3-element array containing XYZ values in the range [0, 100], which is assumed to be
     * of type D65, into a 3-element array containing standard RGB values in the range [0, 255].
     *
     */
    public int[] xyzToRgb(double[] xyz) {
        return xyzToRgb(xyz[0], xyz[1], xyz[2]);
    }

    /**
     * Transforms XYZ values in the range [0, 100] into a 3-element array
     * containing xyY values (chromaticity x and y, and luminance Y), Y being given in the range [0, 100].
     *
     */
    public double[] xyzToChromaticity(double X, double Y, double Z) {
        double[] xyY = new double[3];

        double sum = X + Y + Z;

        // A sum of 0 (black) has no defined chromaticity, so defaultChromaticity is used instead
        // of dividing by zero.
        if (sum == 0.0) {
            xyY[0] = defaultChromaticity[0];
            xyY[1] = defaultChromaticity[1];
            xyY[2] = defaultChromaticity[2];
        } else {
            xyY[0] = X / sum; // x
            xyY[1] = Y / sum; // y
            xyY[2] = Y; // Y
        }

        return xyY;
    }

    /**
     * Transforms a 3-element array containing XYZ values in the range [0, 100] into a 3-element array
     * containing xyY values (chromaticity x and y, and luminance Y), Y being contained in the range [0, 100].
     *
     */
    public double[] xyzToChromaticity(double[] xyz) {
        return xyzToChromaticity(xyz[0], xyz[1], xyz[2]);
    }
}
