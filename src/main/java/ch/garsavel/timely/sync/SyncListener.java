/*
 * Callback for sync outcomes: a boolean result, plus a separate notice that syncing has finished.
 */
package ch.garsavel.timely.sync;

public interface SyncListener {
  void onSyncResult(boolean result);
  void onSyncDone();
}
