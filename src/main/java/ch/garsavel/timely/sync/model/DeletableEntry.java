package ch.garsavel.timely.sync.model;

/**
 * A stored entry that is kept, flagged as deleted, until the deletion has been synced.
 */
public interface DeletableEntry {
    Boolean isDeleted();
}
