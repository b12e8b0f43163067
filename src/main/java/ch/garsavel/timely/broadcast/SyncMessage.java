package ch.garsavel.timely.broadcast;

import com.google.a.a.d.h;
import com.google.a.a.f.r;

/**
 * The email is not stored separately here. It is taken from serverUser.
 */
public final class SyncMessage extends com.google.a.a.d.b implements Message {

    @r
    private com.google.a.b.a.a.b serverUser;

    @r
    private String signature;

    @r
    private String secureType;

    @r @h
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
        // Without a server user the email is null.
        return serverUser != null ? serverUser.d() : null;
    }

    public com.google.a.b.a.a.b getServerUser() {
        return serverUser;
    }

    public SyncMessage setServerUser(com.google.a.b.a.a.b serverUser) {
        this.serverUser = serverUser;
        return this;
    }

    /**
     * These overrides return SyncMessage so chained calls keep the concrete type.
     */
    @Override
    public SyncMessage b(String fieldName, Object value) {
        return (SyncMessage) super.b(fieldName, value);
    }

    @Override
    public SyncMessage g() {
        return (SyncMessage) super.g();
    }

    @Override
    public SignedEnvelope.MessageType getType() {
        // Must be the constant whose class is SyncMessage. Otherwise decrypt parses into another
        // class and the type check fails.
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
