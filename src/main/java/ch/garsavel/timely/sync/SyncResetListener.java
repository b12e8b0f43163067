/*
 * Declares a one-method listener whose callback receives a single boolean argument.
 */
package ch.garsavel.timely.sync;

public interface SyncResetListener {
    void onSyncReset(boolean full);
}
