/*
 * Signer turns a Message into a SignedEnvelope and back, using one secret from UserSecretFetcher
 * as both the AES-CBC key and the HMAC-SHA1 key. encrypt serializes the message to JSON, gzips it,
 * encrypts it under a fresh random IV and signs the IV plus the ciphertext. decrypt checks that
 * signature first, then decrypts, gunzips and parses the payload into the class named by the
 * envelope type. Last, it checks the decrypted type, email and device id against the envelope's
 * plain and hashed fields.
 */
package ch.garsavel.timely.broadcast;

import ch.garsavel.timely.data.UserSecretFetcher;
import ch.garsavel.timely.sync.SyncComparisons;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

public class Signer {
    private static final com.google.api.client.json.JsonFactory jsonFactory = new com.google.api.client.json.jackson2.JacksonFactory();
    private final UserSecretFetcher userSecretFetcher;
    private final SecureRandom random;

    @Inject
    public Signer(UserSecretFetcher userSecretFetcher, SecureRandom random) {
        this.userSecretFetcher = userSecretFetcher;
        this.random = random;
    }

    public SignedEnvelope encrypt(Message message) {
        try {
            final byte[] secret = loadSecret();
            // Without a stored secret nothing can be encrypted, so encrypt returns null rather
            // than throwing, and callers must handle a null envelope.
            if (secret == null) return null;

            final SecretKeySpec hmacKey = hmacKey(secret);
            final SecretKey aesKey = aesKey(secret);

            // 16 bytes is the AES block size that CBC needs for its IV; a fresh IV per message
            // keeps equal plaintexts from giving equal ciphertexts.
            byte[] iv = new byte[16];
            random.nextBytes(iv);

            // The type also goes into the encrypted payload, so the receiver can check it against the envelope.
            message.withSecureType(message.getType().name());

            final SignedEnvelope envelope = new SignedEnvelope();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream out = new GZIPOutputStream(baos);
            com.google.api.client.json.JsonGenerator generator = jsonFactory.createJsonGenerator(out, Charset.forName("UTF-8"));

            generator.serialize(message);
            // Closing before toByteArray flushes the generator and finishes the GZIP stream, so
            // the buffer holds complete compressed data.
            generator.close();

            byte[] payload = encryptAes(aesKey, baos.toByteArray(), iv);
            envelope.setPayload(payload).setIv(iv);
            // The signature is computed from the values already on the envelope, so payload and IV
            // must be set first. setType returns void and therefore has to end the chain.
            envelope.setSignature(hmacSha1(hmacKey, envelope.getPayload(), envelope.getIv()))
                    .setOriginDeviceId(message.getOriginDeviceId())
                    .setEmail(message.getEmail())
                    .setType(message.getType());

            return envelope;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * T is chosen by the caller and not checked here; a T that differs from the class picked by
     * the envelope type fails with ClassCastException at the call site.
     */
    public <T extends Message> T decrypt(final SignedEnvelope envelope) throws IOException {
        if (envelope.getIv() == null) throw new VerificationException("No IV provided");
        if (envelope.getPayload() == null) throw new VerificationException("No Payload provided");

        final byte[] secret = loadSecret();
        if (secret == null) throw new VerificationException("No Payload provided");

        final SecretKeySpec hmacKey = hmacKey(secret);
        final SecretKey aesKey = aesKey(secret);

        // The HMAC is recomputed over IV and ciphertext and compared before decrypting, so
        // payloads signed with another key never reach the cipher or the JSON parser.
        final byte[] signature = hmacSha1(hmacKey, envelope.getPayload(), envelope.getIv());
        if (!Arrays.equals(signature, envelope.getSignature())) {
            throw new VerificationException("Signature didn't match.");
        }

        final byte[] decryptedData = decryptAes(aesKey, envelope.getPayload(), envelope.getIv());

        ByteArrayInputStream in = new ByteArrayInputStream(decryptedData);
        GZIPInputStream gzipIn = new GZIPInputStream(in);

        Message message = jsonFactory.fromInputStream(gzipIn, messageClassOf(envelope.getType()));

        // These checks tie the unsigned envelope fields to the signed payload. The type echoed by
        // encrypt must equal the envelope type, and the message's email and device id must hash to
        // the stored digests. A message without originDeviceId throws NullPointerException when
        // the Long is unboxed for matchesOriginDeviceId.
        if (!SyncComparisons.equalValues(envelope.getType().name(), message.getSecureType())) {
            throw new VerificationException("Type didn't match.");
        } else if (!envelope.matchesEmail(message.getEmail())) {
            throw new VerificationException("Email didn't match.");
        } else if (!envelope.matchesOriginDeviceId(message.getOriginDeviceId())) {
            throw new VerificationException("OriginDeviceId didn't match.");
        }

        //noinspection unchecked
        return (T) message;
    }

    private Class<? extends Message> messageClassOf(SignedEnvelope.MessageType type) throws VerificationException {
        return type.getMessageClass();
    }

    /**
     * Extends IOException so decrypt's throws clause covers it, while callers can still catch
     * verification failures on their own.
     */
    public static class VerificationException extends IOException {
        public VerificationException(String message) {
            super(message);
        }
    }

    /**
     * Bad padding, or a ciphertext length that is not a block multiple, becomes an IOException;
     * any other cipher setup error becomes a RuntimeException.
     */
    private byte[] decryptAes(SecretKey key, byte[] data, byte[] iv) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            throw new IOException(e);
        } catch (BadPaddingException e) {
            throw new IOException(e);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] encryptAes(SecretKey key, byte[] data, byte[] iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Feeds the salt before the data, so the MAC covers the IV and then the ciphertext; encrypt
     * and decrypt both pass the IV as salt, so the order matches on both sides.
     */
    private byte[] hmacSha1(SecretKey key, byte[] data, byte[] salt) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(key);
            if (salt != null) mac.update(salt);
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private SecretKey aesKey(byte[] secret) {
        return new SecretKeySpec(secret, "AES");
    }

    private SecretKeySpec hmacKey(byte[] secret) {
        return new SecretKeySpec(secret, "HmacSHA1");
    }

    private byte[] loadSecret() {
        return userSecretFetcher.getBytes();
    }
}
