/*
 * SilenceMessage is a JSON-mapped message of type SILENCE that names an alarm by id and carries a
 * timestamp. It also holds the sender device id, the email and the encrypted type echo that Signer
 * checks. Every Long field carries @JsonString, so each travels as a JSON string. Setters return
 * this for chaining, and getType fixes SILENCE so decryption picks this class.
 */
package ch.garsavel.timely.broadcast;

import com.google.api.client.json.JsonString;
import com.google.api.client.util.Key;

public class SilenceMessage extends com.google.api.client.json.GenericJson implements Message {

    @Key @JsonString
    private Long alarmId;

    @Key @JsonString
    private Long timeStamp;

    @Key @JsonString
    private Long originDeviceId;

    @Key
    private String email;

    @Key
    private String secureType;

    public Long getAlarmId() {
        return alarmId;
    }

    public SilenceMessage setAlarmId(Long alarmId) {
        this.alarmId = alarmId;
        return this;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public SilenceMessage setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
        return this;
    }

    @Override
    public Long getOriginDeviceId() {
        return originDeviceId;
    }

    public SilenceMessage setOriginDeviceId(Long originDeviceId) {
        this.originDeviceId = originDeviceId;
        return this;
    }

    @Override
    public String getEmail() {
        return email;
    }

    public SilenceMessage setEmail(String email) {
        this.email = email;
        return this;
    }

    @Override
    public SilenceMessage clone() {
        return (SilenceMessage) super.clone();
    }

    @Override
    public SignedEnvelope.MessageType getType() {
        return SignedEnvelope.MessageType.SILENCE;
    }

    @Override
    public String getSecureType() {
        return secureType;
    }

    @Override
    public SilenceMessage withSecureType(String secureType) {
        this.secureType = secureType;
        return this;
    }

    /**
     * Only alarmId and timeStamp count: a message with both set is complete even when
     * originDeviceId or email is null, which Signer verifies on its own.
     */
    public boolean isComplete() {
        return alarmId != null && timeStamp != null;
    }
}
