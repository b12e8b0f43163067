/*
 * Converts device records between the local TimeEntry and the remote Device model, and treats the
 * device whose id equals localDeviceId differently from all other devices. For this device, the
 * locally held registration id wins in both directions. buildRemoteRevision sends it, and merge
 * keeps it, rewriting the incoming Device and raising the change flag when the two disagree. For
 * other devices, the outgoing registration id comes from the last remote revision when there is
 * one. Outgoing revisions get a modification time that never falls behind the last remote revision
 * and a fresh etag that is also stored locally; merge builds a clean entry and records an insert
 * or an update.
 */
package ch.garsavel.timely.sync.converter;

import android.text.TextUtils;

import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;
import ch.garsavel.timely.db.TimeEntry;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.time.TimeUtils;
import ch.garsavel.timely.util.Holder;

import com.google.api.client.util.DateTime;
import com.google.api.services.userendpoint.model.Device;

import java.util.Date;

public class DeviceConverter implements EntityConverter<TimeEntry, Device> {
    private EtagGenerator etagGenerator;
    /**
     * Id of the device this code runs on; it selects the registration id handling in
     * buildRemoteRevision and merge.
     */
    private long localDeviceId;

    public DeviceConverter(long localDeviceId, EtagGenerator etagGenerator) {
        this.localDeviceId = localDeviceId;
        this.etagGenerator = etagGenerator;
    }

    @Override
    public Device toRemote(TimeEntry local) {
        // Only this device is pushed without an earlier revision; the assert is checked only when
        // Java assertions are enabled.
        assert local.getId() == localDeviceId;

        return buildRemoteRevision(local, null);
    }

    @Override
    public TimeEntry fromRevision(Device remote, ChangeIdsBuilder changeIdsBuilder) {
        // Only other devices are expected here; as in toRemote, the check is skipped unless
        // assertions are enabled.
        assert remote.getId() != localDeviceId;

        return merge(null, remote, changeIdsBuilder, null);
    }

    @Override
    public Device buildRemoteRevision(TimeEntry local, Device lastRemote) {
        Device remote = new Device();
        // The local long id is boxed into the Long of the remote model.
        remote.setId(Long.valueOf(local.getId()));
        remote.setName(local.getName());

        if (local.getId() != localDeviceId && lastRemote != null) {
            // other devices keep the registration id they last sent
            remote.setRegistrationId(lastRemote.getRegistrationId());
        } else {
            // This device, or any device with no earlier revision, sends the registration id held
            // locally.
            remote.setRegistrationId(local.getRegistrationId());
        }

        remote.setType(local.getType());
        remote.setClockThemeId(local.getClockThemeId());
        remote.setAlarmThemeId(local.getAlarmThemeId());
        remote.setStopwatchThemeId(local.getStopwatchThemeId());
        remote.setClockStyle(local.getClockStyle());
        DateTime localTimeStamp = new DateTime(local.getUpdatedAt());

        // Never let the modification time fall behind the last remote revision
        if (lastRemote != null && localTimeStamp.getValue() < lastRemote.getUpdated().getValue()) {
            // Example: a local time of 2000 ms against a last remote time of 2500 ms sends 2500
            // and writes 2500 back to local through setLastModified.
            remote.setLastModified(lastRemote.getUpdated());
            local.setLastModified(new Date(lastRemote.getUpdated().getValue()));
        } else {
            remote.setLastModified(localTimeStamp);
        }

        // The etag goes out with the revision and is also kept on local through setSyncedEtag.
        String syncETag = etagGenerator.generate();
        remote.setSyncedEtag(syncETag);
        local.setSyncedEtag(syncETag);
        return remote;
    }

    @Override
    public TimeEntry merge(TimeEntry oldLocal, Device newRemote, ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> changeFlag) {
        TimeEntry local = new TimeEntry();
        // The ?: applies to the whole condition. When this device already has an old row, its
        // registration id is kept; for other devices, or when there is no old row, the remote
        // value is taken.
        String registrationId = newRemote.getId() == localDeviceId && oldLocal != null ? oldLocal.getRegistrationId() : newRemote.getRegistrationId();

        // If the kept id differs from the remote one, the incoming Device is rewritten to match
        // and the caller is told through changeFlag; with a null changeFlag neither happens.
        // Example: local "A" and remote "B" give "A" on both sides and set the flag to true.
        if (newRemote.getId() == localDeviceId && oldLocal != null && !TextUtils.equals(registrationId, newRemote.getRegistrationId()) && changeFlag != null) {
            newRemote.setRegistrationId(registrationId);
            changeFlag.value = true;
        }

        // local wrapper for the remote device entity
        local.populate(
                newRemote.getId(),
                newRemote.getName(),
                registrationId,
                newRemote.getType(),
                newRemote.getClockThemeId(),
                newRemote.getAlarmThemeId(),
                newRemote.getStopwatchThemeId(),
                newRemote.getClockStyle());
        // The remote update time and etag become the local last-modified time and synced etag.
        local.setLastModified(new Date(newRemote.getUpdated().getValue()));
        local.setSyncedEtag(newRemote.getEtag());

        // As a copy of server state, the entry starts not deleted, not inserted and clean.
        local.setDeleted(false);
        local.setInserted(false);
        local.setDirty(false);

        if (oldLocal == null) {
            // local doesn't know about this one
            changeIdsBuilder.addInsert(ch.garsavel.timely.data.Device.class, new ch.garsavel.timely.data.Device.Id(newRemote.getId()));
        } else {
            // Existing local entries are reported as updated under the remote id.
            changeIdsBuilder.addUpdate(ch.garsavel.timely.data.Device.class, new ch.garsavel.timely.data.Device.Id(newRemote.getId().longValue()));
        }

        return local;
    }

    @Override
    public void recordDeleted(TimeEntry local, ChangeIdsBuilder changeIdsBuilder) {
        // Records a delete under the local id.
        changeIdsBuilder.addDelete(ch.garsavel.timely.data.Device.class, new ch.garsavel.timely.data.Device.Id(local.getId()));
    }

    @Override
    public void convertTimeZone(TimeEntry local) {
        // Only the name is adjusted, through TimeUtils.truncateString.
        local.setName(TimeUtils.truncateString(local.getName()));
    }

    @Override
    public boolean hasChanged(TimeEntry oldLocal, Device newRemote) {
        // Returns true as soon as any field, the update time or the etag differs.
        return !(SyncComparisons.equalValues(oldLocal.getId(), newRemote.getId()) &&
                SyncComparisons.equalValues(oldLocal.getName(), newRemote.getName()) &&
                SyncComparisons.equalValues(oldLocal.getRegistrationId(), newRemote.getRegistrationId()) &&
                SyncComparisons.equalValues(oldLocal.getType(), newRemote.getType()) &&
                SyncComparisons.equalValues(oldLocal.getClockThemeId(), newRemote.getClockThemeId()) &&
                SyncComparisons.equalValues(oldLocal.getAlarmThemeId(), newRemote.getAlarmThemeId()) &&
                SyncComparisons.equalValues(oldLocal.getStopwatchThemeId(), newRemote.getStopwatchThemeId()) &&
                SyncComparisons.dateMatches(oldLocal.getUpdatedAt(), newRemote.getUpdated()) &&
                SyncComparisons.equalValues(oldLocal.getEtag(), newRemote.getEtag()) &&
                SyncComparisons.equalValues(oldLocal.getClockStyle(), newRemote.getClockStyle()));
    }

    @Override
    public void fillDefaults(Device remote) {
        // A missing name, which is compared against the local name, becomes the empty string.
        if (remote.getName() == null) {
            remote.setName("");
        }
    }
}
