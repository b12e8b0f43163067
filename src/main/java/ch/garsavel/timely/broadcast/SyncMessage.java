/*
 * SyncMessage is a JSON-mapped message of type SYNC that carries a ClockUser from the user
 * endpoint model, a sender device id and the encrypted type echo. The email is not stored in its
 * own field but read from that user, so Signer's email check compares against serverUser's email.
 */
package ch.garsavel.timely.broadcast;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public final class SyncMessage extends com.google.api.client.json.GenericJson implements Message {

    @Key
    private com.google.api.services.userendpoint.model.ClockUser serverUser;

    @Key
    private String signature;

    @Key
    private String secureType;

    @Key @JsonString
    private Long originDeviceId;

    @Override
    public Long getOriginDeviceId() {
        return originDeviceId;
    }

    public SyncMessage setOriginDeviceId(Long originDeviceId) {
        this.originDeviceId = originDeviceId;
        return this;
    }

    @Override
    public String getEmail() {
        // Returns null when no serverUser is set, so envelope.setEmail and matchesEmail then
        // receive null.
        return serverUser != null ? serverUser.getEmail() : null;
    }

    public com.google.api.services.userendpoint.model.ClockUser getServerUser() {
        return serverUser;
    }

    public SyncMessage setServerUser(com.google.api.services.userendpoint.model.ClockUser serverUser) {
        this.serverUser = serverUser;
        return this;
    }

    /**
     * Narrows GenericJson.set's return type so that chained calls keep the SyncMessage type.
     */
    @Override
    public SyncMessage set(String fieldName, Object value) {
        return (SyncMessage) super.set(fieldName, value);
    }

    @Override
    public SyncMessage clone() {
        return (SyncMessage) super.clone();
    }

    @Override
    public SignedEnvelope.MessageType getType() {
        return SignedEnvelope.MessageType.SYNC;
    }

    @Override
    public SyncMessage withSecureType(String secureType) {
        this.secureType = secureType;
        return this;
    }

    @Override
    public String getSecureType() {
        return secureType;
    }
}
