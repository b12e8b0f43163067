/*
 * Converts between a local NoteEntry and a remote UserSound during sync. The local side keys its
 * URI map by Long user id and the remote side keys it by the id's string form, and this user's
 * entry is the only one copied from local into remote. buildRemoteRevision writes one new etag
 * into both objects. merge always returns a new, clean NoteEntry built from the remote and records
 * an insert or an update in the change builder.
 */
package ch.garsavel.timely.sync.converter;

import android.text.TextUtils;

import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.db.NoteEntry;
import ch.garsavel.timely.sync.EtagGenerator;
import ch.garsavel.timely.sync.SyncComparisons;
import ch.garsavel.timely.time.TimeUtils;
import ch.garsavel.timely.util.Holder;

import com.google.api.client.util.DateTime;
import com.google.api.services.userendpoint.model.UserSound;

import java.util.Date;
import java.util.HashMap;

/**
 * Converts between a local NoteEntry and a remote UserSound. The remote map is keyed by user id as a
 * string; from the local side, only the entry for this userId is ever written into it.
 */
public class UserSoundConverter implements EntityConverter<NoteEntry, UserSound> {

  EtagGenerator etagGenerator;
  long userId;
  /**
   * Cached string key, used to read and write this user's slot in the remote map.
   */
  String userIdString;

  public UserSoundConverter(EtagGenerator etagGenerator, long userId) {
    this.etagGenerator = etagGenerator;
    this.userId = userId;
    this.userIdString = Long.toString(userId);
  }

  @Override public UserSound toRemote(NoteEntry item) {
    // With no earlier remote revision, the local update time is used unchanged.
    return buildRemoteRevision(item, null);
  }

  @Override public NoteEntry fromRevision(UserSound remoteItem, ChangeIds.ChangeIdsBuilder changeIdsBuilder) {
    // The holder can be null here because merge only touches it when a local item exists; the
    // change is recorded as an insert.
    return merge(null, remoteItem, changeIdsBuilder, null);
  }

  /**
   * Besides building the remote, this changes localItem: it may move its lastModified forward and
   * it always stores a new etag as its syncedEtag.
   */
  @Override public UserSound buildRemoteRevision(NoteEntry localItem, UserSound recycleItem) {
    UserSound remote = new UserSound();
    remote.setName(localItem.getName());
    remote.setId(Long.valueOf(localItem.getId()));
    remote.setCreated(new DateTime(localItem.getCreatedAt()));
    // Entries that the remote holds for other users are kept, and only this user's entry is
    // overwritten.
    remote.setLocalUris(collectStrings(localItem, recycleItem));
    final DateTime localLastModified = new DateTime(localItem.getUpdatedAt());
    // Never move the last modification time back behind the remote one.
    if (recycleItem != null && localLastModified.getValue() < recycleItem.getUpdated().getValue()) {
      remote.setLastModified(recycleItem.getUpdated());
      localItem.setLastModified(new Date(recycleItem.getUpdated().getValue()));
    } else {
      remote.setLastModified(localLastModified);
    }
    String etag = etagGenerator.generate();
    remote.setSyncedEtag(etag);
    localItem.setSyncedEtag(etag);
    return remote;
  }

  @Override
  public NoteEntry merge(NoteEntry localItem, UserSound remoteItem, ChangeIds.ChangeIdsBuilder changeIdsBuilder, Holder<Boolean> hasNewUris) {
    // When a local item exists, hasNewUris must not be null. Example with userId 7: local {7:"a"}
    // and remote {"7":"b"} rewrites the remote to {"7":"a"} and sets the flag. The remote map must
    // not be null here; fillDefaults ensures that.
    if (localItem != null && !TextUtils.equals(localItem.getLocalUris().get(userId), remoteItem.getLocalUris().get(userIdString))) {
      remoteItem.getLocalUris().put(userIdString, localItem.getLocalUris().get(userId));
      hasNewUris.value = true;
    }

    NoteEntry soundEntry = new NoteEntry();
    // Runs after the update above, so the remote map already holds this user's local value.
    HashMap<Long, String> localUris = collectEntries(localItem, remoteItem);
    soundEntry.populate(remoteItem.getId().longValue(), remoteItem.getName(), localUris, new Date(remoteItem.getCreated().getValue()));
    soundEntry.setLastModified(new Date(remoteItem.getUpdated().getValue()));
    soundEntry.setSyncedEtag(remoteItem.getEtag());
    // The entry reflects the server state, so it is marked as not dirty, not inserted and not
    // deleted.
    soundEntry.setDirty(false);
    soundEntry.setInserted(false);
    soundEntry.setDeleted(false);

    if (localItem == null) {
      changeIdsBuilder.addInsert(ch.garsavel.timely.data.UserSound.class, new ch.garsavel.timely.data.UserSound.Id(remoteItem.getId()));
    } else {
      changeIdsBuilder.addUpdate(ch.garsavel.timely.data.UserSound.class, new ch.garsavel.timely.data.UserSound.Id(remoteItem.getId().longValue()));
    }

    return soundEntry;
  }

