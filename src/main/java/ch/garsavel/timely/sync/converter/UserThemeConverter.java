/*
 * Converts between a local GoalEntry and a remote UserTheme during sync, mapping the three colours
 * to top, middle and bottom. buildRemoteRevision copies local fields into a new remote, keeps the
 * later update time and writes one new etag into both objects. merge rebuilds a clean GoalEntry
 * only from the remote and uses the existing local item only to choose between recording an insert
 * and an update. fillDefaults and convertTimeZone do nothing for this type.
 */
package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.db.GoalEntry;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.util.Holder;

import com.google.api.client.util.DateTime;
import com.google.api.services.userendpoint.model.UserTheme;

import java.util.Date;

/**
 * Converts between a local GoalEntry and a remote UserTheme. This type has no per-user map, so no user id
 * is needed.
 */
public class UserThemeConverter implements EntityConverter<GoalEntry, UserTheme> {

  EtagGenerator etagGenerator;

  public UserThemeConverter(EtagGenerator etagGenerator) {
    this.etagGenerator = etagGenerator;
  }

  @Override public UserTheme toRemote(GoalEntry item) {
    // With no earlier remote, the local update time is used as is.
    return buildRemoteRevision(item, null);
  }

  @Override public GoalEntry fromRevision(UserTheme remoteItem, ChangeIds.ChangeIdsBuilder changeIdsBuilder) {
    // The holder is null; merge never reads it.
    return merge(null, remoteItem, changeIdsBuilder, null);
  }

  /**
   * This also changes local: lastModified may move forward, and syncedEtag always takes the new etag.
   */
  @Override public UserTheme buildRemoteRevision(GoalEntry local, UserTheme recycleItem) {
    UserTheme remote = new UserTheme();
    remote.setId(Long.valueOf(local.getId()));
    // Top, middle and bottom colours map one to one.
    remote.setTop(local.getTopColor());
    remote.setMiddle(local.getMiddleColor());
    remote.setBottom(local.getBottomColor());
    remote.setCreated(new DateTime(local.getCreatedAt()));
    final DateTime localLastModified = new DateTime(local.getUpdatedAt());
    // Never move the last modification time back behind the remote one.
    if (recycleItem != null && localLastModified.getValue() < recycleItem.getUpdated().getValue()) {
      remote.setLastModified(recycleItem.getUpdated());
      local.setLastModified(new Date(recycleItem.getUpdated().getValue()));
    } else {
      remote.setLastModified(localLastModified);
    }
    // The same etag is stored in the remote revision and in the local entry.
    String etag = etagGenerator.generate();
    remote.setSyncedEtag(etag);
    local.setSyncedEtag(etag);
    return remote;
  }

  @Override
  public GoalEntry merge(GoalEntry existingLocal, UserTheme remote, ChangeIds.ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> newSongs) {
    // The remote replaces the local contents completely; the holder argument is not used.
    GoalEntry themeEntry = new GoalEntry();
    themeEntry.populate(remote.getId().longValue(), remote.getTop(), remote.getMiddle(), remote.getBottom(), new Date(remote.getCreated().getValue()));
    themeEntry.setLastModified(new Date(remote.getUpdated().getValue()));
    themeEntry.setSyncedEtag(remote.getEtag());
    themeEntry.setDeleted(false);
    themeEntry.setInserted(false);
    // The rebuilt entry matches the server, so all pending-change flags are cleared.
    themeEntry.setDirty(false);

    // Whether a local entry already existed decides if the change is recorded as an insert or an
    // update.
    if (existingLocal == null) {
      changeIdsBuilder.addInsert(ch.garsavel.timely.data.UserTheme.class, new ch.garsavel.timely.data.UserTheme.Id(remote.getId()));
    } else {
      changeIdsBuilder.addUpdate(ch.garsavel.timely.data.UserTheme.class, new ch.garsavel.timely.data.UserTheme.Id(remote.getId().longValue()));
    }

    return themeEntry;
  }

  @Override public void recordDeleted(GoalEntry localItem, ChangeIds.ChangeIdsBuilder changeIdsBuilder) {
    // Records the deletion by the entry's id.
    changeIdsBuilder.addDelete(ch.garsavel.timely.data.UserTheme.class, new ch.garsavel.timely.data.UserTheme.Id(localItem.getId()));
  }

  @Override public boolean hasChanged(GoalEntry localItem, UserTheme remoteItem) {
    // The seven checks short-circuit, and any difference makes the method return true.
    boolean matches = true;
    matches = matches && SyncComparisons.equalValues(Long.valueOf(localItem.getId()), remoteItem.getId());
    matches = matches && SyncComparisons.equalValues(localItem.getTopColor(), remoteItem.getTop());
    matches = matches && SyncComparisons.equalValues(localItem.getMiddleColor(), remoteItem.getMiddle());
    matches = matches && SyncComparisons.equalValues(localItem.getBottomColor(), remoteItem.getBottom());
    matches = matches && SyncComparisons.dateMatches(localItem.getUpdatedAt(), remoteItem.getUpdated());
    matches = matches && SyncComparisons.equalValues(localItem.getEtag(), remoteItem.getEtag());
    matches = matches && SyncComparisons.dateMatches(localItem.getCreatedAt(), remoteItem.getCreated());
    return !matches;
  }

  @Override
  public void fillDefaults(UserTheme remote) {
  }

  @Override
  public void convertTimeZone(GoalEntry local) {
  }
}
