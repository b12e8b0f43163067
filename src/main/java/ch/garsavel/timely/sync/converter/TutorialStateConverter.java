/*
 * Syncs the single tutorial-progress record between the local TutorialBean and the remote
 * TutorialState. buildRemoteRevision copies the six need-tutorial flags out and keeps the
 * modification time from falling behind the last remote revision. It also puts one new etag on
 * both the revision and the local bean. merge builds a new clean bean from the remote flags, keeps
 * the row id of the existing bean, and always records an update under
 * TutorialManagerState.ID_GENERATOR. A missing remote flag is read as false both in merge and in
 * hasChanged, so the two agree on null.
 */
package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.data.ChangeIds.ChangeIdsBuilder;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.tutorial.TutorialBean;
import ch.garsavel.timely.tutorial.TutorialManagerState;
import ch.garsavel.timely.util.Holder;

import com.google.api.client.util.DateTime;
import com.google.api.services.userendpoint.model.TutorialState;

import java.util.Date;

public class TutorialStateConverter implements SyncHandler<TutorialBean, TutorialState> {
    /**
     * Supplies the etag put on each outgoing revision and on the local bean.
     */
    private EtagGenerator etagGenerator;

    public TutorialStateConverter(EtagGenerator etagGenerator) {
        this.etagGenerator = etagGenerator;
    }

    @Override
    public TutorialState buildRemoteRevision(TutorialBean local, TutorialState lastRemote) {
        TutorialState remote = new TutorialState();
        remote.setNeedsChallengePreviewTutorial(local.getNeedsChallengePreviewTutorial());
        remote.setNeedsSetTutorial(local.getNeedsSetTutorial());
        remote.setNeedsSwipeTutorial(local.getNeedsSwipeTutorial());
        remote.setNeedsTapTutorialMinus(local.getNeedsTapMinusTutorial());
        remote.setNeedsTapTutorialPlus(local.getNeedsTapPlusTutorial());
        remote.setNeedsAlarmDetailTutorial(local.getNeedsAlarmDetailTutorial());
        DateTime localSaved = new DateTime(local.getUpdatedAt());

        // Never let the modification time fall behind the last remote revision
        if (lastRemote != null && localSaved.getValue() < lastRemote.getUpdated().getValue()) {
            // Example: a local time of 3000 ms against a last remote time of 4000 ms sends 4000
            // and moves the local time to 4000; equal times take the else branch.
            remote.setLastModified(lastRemote.getUpdated());
            local.setLastModified(new Date(lastRemote.getUpdated().getValue()));
        } else {
            remote.setLastModified(localSaved);
        }

        // The same new etag becomes the revision's synced etag and the local sync etag.
        String syncETag = etagGenerator.generate();
        remote.setSyncedEtag(syncETag);
        local.setSyncETag(syncETag);
        return remote;
    }

    @Override
    public TutorialBean merge(TutorialBean oldLocal, TutorialState newRemote, ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> changeFlag) {
        // oldLocal must be non-null because its row id is carried over; everything else comes from
        // newRemote.
        TutorialBean local = new TutorialBean();

        local.setRowId(oldLocal.getRowId());
        // Null remote flags become false instead of failing on unboxing.
        local.setNeedsChallengePreviewTutorial(unboxOrFalse(newRemote.getNeedsChallengePreviewTutorial()));
        local.setNeedsSetTutorial(unboxOrFalse(newRemote.getNeedsSetTutorial()));
        local.setNeedsSwipeTutorial(unboxOrFalse(newRemote.getNeedsSwipeTutorial()));
        local.setNeedsTapMinusTutorial(unboxOrFalse(newRemote.getNeedsTapTutorialMinus()));
        local.setNeedsTapPlusTutorial(unboxOrFalse(newRemote.getNeedsTapTutorialPlus()));
        local.setNeedsAlarmDetailTutorial(unboxOrFalse(newRemote.getNeedsAlarmDetailTutorial()));

        // The merged bean matches the server, so it is not dirty.
        local.setDirty(false);

        local.setLastModified(new Date(newRemote.getUpdated().getValue()));
        local.setSyncETag(newRemote.getEtag());
        // Always reported as an update under TutorialManagerState.ID_GENERATOR.
        changeIdsBuilder.addUpdate(TutorialManagerState.class, TutorialManagerState.ID_GENERATOR);
        return local;
    }

    /**
     * Maps a null Boolean to false and unboxes any other value.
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
    public boolean hasChanged(TutorialBean oldLocal, TutorialState newRemote) {
        // Each local flag is compared with the remote flag read through unboxOrFalse, so a remote
        // null and a local false count as equal; the update time and etag must match as well.
        return !(oldLocal.getNeedsChallengePreviewTutorial() == unboxOrFalse(newRemote.getNeedsChallengePreviewTutorial()) &&
                oldLocal.getNeedsSetTutorial() == unboxOrFalse(newRemote.getNeedsSetTutorial()) &&
                oldLocal.getNeedsSwipeTutorial() == unboxOrFalse(newRemote.getNeedsSwipeTutorial()) &&
                oldLocal.getNeedsTapMinusTutorial() == unboxOrFalse(newRemote.getNeedsTapTutorialMinus()) &&
                oldLocal.getNeedsTapPlusTutorial() == unboxOrFalse(newRemote.getNeedsTapTutorialPlus()) &&
                oldLocal.getNeedsAlarmDetailTutorial() == unboxOrFalse(newRemote.getNeedsAlarmDetailTutorial()) &&
                SyncComparisons.dateMatches(oldLocal.getUpdatedAt(), newRemote.getUpdated()) &&
                SyncComparisons.equalValues(oldLocal.getEtag(), newRemote.getEtag()));
    }

    @Override
    public void fillDefaults(TutorialState remote) {
        // no-op
    }
}
