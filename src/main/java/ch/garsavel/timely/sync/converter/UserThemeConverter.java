package ch.garsavel.timely.sync.converter;

import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.db.GoalEntry;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.util.Holder;

import com.google.a.a.f.l;
import com.google.clockuser.model.g;

import java.util.Date;

/**
 * Converts between a local GoalEntry and a remote g. This type has no per-user map, so no user id
 * is needed.
 */
public class UserThemeConverter implements EntityConverter<GoalEntry, g> {

  EtagGenerator etagGenerator;

  public UserThemeConverter(EtagGenerator etagGenerator) {
    this.etagGenerator = etagGenerator;
  }

  @Override public g remoteOf(GoalEntry item) {
    return buildRemote(item, null);
  }

  @Override public GoalEntry createLocal(g remoteItem, ChangeIds.ChangeIdsBuilder changeIdsBuilder) {
    return mergeRecord(null, remoteItem, changeIdsBuilder, null);
  }

  /**
   * This also changes local: completed-at may move forward, and level always takes the new etag.
   */
  @Override public g buildRemote(GoalEntry local, g recycleItem) {
    g remote = new g();
    remote.a(Long.valueOf(local.getId()));
    remote.c(local.getName());
    remote.b(local.getData());
    remote.a(local.getVersion());
    remote.a(new l(local.getCreated()));
    final l localLastModified = new l(local.getCompletedAt());
    // Never move the last modification time back behind the remote one.
    if (recycleItem != null && localLastModified.a() < recycleItem.b().a()) {
      remote.b(recycleItem.b());
      // For example, local 1000 and remote 1500 both become 1500, so the time never goes back.
      local.setCompletedAt(new Date(recycleItem.b().a()));
    } else {
      remote.b(localLastModified);
    }
    String etag = etagGenerator.generate();
    remote.a(etag);
    local.setLevel(etag);
    return remote;
  }

  @Override
  public GoalEntry mergeRecord(GoalEntry existingLocal, g remote, ChangeIds.ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> newSongs) {
    GoalEntry goalEntry = new GoalEntry();
    goalEntry.populate(remote.a().longValue(), remote.i(), remote.f(), remote.d(), new Date(remote.e().a()));
    goalEntry.setCompletedAt(new Date(remote.b().a()));
    goalEntry.setLevel(remote.c());
    // The merged row mirrors the server, so the local flags start cleared.
    goalEntry.setFlagged(false);
    goalEntry.setDirty(false);
    goalEntry.setLocked(false);

    if (existingLocal == null) {
      changeIdsBuilder.addUpdate(UserTheme.class, new UserTheme.Id(remote.a()));
    } else {
      changeIdsBuilder.addInsert(UserTheme.class, new UserTheme.Id(remote.a().longValue()));
    }

    return goalEntry;
  }

  @Override public void deleteLocal(GoalEntry localItem, ChangeIds.ChangeIdsBuilder changeIdsBuilder) {
    changeIdsBuilder.addDelete(UserTheme.class, new UserTheme.Id(localItem.getId()));
  }

  /**
   * Returns true on the first differing field.
   */
  @Override public boolean differs(GoalEntry localItem, g remoteItem) {
    boolean matches = true;
    matches = matches && SyncComparisons.equalValues(Long.valueOf(localItem.getId()), remoteItem.a());
    matches = matches && SyncComparisons.equalValues(localItem.getName(), remoteItem.i());
    matches = matches && SyncComparisons.equalValues(localItem.getData(), remoteItem.f());
    matches = matches && SyncComparisons.equalValues(localItem.getVersion(), remoteItem.d());
    matches = matches && SyncComparisons.dateMatches(localItem.getCompletedAt(), remoteItem.b());
    matches = matches && SyncComparisons.equalValues(localItem.getLevel(), remoteItem.c());
    matches = matches && SyncComparisons.dateMatches(localItem.getCreated(), remoteItem.e());
    return !matches;
  }

  /**
   * This type has no fields that need defaults.
   */
  @Override
  public void fillDefaults(g remote) {
  }

  @Override
  public void applyTimestamp(GoalEntry local) {
  }
}
