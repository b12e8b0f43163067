package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;
import ch.garsavel.timely.db.TaskEntry;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.util.Holder;

import com.google.api.client.util.DateTime;
import com.google.api.services.userendpoint.model.Settings;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

/**
 * Syncs the single settings record. There is no per-id creation or deletion, and every merge
 * reports an update of Settings.Id.INSTANCE.
 */
public class SettingsConverter implements SyncHandler<TaskEntry, Settings> {
    private EtagGenerator etagGenerator;

    public SettingsConverter(EtagGenerator etagGenerator) {
        this.etagGenerator = etagGenerator;
    }

    @Override
    public Settings buildRemoteRevision(TaskEntry local, Settings lastRemote) {
        Settings remote = new Settings();
        remote.setSnoozeLength(local.getSnoozeLength());
        remote.setFadeLength(local.getFadeLength());
        remote.setProgressiveSnooze(local.getProgressiveSnooze());
        remote.setChallengeToSnooze(local.getChallengeToSnooze());
        remote.setVolumeKeyBinding(local.getVolumeKeyBinding());
        remote.setFirstDayOfWeek(local.getFirstDayOfWeek());
        remote.setLastUsedSoundId(local.getLastUsedSoundId());
        remote.setLastUsedVibrate(local.getLastUsedVibrate());
        remote.setLastUsedDeviceIds(Lists.newArrayList(local.getLastUsedDeviceIds()));
        remote.setTimerSoundId(local.getTimerSoundId());
        DateTime localTimestamp = new DateTime(local.getUpdatedAt());

        // Never let the modification time fall behind the last remote revision
        if (lastRemote != null && localTimestamp.getValue() < lastRemote.getUpdated().getValue()) {
            remote.setLastModified(lastRemote.getUpdated());
            // Example: local at 1000 and last remote at 1500 sends 1500 and also stores it as the
            // local updated time.
            local.setUpdatedAt(new Date(lastRemote.getUpdated().getValue()));
        } else {
            remote.setLastModified(localTimestamp);
        }

        String syncETag = etagGenerator.generate();
        // A fresh etag, also kept on local through setEtag.
        remote.setSyncedEtag(syncETag);
        local.setEtag(syncETag);
        return remote;
    }

    @Override
    public TaskEntry merge(TaskEntry oldLocal, Settings newRemote, ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> changeFlag) {
        // oldLocal must be non-null. Only its local id is kept; every other field comes from the
        // remote.
        TaskEntry local = new TaskEntry();
        // getLastUsedDeviceIds() must be non-null, because it is turned into an array below.
        List<Long> deviceIds = newRemote.getLastUsedDeviceIds();
        local.populate(
                oldLocal.getLocalId(),
                newRemote.getSnoozeLength(),
                newRemote.getFadeLength(),
                newRemote.getProgressiveSnooze(),
                newRemote.getVolumeKeyBinding(),
                newRemote.getFirstDayOfWeek(),
                newRemote.getLastUsedSoundId(),
                newRemote.getLastUsedVibrate(),
                deviceIds.toArray(new Long[deviceIds.size()]),
                newRemote.getTimerSoundId(),
                newRemote.getChallengeToSnooze());
        local.setUpdatedAt(new Date(newRemote.getUpdated().getValue()));
        local.setEtag(newRemote.getEtag());
        // Always reported as an update of the single settings id, whether or not anything
        // differed.
        changeIdsBuilder.addUpdate(ch.garsavel.timely.data.Settings.class, ch.garsavel.timely.data.Settings.Id.INSTANCE);
        return local;
    }

    @Override
    public void convertTimeZone(TaskEntry local) {
        // no-op
    }

    @Override
    public boolean hasChanged(TaskEntry oldLocal, Settings newRemote) {
        // A difference in any field, the updated time or the etag counts as a change.
        return !(SyncComparisons.equalValues(newRemote.getSnoozeLength(), oldLocal.getSnoozeLength()) &&
                SyncComparisons.equalValues(newRemote.getFadeLength(), oldLocal.getFadeLength()) &&
                SyncComparisons.equalValues(newRemote.getProgressiveSnooze(), oldLocal.getProgressiveSnooze()) &&
                SyncComparisons.equalValues(newRemote.getChallengeToSnooze(), oldLocal.getChallengeToSnooze()) &&
                SyncComparisons.equalValues(newRemote.getVolumeKeyBinding(), oldLocal.getVolumeKeyBinding()) &&
                SyncComparisons.equalValues(newRemote.getFirstDayOfWeek(), oldLocal.getFirstDayOfWeek()) &&
                SyncComparisons.equalValues(newRemote.getLastUsedSoundId(), oldLocal.getLastUsedSoundId()) &&
                SyncComparisons.equalValues(newRemote.getLastUsedVibrate(), oldLocal.getLastUsedVibrate()) &&
                SyncComparisons.listMatches(oldLocal.getLastUsedDeviceIds(), newRemote.getLastUsedDeviceIds()) &&
                SyncComparisons.equalValues(newRemote.getTimerSoundId(), oldLocal.getTimerSoundId()) &&
                SyncComparisons.dateMatches(oldLocal.getUpdatedAt(), newRemote.getUpdated()) &&
                SyncComparisons.equalValues(oldLocal.getEtag(), newRemote.getEtag()));
    }

    @Override
    public void fillDefaults(Settings remote) {
        // A missing timerSoundId defaults to the beep ringtone id. The two checks are independent, and both
        // may apply.
        if (remote.getTimerSoundId() == null) {
            remote.setTimerSoundId(Long.valueOf(RingtoneRegistry.getBeepRingtoneId()));
        } if (remote.getChallengeToSnooze() == null) {
            // A missing challengeToSnooze defaults to false.
            remote.setChallengeToSnooze(Boolean.valueOf(false));
        }
    }
}
