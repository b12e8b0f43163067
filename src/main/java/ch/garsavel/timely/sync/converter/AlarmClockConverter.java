/*
 * Converts alarm records between the local SyncedSettingsBean and the remote AlarmClock model for
 * sync. buildRemoteRevision copies every local field into a new AlarmClock and keeps the
 * modification time from falling behind the last remote revision. It then puts one freshly
 * generated etag on both the outgoing revision and the local bean; toRemote is the same call with
 * no earlier revision. merge goes the other way: it builds a new clean bean from the remote
 * revision alone and records an insert or an update in the ChangeIdsBuilder, depending on whether
 * an old local bean exists. fromRevision is merge with no old local bean, and hasChanged reports
 * whether any mirrored field, the update time or the etag differs.
 */
package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;
import ch.garsavel.timely.db.SyncedSettingsBean;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.time.TimeUtils;
import ch.garsavel.timely.util.CollectionUtils;
import ch.garsavel.timely.util.Holder;

import com.google.api.client.util.DateTime;
import com.google.api.services.userendpoint.model.AlarmClock;

import java.util.Date;

public class AlarmClockConverter implements EntityConverter<SyncedSettingsBean, AlarmClock> {
    /**
     * Supplies the etag that buildRemoteRevision puts on each outgoing revision and on the local
     * bean.
     */
    EtagGenerator etagGenerator;

    public AlarmClockConverter(EtagGenerator etagGenerator) {
        this.etagGenerator = etagGenerator;
    }

    @Override
    public AlarmClock toRemote(SyncedSettingsBean local) {
        // With no earlier revision the time clamp in buildRemoteRevision cannot apply, so the
        // local update time is sent unchanged.
        return buildRemoteRevision(local, null);
    }

    @Override
    public SyncedSettingsBean fromRevision(AlarmClock remote, ChangeIdsBuilder changeIdsBuilder) {
        // A null old local makes merge record an insert, and no change flag is passed.
        return merge(null, remote, changeIdsBuilder, null);
    }

    @Override
    public AlarmClock buildRemoteRevision(SyncedSettingsBean local, AlarmClock lastRemote) {
        // local is written as well as read: it always receives the new etag and may receive a
        // later update time, so the caller's bean is changed by this call.
        AlarmClock remote = new AlarmClock();
        remote.setDeviceIds(CollectionUtils.toList(local.getDeviceIds()));
        // Boxes the primitive local id into the Long that the remote model holds.
        remote.setId(Long.valueOf(local.getId()));
        remote.setIsOn(local.getEnabled());
        remote.setIsOnWeekdays(CollectionUtils.toList(local.getDays()));
        remote.setIsSnoozeEnabled(local.getSnoozeEnabled());
        remote.setSoundId(local.getRingtoneId());
        remote.setTimeStamp(new DateTime(local.getStartDate()));
        remote.setOffsetSeconds(local.getTimeOfDaySeconds());
        remote.setTimeZone(local.getTimeZone());
        remote.setUsePreAlarm(local.getPreAlarm());
        remote.setLabel(local.getLabel());
        remote.setVibrate(local.getVibrate());
        remote.setChallengeId(local.getChallengeId());
        remote.setSnoozeCount(local.getSnoozeCount());
        DateTime localSaved = new DateTime(local.getUpdatedAt());

        // Never let the modification time fall behind the last remote revision
        if (lastRemote != null && localSaved.getValue() < lastRemote.getUpdated().getValue()) {
            // lastRemote.getUpdated() must be non-null whenever lastRemote is given. Example: a
            // local time of 1000 ms against a last remote time of 1500 ms sends 1500 and moves the
            // local time to 1500. When both times are 1500, the else branch sends the local time.
            remote.setLastModified(lastRemote.getUpdated());
            local.setUpdated(new Date(lastRemote.getUpdated().getValue()));
        } else {
            remote.setLastModified(localSaved);
        }

        // The generated etag becomes the revision's synced etag and is also stored as the local
        // etag.
        String syncETag = etagGenerator.generate();

        remote.setSyncedEtag(syncETag);
        local.setEtag(syncETag);
        return remote;
    }

