package ch.garsavel.timely.util;

import java.util.Locale;

/**
 * Referral codes are 12 letters or digits; typed or linked codes may carry dashes, spaces or
 * lower case.
 */
public final class CodeFormatter {
    private CodeFormatter() {
    }

    public static String format(String code) {
        return code.toUpperCase(Locale.US).replaceAll("[^A-Z0-9]", "");
    }
}
