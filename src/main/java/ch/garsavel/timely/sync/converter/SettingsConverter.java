package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.alarm.RingtoneRegistry;
import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.db.TaskEntry;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.util.Holder;

import com.google.a.a.f.l;
import com.google.clockuser.model.d;
import com.google.b.b.ae;

import java.util.Date;
import java.util.List;

/**
 * Syncs the single settings record. There is no per-id creation or deletion, and every merge
 * reports an insert of Settings.Id.INSTANCE.
 */
public class SettingsConverter implements SyncHandler<TaskEntry, d> {
    private EtagGenerator etagGenerator;

    public SettingsConverter(EtagGenerator etagGenerator) {
        this.etagGenerator = etagGenerator;
    }

    @Override
    public d buildRemoteRevision(TaskEntry local, d lastRemote) {
        d remote = new d();
        remote.c(local.getRank());
        remote.a(local.getDuration());
        remote.c(local.getDone());
        remote.b(local.getSynced());
        remote.d(local.getHours());
        remote.b(local.getMinutes());
        remote.a(local.getProjectId());
        remote.a(local.getBillable());
        remote.a(ae.a(local.getTagIds()));
        remote.b(local.getTaskId());
        l localTimestamp = new l(local.getUpdatedAt());

        // Never let the modification time fall behind the last remote revision
        if (lastRemote != null && localTimestamp.a() < lastRemote.getUpdated().a()) {
            remote.a(lastRemote.getUpdated());
            // Example: local at 1000 and last remote at 1500 sends 1500 and also stores it as the
            // local start time.
            local.setStartedAt(new Date(lastRemote.getUpdated().a()));
        } else {
            remote.a(localTimestamp);
        }

        String syncETag = etagGenerator.generate();
        // A fresh etag, also kept on local through setLabel.
        remote.a(syncETag);
        local.setLabel(syncETag);
        return remote;
    }

    @Override
    public TaskEntry merge(TaskEntry oldLocal, d newRemote, ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> changeFlag) {
        // oldLocal must be non-null. Only its local id is kept; every other field comes from the
        // remote.
        TaskEntry local = new TaskEntry();
        // e() must be non-null, because it is turned into an array below.
        List<Long> deviceIds = newRemote.e();
        local.populate(
                oldLocal.getLocalId(),
                newRemote.n(),
                newRemote.a(),
                newRemote.m(),
                newRemote.p(),
                newRemote.d(),
                newRemote.f(),
                newRemote.i(),
                deviceIds.toArray(new Long[deviceIds.size()]),
                newRemote.o(),
                newRemote.j());
        local.setStartedAt(new Date(newRemote.getUpdated().a()));
        local.setLabel(newRemote.getEtag());
        // Always reported as an insert of the single settings id, whether or not anything
        // differed.
        changeIdsBuilder.addInsert(Settings.class, Settings.Id.INSTANCE);
        return local;
    }

    @Override
    public void convertTimeZone(TaskEntry local) {
        // no-op
    }

    @Override
    public boolean hasChanged(TaskEntry oldLocal, d newRemote) {
        // A difference in any field, the updated time or the etag counts as a change.
        return !(SyncComparisons.equalValues(newRemote.n(), oldLocal.getRank()) &&
                SyncComparisons.equalValues(newRemote.a(), oldLocal.getDuration()) &&
                SyncComparisons.equalValues(newRemote.m(), oldLocal.getDone()) &&
                SyncComparisons.equalValues(newRemote.j(), oldLocal.getSynced()) &&
                SyncComparisons.equalValues(newRemote.p(), oldLocal.getHours()) &&
                SyncComparisons.equalValues(newRemote.d(), oldLocal.getMinutes()) &&
                SyncComparisons.equalValues(newRemote.f(), oldLocal.getProjectId()) &&
                SyncComparisons.equalValues(newRemote.i(), oldLocal.getBillable()) &&
                SyncComparisons.listMatches(oldLocal.getTagIds(), newRemote.e()) &&
                SyncComparisons.equalValues(newRemote.o(), oldLocal.getTaskId()) &&
                SyncComparisons.dateMatches(oldLocal.getUpdatedAt(), newRemote.getUpdated()) &&
                SyncComparisons.equalValues(oldLocal.getEtag(), newRemote.getEtag()));
    }

    @Override
    public void fillDefaults(d remote) {
        // A missing o() defaults to the beep ringtone id. The two checks are independent, and both
        // may apply.
        if (remote.o() == null) {
            remote.b(Long.valueOf(RingtoneRegistry.getBeepRingtoneId()));
        } if (remote.j() == null) {
            // A missing j() defaults to false.
            remote.b(Boolean.valueOf(false));
        }
    }
}
