/*
 * PickupMessage is a JSON-mapped message of type PICKUP. It carries only the sender device id, the
 * account email and the type echo that Signer writes into the encrypted payload. Setters return
 * this for chaining, and the fixed getType makes decryption parse PICKUP payloads into this class.
 */
package ch.garsavel.timely.broadcast;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public class PickupMessage extends com.google.api.client.json.GenericJson implements Message {

    @Key
    private String secureType;

    @Key @JsonString
    private Long originDeviceId;

    @Key
    private String email;

    @Override
    public Long getOriginDeviceId() {
        return originDeviceId;
    }

    public PickupMessage setOriginDeviceId(Long originDeviceId) {
        this.originDeviceId = originDeviceId;
        return this;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public PickupMessage setEmail(String email) {
        this.email = email;
        return this;
    }

    @Override
    public PickupMessage clone() {
        return (PickupMessage) super.clone();
    }

    @Override
    public SignedEnvelope.MessageType getType() {
        return SignedEnvelope.MessageType.PICKUP;
    }

    @Override
    public String getSecureType() {
        return secureType;
    }

    @Override
    public PickupMessage withSecureType(String secureType) {
        this.secureType = secureType;
        return this;
    }
}
