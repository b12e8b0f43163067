package ch.garsavel.timely.util;

import java.util.Locale;

/**
 * Normalizes email addresses: they are lower-cased, and for Gmail addresses
 * the dots in the local part are removed and the domain becomes gmail.com.
 *
 */
public class EmailNormalizer {
    public static String normalize(String email) {
        // Locale.US keeps lowercasing independent of the device locale, such as the Turkish
        // dotless i.
        email = email.toLowerCase(Locale.US);
        int atSign = email.indexOf('@');
        if (atSign == -1) {
            throw new IllegalArgumentException("Invalid email address.");
        }

        String pre = email.substring(0, atSign);
        String domain = email.substring(atSign, email.length());

        if ("@gmail.com".equals(domain) || "@googlemail.com".equals(domain)) {
            pre = pre.replace(".", "");
            domain = "@gmail.com";
        }
        return pre + domain;
    }
}