    @Override
    public SyncedSettingsBean merge(SyncedSettingsBean oldLocal, AlarmClock newRemote, ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> changeFlag) {
        // The result is a fresh bean built only from newRemote; oldLocal only decides between
        // insert and update below.
        SyncedSettingsBean local = new SyncedSettingsBean();

        // new Date(getTimeStamp().getValue()) requires the remote time stamp to be non-null.
        local.populate(newRemote.getId(), CollectionUtils.toArray(newRemote.getDeviceIds(), Long.class), newRemote.getIsOn(),
                CollectionUtils.toArray(newRemote.getIsOnWeekdays(), Boolean.class), newRemote.getIsSnoozeEnabled(),
                newRemote.getSoundId(), new Date(newRemote.getTimeStamp().getValue()), newRemote.getOffsetSeconds(),
                newRemote.getTimeZone(), newRemote.getUsePreAlarm(), newRemote.getLabel(), newRemote.getVibrate(),
                newRemote.getChallengeId(), newRemote.getSnoozeCount());
        // newRemote.getUpdated() must also be non-null, because its millisecond value becomes the
        // local update time.
        local.setUpdated(new Date(newRemote.getUpdated().getValue()));
        local.setEtag(newRemote.getEtag());

        // The merged bean is a copy of server state, so it starts clean, not inserted and not
        // deleted.
        local.setDirty(false);
        local.setInserted(false);
        local.setDeleted(false);

        if (oldLocal == null) {
            // local doesn't know about this one
            changeIdsBuilder.addInsert(ch.garsavel.timely.data.AlarmClock.class, new ch.garsavel.timely.data.AlarmClock.Id(newRemote.getId()));
        } else {
            // An existing local row means the alarm is reported as updated under the same id.
            changeIdsBuilder.addUpdate(ch.garsavel.timely.data.AlarmClock.class, new ch.garsavel.timely.data.AlarmClock.Id(newRemote.getId().longValue()));
        }

        return local;
    }

    @Override
    public void recordDeleted(SyncedSettingsBean local, ChangeIdsBuilder changeIdsBuilder) {
        // Records a delete under the local id and leaves the bean itself untouched.
        changeIdsBuilder.addDelete(ch.garsavel.timely.data.AlarmClock.class, new ch.garsavel.timely.data.AlarmClock.Id(local.getId()));
    }

    @Override
    public boolean hasChanged(SyncedSettingsBean oldLocal, AlarmClock newRemote) {
        // Returns true as soon as any compared pair differs. The update time and etag are compared
        // too, so a newer revision with identical fields still counts as changed.
        return !(SyncComparisons.listMatches(oldLocal.getDeviceIds(), newRemote.getDeviceIds()) &&
                SyncComparisons.equalValues(oldLocal.getId(), newRemote.getId()) &&
                SyncComparisons.equalValues(oldLocal.getEnabled(), newRemote.getIsOn()) &&
                SyncComparisons.listMatches(oldLocal.getDays(), newRemote.getIsOnWeekdays()) &&
                SyncComparisons.equalValues(oldLocal.getSnoozeEnabled(), newRemote.getIsSnoozeEnabled()) &&
                SyncComparisons.dateMatches(oldLocal.getUpdatedAt(), newRemote.getUpdated()) &&
                SyncComparisons.equalValues(oldLocal.getRingtoneId(), newRemote.getSoundId()) &&
                SyncComparisons.dateMatches(oldLocal.getStartDate(), newRemote.getTimeStamp()) &&
                SyncComparisons.equalValues(oldLocal.getTimeOfDaySeconds(), newRemote.getOffsetSeconds()) &&
                SyncComparisons.equalValues(oldLocal.getTimeZone(), newRemote.getTimeZone()) &&
                SyncComparisons.equalValues(oldLocal.getPreAlarm(), newRemote.getUsePreAlarm()) &&
                SyncComparisons.equalValues(oldLocal.getLabel(), newRemote.getLabel()) &&
                SyncComparisons.equalValues(oldLocal.getVibrate(), newRemote.getVibrate()) &&
                SyncComparisons.equalValues(oldLocal.getChallengeId(), newRemote.getChallengeId()) &&
                SyncComparisons.equalValues(oldLocal.getEtag(), newRemote.getEtag()) &&
                SyncComparisons.equalValues(oldLocal.getSnoozeCount(), newRemote.getSnoozeCount()));
    }

    @Override
    public void fillDefaults(AlarmClock remote) {
        // A remote with no label, which is compared against the local label, gets an empty string
        // instead of null.
        if (remote.getLabel() == null) {
            remote.setLabel("");
        }
    }

    @Override
    public void convertTimeZone(SyncedSettingsBean local) {
        // Only the label is adjusted here, by passing it through TimeUtils.truncateString.
        local.setLabel(TimeUtils.truncateString(local.getLabel()));
    }
}
