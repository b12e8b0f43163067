/*
 * Looks up a fixed score for the running device by exact, case-sensitive match of Build.PRODUCT
 * against a list of product names, and returns -1 when none matches.
 */
package ch.garsavel.timely.util;

import android.os.Build;

/**
 * Returns a score for a few known device products.
 *
 */
public class DeviceScore {
    /**
     * Scores range from 30 to 100, and the first matching line wins. Each constant is the receiver
     * of equals, so a null product falls through to -1 instead of throwing.
     */
    public static int getProductScore() {
        final String product = Build.PRODUCT;
        if ("occam".equals(product)) return 100;
        if ("mantaray".equals(product)) return 70;
        if ("mysid".equals(product)) return 30;
        if ("mysidspr".equals(product)) return 30;
        if ("takju".equals(product)) return 30;
        if ("yakju".equals(product)) return 30;
        if ("yakjuux".equals(product)) return 30;
        if ("razor".equals(product)) return 100;
        if ("soju".equals(product)) return 50;
        if ("sojua".equals(product)) return 50;
        if ("m7".equals(product)) return 100;
        if ("m7_google".equals(product)) return 100;
        if ("nakasi".equals(product)) return 85;
        if ("nakasig".equals(product)) return 85;
        if ("GT-I9100".equals(product)) return 100;
        if ("GT-I9100".equals(product)) return 100;
        if ("jfltexx".equals(product)) return 100;
        if ("d2spr".equals(product)) return 70;
        if ("m0xx".equals(product)) return 70;
        if ("d2uc".equals(product)) return 70;
        if ("d2vzw".equals(product)) return 70;
        if ("tervigon".equals(product)) return 35;
        // Unknown device.
        return -1;
    }
}
