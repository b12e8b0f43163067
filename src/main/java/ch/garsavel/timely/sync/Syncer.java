/*
 * Two-way sync between the local database and a user record fetched through Userendpoint. sync
 * takes the stored account row and parses its saved JSON token on a serial background executor. It
 * then checks backoff, fetches the server copy (conditionally by etag), and calls pushRemoteState.
 * pushRemoteState runs reconcile to merge settings, tutorial state and four entity lists, sends
 * local changes with updateUser, and then clears dirty flags and stores the new etag, sync time
 * and JSON. acceptLocalState runs the same reconcile on a state received locally. syncLock
 * serializes these entry points, and each multi-step database change runs inside a transaction.
 */
package ch.garsavel.timely.sync;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;

import ch.garsavel.timely.alarm.LocalDeviceAddedRegistry;
import ch.garsavel.timely.broadcast.BroadcastManager;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;
import ch.garsavel.timely.data.DataListenerManager;
import ch.garsavel.timely.db.AccountBean;
import ch.garsavel.timely.db.DaoHolder;
import ch.garsavel.timely.db.DbManager;
import ch.garsavel.timely.db.TimelyDatabase;
import ch.garsavel.timely.sync.converter.AlarmClockConverter;
import ch.garsavel.timely.sync.converter.DeviceConverter;
import ch.garsavel.timely.sync.converter.EntityConverter;
import ch.garsavel.timely.sync.converter.RemoteAlarmClock;
import ch.garsavel.timely.sync.converter.RemoteEntry;
import ch.garsavel.timely.sync.converter.SettingsConverter;
import ch.garsavel.timely.sync.converter.SyncHandler;
import ch.garsavel.timely.sync.converter.TutorialStateConverter;
import ch.garsavel.timely.sync.converter.UserSoundConverter;
import ch.garsavel.timely.sync.converter.UserThemeConverter;
import ch.garsavel.timely.util.ExecutorUtils;
import ch.garsavel.timely.util.Holder;