  private HashMap<Long, String> collectEntries(NoteEntry localItem, UserSound remoteItem) {
    HashMap<Long, String> uris = new HashMap<Long, String>();

    // Add remote values
    if (remoteItem != null) {
      HashMap<String, String> remoteLocalUris = remoteItem.getLocalUris();
      for (String key : remoteLocalUris.keySet()) {
        // Long.decode turns "12" into 12; a key that is not a number throws NumberFormatException.
        uris.put(Long.decode(key), remoteLocalUris.get(key));
      }
    }

    // Add the local value for this user only.
    if (localItem != null) {
      String localLocalUri = localItem.getLocalUris().get(userId);
      if (localLocalUri != null) {
        // For this user a non-null local value replaces the remote one; a null local value keeps
        // the remote value.
        uris.put(userId, localLocalUri);
      }
    }

    return uris;
  }

  private HashMap<String, String> collectStrings(NoteEntry localItem, UserSound remoteItem) {
    HashMap<String, String> uris;
    if (remoteItem != null) {
      uris = remoteItem.getLocalUris();
    } else {
      uris = new HashMap<String, String>();
    }

    // Add the local value for this user only.
    if (localItem != null) {
      String localLocalUri = localItem.getLocalUris().get(userId);
      if (localLocalUri != null) {
        uris.put(Long.toString(userId), localLocalUri);
      }
    }

    return uris;
  }

  @Override public void recordDeleted(NoteEntry localItem, ChangeIds.ChangeIdsBuilder changeIdsBuilder) {
    // A deletion is recorded only by the entity's id.
    changeIdsBuilder.addDelete(ch.garsavel.timely.data.UserSound.class, new ch.garsavel.timely.data.UserSound.Id(localItem.getId()));
  }

  @Override public boolean hasChanged(NoteEntry localItem, UserSound remoteItem) {
    // The checks short-circuit, so the first field that differs makes the method return true.
    boolean matches = true;
    matches = matches && SyncComparisons.equalValues(localItem.getName(), remoteItem.getName());
    matches = matches && SyncComparisons.equalValues(Long.valueOf(localItem.getId()), remoteItem.getId());
    matches = matches && SyncComparisons.dateMatches(localItem.getUpdatedAt(), remoteItem.getUpdated());
    matches = matches && SyncComparisons.dateMatches(localItem.getCreatedAt(), remoteItem.getCreated());
    // The two maps use different key types, so they are compared by mapsEqual rather than by
    // equals.
    matches = matches && mapsEqual(localItem.getLocalUris(), remoteItem.getLocalUris());
    matches = matches && SyncComparisons.equalValues(localItem.getEtag(), remoteItem.getEtag());
    return !matches;
  }

  public static boolean mapsEqual(HashMap<Long, String> map1, HashMap<String, String> map2) {
    int size1 = 0;
    if (map1 != null) {
      size1 = map1.size();
    }

    int size2 = 0;
    if (map2 != null) {
      size2 = map2.size();
    }

    // A null map and an empty map count as equal.
    if (size1 == 0 && size2 == 0) {
      return true;
    }

    // Past this point both sizes are equal and nonzero, so both maps are non-null and the loop
    // below can read them.
    if (size1 != size2) {
      return false;
    }

    // The second map uses the string form of the first map's keys.
    for (Long key : map1.keySet()) {
      if (!SyncComparisons.equalValues(map2.get(Long.toString(key)), map1.get(key))) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void fillDefaults(UserSound remote) {
    // Null name and map are replaced with empty values so later code can read them without null
    // checks.
    if (remote.getName() == null) {
      remote.setName("");
    }

    if (remote.getLocalUris() == null) {
      remote.setLocalUris(new HashMap<String, String>());
    }
  }

  @Override
  public void convertTimeZone(NoteEntry local) {
    // Only the name is passed through TimeUtils.truncateString; no time values are changed here.
    local.setName(TimeUtils.truncateString(local.getName()));
  }
}
