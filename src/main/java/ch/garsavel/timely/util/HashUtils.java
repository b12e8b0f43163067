/*
 * All overloads funnel into sha256(byte[]). Strings are hashed from their UTF-8 bytes, and a long
 * from its decimal text, so 42 hashes the bytes of "42". sha256Hex encodes the digest as uppercase
 * base16 through Guava.
 */
package ch.garsavel.timely.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static byte[] sha256(byte[] data) {
        MessageDigest digest;

        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is wrapped as an unchecked error
            // instead of being declared.
            throw new RuntimeException(e);
        }

        return digest.digest(data);
    }

    public static byte[] sha256(String string) {
        return sha256Utf8(string);
    }

    private static byte[] sha256Utf8(String string) {
        return sha256(string.getBytes(Charset.forName("UTF-8")));
    }

    public static String sha256Hex(String string) {
        return encoder.encode(sha256(string));
    }

    public static byte[] sha256(long value)  {
        return sha256Utf8(Long.toString(value));
    }

    public static final com.google.common.io.BaseEncoding encoder = com.google.common.io.BaseEncoding.base16();
}