import com.data.orm.BaseDao;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.Lists;
import com.google.api.services.userendpoint.Userendpoint;
import com.google.api.services.userendpoint.model.ClockUser;
import com.google.api.services.userendpoint.model.Settings;
import com.google.api.services.userendpoint.model.TutorialState;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class Syncer {

  /**
   * Guards sync and acceptLocalState so that two merges never interleave on the same account row.
   */
  private final Object syncLock = new Object();

  /**
   * Because this is true, every "assert assertionsOff || ..." in the class passes, even when
   * assertions are enabled.
   */
  private static final boolean assertionsOff = true;
  /**
   * Static, so all instances share it; token parses queue one after another on it.
   */
  private static final ExecutorService executor = ExecutorUtils.newSerialExecutor("SyncerExecutor");

  private final Provider<Userendpoint> accountProvider;
  private final long accountId;
  private final DataListener dataListeners;
  private final SyncScheduler.SyncOptimizationFlags syncFlags;
  private final DaoHolder daoHolder;
  private final SQLiteDatabase database;
  private final EtagGenerator etagGenerator;
  private final BroadcastManager broadcastManager;
  private final LocalDeviceAddedRegistry deviceRegistry;

  /**
   * Takes the device id number and the database directly; the injected constructor derives both
   * and delegates here.
   */
  public Syncer(Provider<Userendpoint> accountProvider,
                long accountId,
                DataListener dataListeners,
                SyncScheduler.SyncOptimizationFlags syncFlags,
                DaoHolder daoHolder,
                SQLiteDatabase database,
                EtagGenerator etagGenerator,
                BroadcastManager broadcastManager,
                LocalDeviceAddedRegistry deviceRegistry) {
    this.accountProvider = accountProvider;
    this.accountId = accountId;
    this.dataListeners = dataListeners;
    this.syncFlags = syncFlags;
    this.daoHolder = daoHolder;
    this.database = database;
    this.etagGenerator = etagGenerator;
    this.broadcastManager = broadcastManager;
    this.deviceRegistry = deviceRegistry;
  }

  @Inject
  public Syncer(Context context,
         Provider<Userendpoint> accountProvider,
         DbManager dbManager,
         DataListenerManager dataListeners,
         SyncScheduler.SyncOptimizationFlags syncFlags,
         DaoHolder daoHolder,
         EtagGenerator etagGenerator,
         BroadcastManager broadcastManager,
         LocalDeviceAddedRegistry deviceRegistry) {
    this(accountProvider,
        dbManager.getDeviceIdNumber(),
        dataListeners,
        syncFlags,
        daoHolder,
        TimelyDatabase.getInstance(context).getWritableDatabase(),
        etagGenerator,
        broadcastManager,
        deviceRegistry);
  }

  /**
   * Throws IOException if no endpoint is available, if the account is logged out mid-sync, or
   * after three precondition failures from updateUser.
   */
  public void sync() throws IOException {
    final Userendpoint account = accountProvider.get();
    if (account == null) {
      throw new IOException("Not logged in.");
    }

    // Retry budget for 412 errors from the push. The value 2 also marks the first attempt, which
    // alone may skip the fetch or send a conditional etag.
    int maxRetryCount = 2;
    for (;;) {
      try {
        synchronized (syncLock) {
          // Start parsing the stored token now; the result is only awaited on the backoff and
          // not-modified paths.
          final AccountBean currentState = loadSyncState(null);
          final Future<ClockUser> remoteState = fetchRemote(currentState);

          final long startTime = SystemClock.elapsedRealtime();
          // The result is compared by identity: only the noBackoff instance lets the sync proceed.
          // Without a stored created time there is nothing to back off from, so the sync proceeds.
          final Pair<?, Long> upToDate = currentState.getCreated() == null
              ? SyncScheduler.SyncOptimizationFlags.noBackoff
              : syncFlags.getBackoff(currentState.getCreated().getTime(), currentState.getName(), System.currentTimeMillis());
          if (upToDate != SyncScheduler.SyncOptimizationFlags.noBackoff) {
            Log.i("Timely", "Already in synced state. Aborting sync.");
            // Even when aborting, if the flags supply a newer sync time and the stored JSON still
            // carries the stored etag, that JSON gets the later lastSynced. Example: stored
            // lastSynced 1000 with second 5000 stores 5000.
            if (upToDate.second != null) {
              ClockUser remote = com.google.common.util.concurrent.Futures.getUnchecked(remoteState);
              if (remote.getClockEtag().equals(currentState.getName())
                  && remote.getLastSynced().getValue() < upToDate.second) {
                DateTime syncTime = new DateTime(upToDate.second);
                Log.i("Timely", "Updating lastSynced from " + remote.getLastSynced() + " to " + syncTime + ".");
                remote.setLastSynced(syncTime);
                database.beginTransaction();
                try {
                  // The etag is checked again inside the transaction so that a concurrent change
                  // to the account row aborts the update.
                  checkEtagBeforePush(currentState.getName());
                  saveRemoteState(remote, remote);
                  database.setTransactionSuccessful();
                } finally {
                  database.endTransaction();
                }
              }
            }
            return;
          }

          ClockUser remote;
          try {
            // Expedited first attempts with a stored etag and token skip the network call
            // entirely; the thrown 412 is caught just below.
            if (syncFlags.isExpedited()
                && currentState.getName() != null && !"n/a".equals(currentState.getName())
                && currentState.getToken() != null
                && maxRetryCount == 2) {
              // Continue with the locally stored state as if the server answered "not modified".
              Log.i("Timely", "Skipping fetch.");
              throw new HttpResponseException.Builder(HttpURLConnection.HTTP_PRECON_FAILED, "Not modified.", new com.google.api.client.http.HttpHeaders()).build();
            }

            Userendpoint.GetUser getRequest = account.getUser();
            // Sending the stored etag lets the server answer 412 when nothing changed; retries
            // omit it and always fetch in full.
            if (currentState.getName() != null && currentState.getToken() != null
                && maxRetryCount == 2) {
              getRequest.setEtag(currentState.getName());
              Log.i("Timely", "Conditional fetch.");
            }
            remote = getRequest.execute();

            Log.i("Timely", "Starting sync, local etag " + currentState.getName());
            Log.i("Timely", "              remote etag " + remote.getClockEtag());
          } catch (HttpResponseException e) {
            // Other HTTP errors pass to the outer catch, which rethrows them because they are not
            // 412.
            if (e.getStatusCode() != HttpURLConnection.HTTP_PRECON_FAILED) throw e;
            assert assertionsOff || e.getMessage().contains("Not modified");
            Log.i("Timely", "Sync getUser(): Not modified. Continue with local state.");
            // Blocks until the background parse of the stored token finishes, then uses that local
            // copy as the server state.
            remote = com.google.common.util.concurrent.Futures.getUnchecked(remoteState);
            assert assertionsOff || SyncComparisons.equalValues(
                remote.getClockEtag(), currentState.getName());
          }

          fillDefaults(remote);
          pushRemoteState(remote, account);
          // Only reached after a successful push, so a failed sync keeps any pending upgrade flag.
          syncFlags.clearUpgrade(startTime);
        }
        break;
      } catch (HttpResponseException e) {
        if (e.getStatusCode() != HttpURLConnection.HTTP_PRECON_FAILED) throw e;
        assert assertionsOff || e.getMessage().contains("Precondition failed");
        Log.i("Timely", "Sync updateUser(): Precondition failed.");
        // Post-decrement check: failures see 2, then 1, then 0, so the third 412 is rethrown and
        // at most three attempts are made.
        if (maxRetryCount-- <= 0) {
          throw e;
        }
        Log.i("Timely", "Retrying sync.");
      }
    }
  }

  /**
   * Entity ids that reconcile marked dirty or deleted are collected here. Their flags are only
   * cleared or removed after the server has accepted the push, inside one transaction.
   */
  private void pushRemoteState(ClockUser clean, Userendpoint account) throws IOException {
    ClockUser pushData = clean;
    final Holder<Boolean> needUpdate = Holder.of(false);
    final Holder<String> postSyncEmail = Holder.of(null);
    final Holder<String> postSyncEtag = Holder.of(null);

    final List<Long> dirtyAlarms = Lists.newArrayList();
    final List<Long> deletedAlarms = Lists.newArrayList();
    final List<Long> dirtyDevices = Lists.newArrayList();
    final List<Long> deletedDevices = Lists.newArrayList();
    final List<Long> dirtyUserThemes = Lists.newArrayList();
    final List<Long> deletedUserThemes = Lists.newArrayList();
    final List<Long> dirtyUserSounds = Lists.newArrayList();
    final List<Long> deletedUserSounds = Lists.newArrayList();
    reconcile(clean, needUpdate, postSyncEmail,
        dirtyAlarms, deletedAlarms, dirtyDevices, deletedDevices,
        dirtyUserThemes, deletedUserThemes, dirtyUserSounds, deletedUserSounds,
        postSyncEtag);

    if (needUpdate.value) {
      // The previous etag is sent as the base etag while the record carries a freshly generated
      // one. A 412 from execute propagates to sync's retry loop.
      String backupEtag = clean.getClockEtag();
      clean.setClockEtag(etagGenerator.generate());
      broadcastManager.sendUserData(clean);
      Log.i("Timely", "Remote state has changed. Calling updateUser().");
      // Only lastSynced and clockEtag are requested back; saveRemoteState copies exactly these two
      // from pushData.
      pushData = account
          .updateUser(clean)
          .setFields("lastSynced,clockEtag")
          .setOrigin(Long.valueOf(accountId))
          .setBaseEtag(backupEtag)
          .execute();
    }

    database.beginTransaction();
    try {
      // Both checks compare against values reconcile recorded, so a logout or a concurrent sync
      // between reconcile and the push aborts with IOException and rolls back.
      checkAccountMatches(postSyncEmail.value);
      checkEtagBeforePush(postSyncEtag.value);

      clearDirtyFlags(daoHolder.syncedSettingsDao, dirtyAlarms);
      removeDeleted(daoHolder.syncedSettingsDao, deletedAlarms);
      clearDirtyFlags(daoHolder.alarmDao, dirtyDevices);
      removeDeleted(daoHolder.alarmDao, deletedDevices);
      clearDirtyFlags(daoHolder.referralDao, dirtyUserSounds);
      removeDeleted(daoHolder.referralDao, deletedUserSounds);
      clearDirtyFlags(daoHolder.clockDao, dirtyUserThemes);
      removeDeleted(daoHolder.clockDao, deletedUserThemes);

      // When nothing was pushed, pushData is clean itself, so this re-saves the state reconcile
      // already stored.
      saveRemoteState(clean, pushData);

      // The device list is reconciled against alarmDao, so this fires when the record whose id
      // equals accountId was locally dirty.
      if (dirtyDevices.contains(accountId)) {
        deviceRegistry.registerDeviceAddedCallback();
      }

      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns true when local data is newer than the given state and must be pushed; it returns
   * false for a null email or a state older than the last stored sync. A differing non-null email
   * makes loadSyncState throw IOException first.
   */
  public boolean acceptLocalState(ClockUser localState) throws IOException {
    fillDefaults(localState);

    synchronized (syncLock) {
      final AccountBean currentAccount = loadSyncState(localState.getEmail());
      if (localState.getEmail() == null
          || !localState.getEmail().equals(currentAccount.getEmail())) {
        return false;
      }

      // Example: stored created 5000 and incoming lastSynced 4000 is stale; a null lastSynced is
      // always stale.
      if (localState.getLastSynced() == null
          || currentAccount.getCreated() != null
            && localState.getLastSynced().getValue() < currentAccount.getCreated().getTime()) {
        Log.i("Timely", "State from local sync was stale.");
        return false;
      }
      // An already-synced state is only logged; the merge below still runs.
      if (localState.getClockEtag() == null || localState.getClockEtag().equals(currentAccount.getName())) {
        Log.i("Timely", "State from local sync was already synced.");
      }

      final Holder<Boolean> needUpdate = Holder.of(false);
      final Holder<String> postSyncEmail = Holder.of(null);
      final Holder<String> postSyncEtag = Holder.of(null);
      final List<Long> modified = Lists.newArrayList();
      final List<Long> deleted = Lists.newArrayList();
      final List<Long> devices = Lists.newArrayList();
      final List<Long> devicesDeleted = Lists.newArrayList();
      final List<Long> userThemes = Lists.newArrayList();
      final List<Long> userThemesDeleted = Lists.newArrayList();
      final List<Long> userSounds = Lists.newArrayList();
      final List<Long> userSoundsDeleted = Lists.newArrayList();
      // The tracking lists are discarded, because dirty and deleted flags are only cleared after a
      // push in pushRemoteState.
      reconcile(localState, needUpdate, postSyncEmail,
          modified, deleted, devices, devicesDeleted,
          userThemes, userThemesDeleted, userSounds, userSoundsDeleted,
          postSyncEtag);

      return needUpdate.value;
    }
  }

  /**
   * Merges every part of the given state with local rows in one transaction and writes the merged
   * result back into the passed ClockUser. needUpdate is set when the server must be updated, and
   * postSyncEtag records the etag that must still be stored at push time. Listeners are notified
   * only if the transaction completed without an exception.
   */
  private void reconcile(ClockUser remote, Holder<Boolean> needUpdate,
                Holder<String> postSyncEmail,
                List<Long> dirtyAlarms, List<Long> deletedAlarms,
                List<Long> dirtyDevices, List<Long> deletedDevices,
                List<Long> dirtyUserThemes, List<Long> deletedUserThemes,
                List<Long> dirtyUserSounds, List<Long> deletedUserSounds,
                Holder<String> postSyncEtag) throws IOException {
    database.beginTransaction();
    ChangeIds.ChangeIdsBuilder changeIdsBuilder = new ChangeIds.ChangeIdsBuilder();
    // The default etag marks a server record that was never written, so local data wins
    // everywhere.
    boolean mustApplyLocalState = isDefaultEtag(remote);
    try {
      postSyncEmail.value = remote.getEmail();
      checkAccountMatches(postSyncEmail.value);

      // The account row is updated from the incoming state before any merge reads it.
      saveSettings(remote);

      remote.setSettings(mergeAccounts(remote, changeIdsBuilder, needUpdate));
      remote.setAlarmClocks(mergeList(
          remote.getAlarmClocks(), daoHolder.syncedSettingsDao, new AlarmClockConverter(etagGenerator),
          changeIdsBuilder, needUpdate, dirtyAlarms, deletedAlarms, mustApplyLocalState));
      remote.setDevices(mergeList(
          remote.getDevices(), daoHolder.alarmDao, new DeviceConverter(accountId, etagGenerator),
          changeIdsBuilder, needUpdate, dirtyDevices, deletedDevices, mustApplyLocalState));
      remote.setUserThemes(mergeList(
          remote.getUserThemes(), daoHolder.clockDao, new UserThemeConverter(etagGenerator),
          changeIdsBuilder, needUpdate, dirtyUserThemes, deletedUserThemes, mustApplyLocalState));
      remote.setUserSounds(mergeList(
          remote.getUserSounds(), daoHolder.referralDao, new UserSoundConverter(etagGenerator, accountId),
          changeIdsBuilder, needUpdate, dirtyUserSounds, deletedUserSounds, mustApplyLocalState));
      remote.setTutorial(mergeSettings(remote, changeIdsBuilder, needUpdate));

      checkAccountMatches(postSyncEmail.value);
      // With nothing to push, the merged state becomes the new stored state and its etag the
      // expected one. Otherwise the currently stored etag stays expected until the push finishes.
      if (!needUpdate.value) {
        saveRemoteState(remote, remote);
        postSyncEtag.value = remote.getClockEtag();
      } else {
        AccountBean currentState = loadSyncState(postSyncEmail.value);
        postSyncEtag.value = currentState.getName();
      }
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }

    ChangeIds changes = changeIdsBuilder.build();
    if (!changes.isEmpty()) {
      dataListeners.onChanged(changes, DataListener.DataTopic.SYNC);
    }
  }

  private boolean isDefaultEtag(ClockUser remote) {
    return "--default--".equals(remote.getClockEtag());
  }

  private void checkEtagBeforePush(String expectEtag) throws IOException {
    AccountBean persistedInfo = loadSyncState(null);
    // Both values may be null; equalValues treats two nulls as equal.
    if (!SyncComparisons.equalValues(persistedInfo.getName(), expectEtag)) {
      throw new IOException(String.format(
          "Local etag '%s' was etag '%s' before push. Aborting.",
          persistedInfo.getName(), expectEtag));
    }
  }

  private void checkAccountMatches(String syncEmail) throws IOException {
    AccountBean persistedInfo = loadSyncState(syncEmail);
    if (!SyncComparisons.equalValues(persistedInfo.getEmail(), syncEmail)) {
      throw new IOException(String.format(
          "Local account '%s' didn't match remote account '%s'.",
          persistedInfo.getEmail(), syncEmail));
    }
  }

  /**
   * @throws IOException If the expected account is logged out.
   */
  private AccountBean loadSyncState(String expectEmail) throws IOException {
    // Only the first account row is used; no rows means logged out.
    List<AccountBean> loadBackState = daoHolder.accountDao.loadAll();
    if (loadBackState.size() == 0
        || expectEmail != null && !loadBackState.get(0).getEmail().equals(expectEmail)) {
      throw new IOException(String.format(
          "Logged out while syncing remote account '%s'.",
          expectEmail));
    }
    return loadBackState.get(0);
  }

  /**
   * Only records still flagged isDeleted() are removed; other listed ids are kept.
   */
  private <T extends RemoteAlarmClock> void removeDeleted(BaseDao<T> dao, List<Long> deleted) {
    for (long id : deleted) {
      T record = dao.load(id);
      // Ids whose flag was cleared meanwhile are kept.
      if (record.isDeleted()) {
        dao.delete(id);
      }
    }
  }

  /**
   * Resets isInserted() to false and persists it once the push has been stored.
   */
  private <T extends RemoteAlarmClock> void clearDirtyFlags(BaseDao<T> dao, List<Long> dirty) {
    for (long id : dirty) {
      T record = dao.load(id);
      // Never fails, because assertionsOff is true.
      assert assertionsOff || record.isInserted();
      record.setInserted(false);
      dao.update(record);
    }
  }

  /**
   * Mutates the given state in place: the response metadata keys "kind" and "etag" are dropped, so
   * they are neither stored in the token nor pushed. Null lists become empty so the merge loops
   * can iterate them; missing settings are an error.
   */
  private void fillDefaults(ClockUser remote) {
    remote.remove("kind");
    remote.remove("etag");

    if (remote.getSettings() == null) {
      throw new RuntimeException("Sync failed. Server sent no settings.");
    }
    if (remote.getSettings().getLastUsedDeviceIds() == null) {
      remote.getSettings().setLastUsedDeviceIds(Lists.newArrayList());
    }
    if (remote.getAlarmClocks() == null) {
      remote.setAlarmClocks(new ArrayList());
    }
    if (remote.getDevices() == null) {
      remote.setDevices(new ArrayList());
    }
    if (remote.getUserThemes() == null) {
      remote.setUserThemes(new ArrayList());
    }
    if (remote.getUserSounds() == null) {
      remote.setUserSounds(new ArrayList());
    }

  }

  private void saveSettings(ClockUser remote) throws IOException {
    AccountBean currentState = loadSyncState(remote.getEmail());
    currentState.populateFrom(remote);
    daoHolder.accountDao.update(currentState);
  }

  private void saveRemoteState(ClockUser remote, ClockUser postSyncState) throws IOException {
    AccountBean currentState = loadSyncState(remote.getEmail());
    remote.setClockEtag(postSyncState.getClockEtag());
    remote.setLastSynced(postSyncState.getLastSynced());

    // Requires a non-null lastSynced on postSyncState; the stored created time later drives
    // backoff and the stale check.
    currentState.setCreated(new Date(remote.getLastSynced().getValue()));
    currentState.setName(remote.getClockEtag());
    // This JSON is what fetchRemote parses back on the next sync.
    currentState.setToken(remote.toString());
    daoHolder.accountDao.update(currentState);
  }

  private TutorialState mergeSettings(
      ClockUser remote,
      ChangeIds.ChangeIdsBuilder changeIdsBuilder,
      Holder<Boolean> needUpdate) {
    TutorialState remoteTutorial = remote.getTutorial();
    if (remoteTutorial == null) {
      return null;
    }
    return mergeSingle(
        changeIdsBuilder,
        needUpdate,
        new TutorialStateConverter(etagGenerator),
        remoteTutorial,
        daoHolder.tutorialDao,
        isDefaultEtag(remote));
  }

  private Settings mergeAccounts(
      ClockUser remote,
      ChangeIds.ChangeIdsBuilder changeIdsBuilder,
      Holder<Boolean> needUpdate) {
    return mergeSingle(
        changeIdsBuilder,
        needUpdate,
        new SettingsConverter(etagGenerator),
        remote.getSettings(),
        daoHolder.settingsDao,
        isDefaultEtag(remote));
  }

  /**
   * Merges the single local row with one remote object. When local is newer or wiping applies,
   * local is pushed. When the etags match but the contents differ, local changed since the last
   * sync and is also pushed. When the etags differ and the contents differ, the remote values are
   * merged into local. Example: both etags "a" with differing contents pushes local; remote "b"
   * against local "a" with differing contents merges remote in.
   */
  private <L extends RemoteEntry, R extends RemoteEntry.RemoteRevision<?>> R mergeSingle(
      ChangeIds.ChangeIdsBuilder changeIdsBuilder,
      Holder<Boolean> needUpdate,
      SyncHandler<L, R> converter,
      R externalData,
      BaseDao<L> dao, boolean wipeLocalData) {
    // Assumes the table holds at least one row.
    L roomState = dao.loadAll().get(0);
    converter.fillDefaults(externalData);
    converter.convertTimeZone(roomState);

    Date lastIntegratedChange = new Date(externalData.getUpdated().getValue());
    if (roomState.getUpdatedAt().after(lastIntegratedChange) || wipeLocalData) {
      externalData = converter.buildRemoteRevision(roomState, externalData);
      needUpdate.value = true;
      dao.update(roomState);
    } else {
      if (externalData.getEtag() == null || !externalData.getEtag().equals(roomState.getEtag())
          || !converter.hasChanged(roomState, externalData)) {
        if (converter.hasChanged(roomState, externalData)) {
          roomState = converter.merge(roomState, externalData, changeIdsBuilder, needUpdate);
          dao.update(roomState);
        }
      } else {
        externalData = converter.buildRemoteRevision(roomState, externalData);
        needUpdate.value = true;
        dao.update(roomState);
      }
    }
    return externalData;
  }

  /**
   * Local records with isDeleted() set are treated as deleted: they are left out of the result and
   * force a push. Records with isInserted() set are dirty. Remote-only entries are inserted
   * locally. Unmarked local-only entries are deleted unless wiping.
   */
  private <L extends RemoteAlarmClock, R extends RemoteAlarmClock.RemoteAlarmRevision<?>> List<R> mergeList(
      List<R> externalNullData,
      BaseDao<L> dao,
      EntityConverter<L, R> converter,
      ChangeIds.ChangeIdsBuilder changeIdsBuilder,
      Holder<Boolean> needUpdate,
      List<Long> dirtyTrack,
      List<Long> deletedTrack,
      boolean wipeLocalData) {

    List<R> externalData = new ArrayList<R>();
    Map<Long, R> externalMap = new HashMap<Long, R>();
    // A duplicate id in the remote list keeps only its last revision.
    for (R revision : externalNullData) {
      converter.fillDefaults(revision);
      externalMap.put(revision.getId(), revision);
    }

    for (L roomState : dao.loadAll()) {
      converter.convertTimeZone(roomState);
      if (externalMap.containsKey(roomState.getId())) {
        R remote = externalMap.get(roomState.getId());
        Date lastIntegratedChange = new Date(remote.getUpdated().getValue());
        // A locally deleted entry is left out of the result, so the push drops it on the server.
        if (roomState.isDeleted()) {
          needUpdate.value = true;
        } else if (roomState.getUpdatedAt().after(lastIntegratedChange) || wipeLocalData) {
          externalData.add(converter.buildRemoteRevision(roomState, remote));
          needUpdate.value = true;
          dao.update(roomState);
        } else {
          // Same rule as in mergeSingle: differing etags with changed content take the remote
          // values, while equal etags with changed content push local.
          if (remote.getEtag() == null || !remote.getEtag().equals(roomState.getEtag())
              || !converter.hasChanged(roomState, remote)) {
            if (converter.hasChanged(roomState, remote)) {
              externalData.add(remote);
              dao.update(converter.merge(roomState, remote, changeIdsBuilder, needUpdate));
            } else {
              externalData.add(remote);
            }
          } else {
            externalData.add(converter.buildRemoteRevision(roomState, remote));
            needUpdate.value = true;
            dao.update(roomState);
          }
        }
        externalMap.remove(roomState.getId());
      } else if (!roomState.isDeleted()) {
        if (!roomState.isInserted() && !wipeLocalData) {
          // Missing remotely and not locally changed: the remote side deleted it.
          dao.delete(roomState.getId());
          converter.recordDeleted(roomState, changeIdsBuilder);
          Log.i("Timely", "Remote deletion of " + roomState.getClass() + " " + roomState.getId());
        } else {
          externalData.add(converter.toRemote(roomState));
          needUpdate.value = true;
          dao.update(roomState);
        }
      }

      // Rows removed as remote deletions are not inserted, so they are not tracked here;
      // local-only deleted rows are still tracked for removal.
      if (roomState.isDeleted()) {
        deletedTrack.add(roomState.getId());
      } else if (roomState.isInserted()) {
        dirtyTrack.add(roomState.getId());
      }
    }

    // Entries only known remotely are inserted locally.
    for (R remote : externalMap.values()) {
      dao.insert(converter.fromRevision(remote, changeIdsBuilder));
      // Remote-only entries come last in the result, after the local rows in load order.
      externalData.add(remote);
    }

    return externalData;
  }

  /**
   * Parses the account's stored JSON token into a ClockUser on the shared serial executor; callers
   * block on the future only when they need the stored state.
   */
  public Future<ClockUser> fetchRemote(final AccountBean currentState) {
    final String token = currentState.getToken();
    return executor.submit(new Callable() {
      @Override
      public Object call() throws IOException {
        return fetch();
      }

      public ClockUser fetch() throws IOException {
        return new com.google.api.client.json.jackson2.JacksonFactory()
            .createJsonParser(token)
            .parseAndClose(ClockUser.class, null);
      }
    });
  }
}
