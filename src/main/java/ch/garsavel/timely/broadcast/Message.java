/*
 * Common view of a broadcast message, which Signer encrypts into a SignedEnvelope and verifies
 * when reading one back.
 */
package ch.garsavel.timely.broadcast;

public interface Message {
    Long getOriginDeviceId();

    Message withSecureType(String value);

    String getEmail();

    SignedEnvelope.MessageType getType();

    String getSecureType();
}
