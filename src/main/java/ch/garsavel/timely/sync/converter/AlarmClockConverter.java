package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;
import ch.garsavel.timely.db.SyncedSettingsBean;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.time.TimeUtils;
import ch.garsavel.timely.util.CollectionUtils;
import ch.garsavel.timely.util.Holder;

import com.google.a.a.f.l;
import com.google.clockuser.model.a;

import java.util.Date;

/**
 * Converts a SyncedSettingsBean to and from its remote revision. Every outgoing revision gets a
 * fresh etag from etagGenerator.
 */
public class AlarmClockConverter implements EntityConverter<SyncedSettingsBean, a> {
    EtagGenerator etagGenerator;

    public AlarmClockConverter(EtagGenerator etagGenerator) {
        this.etagGenerator = etagGenerator;
    }

    @Override
    public a toRemote(SyncedSettingsBean local) {
        // With no previous revision, the outgoing timestamp is always the local one.
        return buildRemoteRevision(local, null);
    }

    @Override
    public SyncedSettingsBean fromRevision(a remote, ChangeIdsBuilder changeIdsBuilder) {
        // A null oldLocal records this as an entity the local side did not have. changeFlag is
        // null, and merge here never reads it.
        return merge(null, remote, changeIdsBuilder, null);
    }

    @Override
    public a buildRemoteRevision(SyncedSettingsBean local, a lastRemote) {
        a remote = new a();
        remote.a(CollectionUtils.toList(local.getAlarmIds()));
        remote.b(Long.valueOf(local.getId()));
        remote.a(local.getVibrate());
        remote.b(CollectionUtils.toList(local.getDays()));
        remote.b(local.getSilent());
        remote.d(local.getRingtoneId());
        remote.b(new l(local.getStartDate()));
        remote.c(local.getTimerId());
        remote.c(local.getLabel());
        remote.c(local.getSnooze());
        remote.a(local.getNote());
        remote.d(local.getEnabled());
        remote.a(local.getDuration());
        remote.a(local.getVolume());
        l localSaved = new l(local.getUpdatedAt());

        // Never let the modification time fall behind the last remote revision
        if (lastRemote != null && localSaved.a() < lastRemote.getUpdated().a()) {
            remote.a(lastRemote.getUpdated());
            // Example: local at 1000 and last remote at 1500 sends 1500 and moves local to 1500,
            // so both sides carry the same time.
            local.setUpdated(new Date(lastRemote.getUpdated().a()));
        } else {
            remote.a(localSaved);
        }

        // A new etag for every revision is stored on both sides, so hasChanged sees them equal
        // until either side changes again.
        String syncETag = etagGenerator.generate();

        remote.b(syncETag);
        local.setTitle(syncETag);
        return remote;
    }

    @Override
    public SyncedSettingsBean merge(SyncedSettingsBean oldLocal, a newRemote, ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> changeFlag) {
        // The new bean is built from the remote alone. oldLocal only selects the kind of change
        // recorded and may be null.
        SyncedSettingsBean local = new SyncedSettingsBean();

        // new Date(q().a()) requires the remote start date to be non-null.
        local.populate(newRemote.getId(), CollectionUtils.toArray(newRemote.e(), Long.class), newRemote.f(),
                CollectionUtils.toArray(newRemote.i(), Boolean.class), newRemote.j(),
                newRemote.p(), new Date(newRemote.q().a()), newRemote.n(),
                newRemote.r(), newRemote.s(), newRemote.m(), newRemote.t(),
                newRemote.d(), newRemote.o());
        local.setUpdated(new Date(newRemote.getUpdated().a()));
        local.setTitle(newRemote.getEtag());

        // These three flags are reset after populate, so the merged bean never takes them from the
        // remote.
        local.setPinned(false);
        local.setEnabled(false);
        local.setShown(false);

        if (oldLocal == null) {
            // local doesn't know about this one
            changeIdsBuilder.addUpdate(AlarmClock.class, new AlarmClock.Id(newRemote.getId()));
        } else {
            changeIdsBuilder.addInsert(AlarmClock.class, new AlarmClock.Id(newRemote.getId().longValue()));
        }

        return local;
    }

    @Override
    public void recordDeleted(SyncedSettingsBean local, ChangeIdsBuilder changeIdsBuilder) {
        changeIdsBuilder.addDelete(AlarmClock.class, new AlarmClock.Id(local.getId()));
    }

    @Override
    public boolean hasChanged(SyncedSettingsBean oldLocal, a newRemote) {
        // True if any single field differs. The updated time and the etag are compared as well, so
        // only a revision whose values were written back on both sides counts as unchanged.
        return !(SyncComparisons.listMatches(oldLocal.getAlarmIds(), newRemote.e()) &&
                SyncComparisons.equalValues(oldLocal.getId(), newRemote.getId()) &&
                SyncComparisons.equalValues(oldLocal.getVibrate(), newRemote.f()) &&
                SyncComparisons.listMatches(oldLocal.getDays(), newRemote.i()) &&
                SyncComparisons.equalValues(oldLocal.getSilent(), newRemote.j()) &&
                SyncComparisons.dateMatches(oldLocal.getUpdatedAt(), newRemote.getUpdated()) &&
                SyncComparisons.equalValues(oldLocal.getRingtoneId(), newRemote.p()) &&
                SyncComparisons.dateMatches(oldLocal.getStartDate(), newRemote.q()) &&
                SyncComparisons.equalValues(oldLocal.getTimerId(), newRemote.n()) &&
                SyncComparisons.equalValues(oldLocal.getLabel(), newRemote.r()) &&
                SyncComparisons.equalValues(oldLocal.getSnooze(), newRemote.s()) &&
                SyncComparisons.equalValues(oldLocal.getNote(), newRemote.m()) &&
                SyncComparisons.equalValues(oldLocal.getEnabled(), newRemote.t()) &&
                SyncComparisons.equalValues(oldLocal.getDuration(), newRemote.d()) &&
                SyncComparisons.equalValues(oldLocal.getEtag(), newRemote.getEtag()) &&
                SyncComparisons.equalValues(oldLocal.getVolume(), newRemote.o()));
    }

    @Override
    public void fillDefaults(a remote) {
        // A remote with no m() value, which is compared against the note, gets an empty string
        // instead of null.
        if (remote.m() == null) {
            remote.a("");
        }
    }

    @Override
    public void convertTimeZone(SyncedSettingsBean local) {
        // Only the note is adjusted here, by passing it through TimeUtils.truncateString.
        local.setNote(TimeUtils.truncateString(local.getNote()));
    }
}
