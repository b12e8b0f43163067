package ch.garsavel.timely.broadcast;

import com.google.a.a.d.h;
import com.google.a.a.f.r;

/**
 * Identifies which alarm was silenced and when.
 */
public class SilenceMessage extends com.google.a.a.d.b implements Message {

    @r @h
    private Long alarmId;

    @r @h
    private Long timeStamp;

    @r @h
    private Long originDeviceId;

    @r
    private String email;

    @r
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
    public SilenceMessage g() {
        return (SilenceMessage) super.g();
    }

    @Override
    public SignedEnvelope.MessageType getType() {
        // Must be the constant whose class is SilenceMessage for decrypt's type check to pass.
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
     * Checks only alarmId and timeStamp. originDeviceId and email are verified separately in
     * decrypt.
     */
    public boolean isComplete() {
        return alarmId != null && timeStamp != null;
    }
}
