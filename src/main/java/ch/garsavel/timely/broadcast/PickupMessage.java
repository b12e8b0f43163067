package ch.garsavel.timely.broadcast;

import com.google.a.a.d.h;
import com.google.a.a.f.r;

/**
 * Holds only the fields decrypt verifies: secure type, origin device id and email.
 */
public class PickupMessage extends com.google.a.a.d.b implements Message {

    @r
    private String secureType;

    @r @h
    private Long originDeviceId;

    @r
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

    /**
     * Covariant return keeps the concrete type for chaining.
     */
    @Override
    public PickupMessage g() {
        return (PickupMessage) super.g();
    }

    @Override
    public SignedEnvelope.MessageType getType() {
        // encrypt copies this constant's name into secureType, and decrypt compares the two.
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
