/*
 * Holds a fixed table of spacing adjustments for character pairs and turns one entry into pixels
 * for a given text size.
 */
package ch.garsavel.timely.clockdigits;

public class KerningTable {

    // kerning between character pairs, scaled by 1/700 of the text size
    private static final int[][] kerningTable = {
            //    | 0    1    2    3    4    5    6    7    8    9    :
            /*0*/{16, -91, -20, 10, 0, -5, 29, 20, 22, 11, 12, 24},
            /*1*/{0, -70, -35, 0, -20, -10, -10, 0, 10, -5, -20, 0},
            /*2*/{0, -80, -30, 12, -100, -40, -10, -5, 5, 0, 0, 30},
            /*3*/{30, -46, -20, 33, 8, -5, 14, 0, 42, 10, 24, 38},
            /*4*/{-20, -85, -46, -5, -29, -22, -15, -45, 0, -50, -27, 23},
            /*5*/{40, -25, -20, 33, 7, -5, 25, 5, 35, 10, 12, 36},
            /*6*/{15, -110, -40, 10, 5, -8, 5, -25, 10, -34, 5, 29},
            /*7*/{-25, -60, -40, -19, -162, -50, -70, 18, -17, -35, -84, -127},
            /*8*/{19, -70, -10, 20, 9, 2, 18, -13, 20, 0, 10, 32},
            /*9*/{14, -80, -10, 13, -40, -30, -20, -21, 11, 10, 0, -25},
            /*:*/{13, -126, -30, 0, -32, -10, 18, 8, 13, -7, 0, 0},
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}
    };

    /**
     * Both indices must be 0 to 11, matching the table's 12 rows and 12 columns. Entries are in
     * 1/700 of textSize, so an entry of 35 at textSize 140 yields 35 / 700 * 140 = 7.
     */
    public static float kerning(int current, int next, float textSize) {
        return ((float) kerningTable[current][next]) / 700f * textSize;
    }
}
