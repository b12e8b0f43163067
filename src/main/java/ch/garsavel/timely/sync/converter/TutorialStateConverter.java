package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.tutorial.TutorialBean;
import ch.garsavel.timely.tutorial.TutorialManagerState;
import ch.garsavel.timely.util.Holder;

import com.google.a.a.f.l;
import com.google.clockuser.model.e;

import java.util.Date;

/**
 * Syncs the single tutorial state record: six boolean flags plus updated time and etag.
 */
public class TutorialStateConverter implements SyncHandler<TutorialBean, e> {
    private EtagGenerator etagGenerator;

    public TutorialStateConverter(EtagGenerator etagGenerator) {
        this.etagGenerator = etagGenerator;
    }

    @Override
    public e buildRemoteRevision(TutorialBean local, e lastRemote) {
        e remote = new e();
        // Setters a through f pair, in order, with the getters a, d, e, f, i and j that merge and
        // hasChanged read.
        remote.a(local.getNeedsChallengePreviewTutorial());
        remote.b(local.getNeedsSetTutorial());
        remote.c(local.getNeedsSwipeTutorial());
        remote.d(local.getNeedsTapMinusTutorial());
        remote.e(local.getNeedsTapPlusTutorial());
        remote.f(local.getNeedsAlarmDetailTutorial());
        l localSaved = new l(local.getUpdatedAt());

        // Never let the modification time fall behind the last remote revision
        if (lastRemote != null && localSaved.a() < lastRemote.getUpdated().a()) {
            remote.a(lastRemote.getUpdated());
            // Example: local at 1000 and last remote at 1500 sends 1500 and stores it as last
            // modified.
            local.setLastModified(new Date(lastRemote.getUpdated().a()));
        } else {
            remote.a(localSaved);
        }

        String syncETag = etagGenerator.generate();
        // A fresh etag, also stored on local through setSyncETag.
        remote.a(syncETag);
        local.setSyncETag(syncETag);
        return remote;
    }

    @Override
    public TutorialBean merge(TutorialBean oldLocal, e newRemote, ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> changeFlag) {
        TutorialBean local = new TutorialBean();

        // oldLocal must be non-null. Only its row id is carried over.
        local.setRowId(oldLocal.getRowId());
        // Remote flags that are null count as false.
        local.setNeedsChallengePreviewTutorial(unboxOrFalse(newRemote.a()));
        local.setNeedsSetTutorial(unboxOrFalse(newRemote.d()));
        local.setNeedsSwipeTutorial(unboxOrFalse(newRemote.e()));
        local.setNeedsTapMinusTutorial(unboxOrFalse(newRemote.f()));
        local.setNeedsTapPlusTutorial(unboxOrFalse(newRemote.i()));
        local.setNeedsAlarmDetailTutorial(unboxOrFalse(newRemote.j()));

        // The merged state comes straight from the remote, so it starts out not dirty.
        local.setDirty(false);

        local.setLastModified(new Date(newRemote.getUpdated().a()));
        local.setSyncETag(newRemote.getEtag());
        // Always reported as an insert under TutorialManagerState.ID_GENERATOR.
        changeIdsBuilder.addInsert(TutorialManagerState.class, TutorialManagerState.ID_GENERATOR);
        return local;
    }

    /**
     * A missing flag reads as false.
     */
    private boolean unboxOrFalse(Boolean bool) {
        if (bool != null) {
            return bool;
        } else {
            return false;
        }
    }

    @Override
    public void convertTimeZone(TutorialBean local) {
        // no-op
    }

    @Override
    public boolean hasChanged(TutorialBean oldLocal, e newRemote) {
        // Uses the same null-as-false rule as merge, so a null remote flag against a false local
        // flag is no change.
        return !(oldLocal.getNeedsChallengePreviewTutorial() == unboxOrFalse(newRemote.a()) &&
                oldLocal.getNeedsSetTutorial() == unboxOrFalse(newRemote.d()) &&
                oldLocal.getNeedsSwipeTutorial() == unboxOrFalse(newRemote.e()) &&
                oldLocal.getNeedsTapMinusTutorial() == unboxOrFalse(newRemote.f()) &&
                oldLocal.getNeedsTapPlusTutorial() == unboxOrFalse(newRemote.i()) &&
                oldLocal.getNeedsAlarmDetailTutorial() == unboxOrFalse(newRemote.j()) &&
                SyncComparisons.dateMatches(oldLocal.getUpdatedAt(), newRemote.getUpdated()) &&
                SyncComparisons.equalValues(oldLocal.getEtag(), newRemote.getEtag()));
    }

    @Override
    public void fillDefaults(e remote) {
        // no-op
    }
}
