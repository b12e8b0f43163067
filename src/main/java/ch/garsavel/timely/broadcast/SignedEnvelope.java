/*
 * SignedEnvelope is the wire form of one broadcast: AES ciphertext, its IV and HMAC signature,
 * hashed email and device id, and a plain type readable without the key. Signer.encrypt fills it
 * and Signer.decrypt checks it, while fromJson and writeJson move it through Jackson under the
 * keys emailInsecure, originDeviceIdInsecure, type, payload, iv and signature. The String and long
 * setters store a HashUtils.sha256 digest, and the matches methods digest their argument the same
 * way before comparing arrays.
 */
package ch.garsavel.timely.broadcast;

import ch.garsavel.timely.util.HashUtils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.Arrays;

public class SignedEnvelope {
    private byte[] originDeviceIdBytes;
    private byte[] payload;
    private byte[] iv;
    private byte[] emailBytes;
    private byte[] signature;
    /**
     * Defaults to UNKNOWN, so an envelope whose JSON lacks a type field resolves to no message
     * class and fails decryption.
     */
    private MessageType type = MessageType.UNKNOWN;

    public byte[] getOriginDeviceIdBytes() {
        return originDeviceIdBytes;
    }

    public SignedEnvelope setOriginDeviceId(long originDeviceId) {
        this.originDeviceIdBytes = HashUtils.sha256(originDeviceId);
        return this;
    }

    /**
     * Digests the candidate exactly as setOriginDeviceId does and compares it with the stored
     * digest.
     */
    public boolean matchesOriginDeviceId(long originDeviceId) {
        return Arrays.equals(originDeviceIdBytes, HashUtils.sha256(originDeviceId));
    }

    public SignedEnvelope setOriginDeviceIdBytes(byte[] originDeviceIdBytes) {
        this.originDeviceIdBytes = originDeviceIdBytes;
        return this;
    }

    public byte[] getPayload() {
        return payload;
    }

    public SignedEnvelope setPayload(byte[] payload) {
        this.payload = payload;
        return this;
    }

    public byte[] getIv() {
        return iv;
    }

    public SignedEnvelope setIv(byte[] iv) {
        this.iv = iv;
        return this;
    }

    public byte[] getEmailBytes() {
        return emailBytes;
    }

    public SignedEnvelope setEmail(String email) {
        this.emailBytes = HashUtils.sha256(email);
        return this;
    }

    public boolean matchesEmail(String email) {
        return Arrays.equals(emailBytes, HashUtils.sha256(email));
    }

    public SignedEnvelope setEmailBytes(byte[] emailBytes) {
        this.emailBytes = emailBytes;
        return this;
    }

    public byte[] getSignature() {
        return signature;
    }

    public SignedEnvelope setSignature(byte[] signature) {
        this.signature = signature;
        return this;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    /**
     * Reads exactly one JSON object and closes the parser. With includePayload false, payload, iv
     * and signature are skipped and stay null, which leaves only the hashed fields and the type;
     * such an envelope cannot pass Signer.decrypt.
     */
    public static SignedEnvelope fromJson(JsonParser parser, boolean includePayload) throws IOException {
        SignedEnvelope envelope = new SignedEnvelope();

        // Consumes the opening brace, so the parser must sit just before the object.
        parser.nextToken(); // {
        JsonToken token = parser.nextToken(); // first_field_name|}
        while (token != null && token != JsonToken.END_OBJECT) {
            final String fieldName = parser.getCurrentName();
            // Moves onto the value so that getBinaryValue or getText reads this field's content.
            parser.nextToken(); // field_content|{|[
            if ("emailInsecure".equals(fieldName)) envelope.setEmailBytes(parser.getBinaryValue());
            else if ("originDeviceIdInsecure".equals(fieldName)) envelope.setOriginDeviceIdBytes(parser.getBinaryValue());
            else if ("payload".equals(fieldName) && includePayload) envelope.setPayload(parser.getBinaryValue());
            else if ("iv".equals(fieldName) && includePayload) envelope.setIv(parser.getBinaryValue());
            else if ("signature".equals(fieldName) && includePayload) envelope.setSignature(parser.getBinaryValue());
            else if ("type".equals(fieldName)) {
                MessageType type;
                try {
                    // A type string with no matching constant falls back to UNKNOWN instead of
                    // failing the parse; decryption rejects it later.
                    type = MessageType.valueOf(parser.getText());
                } catch (IllegalArgumentException e) {
                    type = MessageType.UNKNOWN;
                }
                envelope.setType(type);
            }
            token = parser.nextToken(); // }|field_name
        }
        parser.close();

        return envelope;
    }

    /**
     * Writes all six fields as one object and closes the generator, so each generator serializes
     * one envelope. The type goes out as its enum name, which is what fromJson's valueOf expects.
     */
    public void writeJson(JsonGenerator generator) throws IOException {
        generator.writeStartObject();
        generator.writeBinaryField("emailInsecure", getEmailBytes());
        generator.writeBinaryField("originDeviceIdInsecure", getOriginDeviceIdBytes());
        generator.writeStringField("type", getType().toString());
        generator.writeBinaryField("payload", getPayload());
        generator.writeBinaryField("iv", getIv());
        generator.writeBinaryField("signature", getSignature());
        generator.writeEndObject();
        generator.close();
    }

    /**
     * Maps the wire type string to the Message class that Signer.decrypt parses the payload into.
     */
    public enum MessageType {
        UNKNOWN(null),
        SYNC(SyncMessage.class),
        SILENCE(SilenceMessage.class), PICKUP(PickupMessage.class);

        private final Class<? extends Message> messageClass;

        MessageType(Class<? extends Message> messageClass) {
            this.messageClass = messageClass;
        }

        /**
         * Throws VerificationException for UNKNOWN, so an unrecognised type stops decryption
         * before the decrypted payload is parsed.
         */
        public Class<? extends Message> getMessageClass() throws Signer.VerificationException {
            if (this == UNKNOWN) throw new Signer.VerificationException("Unknown message type.");
            return messageClass;
        }
    }
}
