package ch.garsavel.timely.sync.converter;

import com.google.a.a.f.l;

import java.util.Date;

/**
 * The updated time and etag together decide whether a local copy matches a revision.
 */
public interface RemoteEntry {
    interface RemoteRevision<T> {
        l getUpdated();
        String getEtag();
    }

    Date getUpdatedAt();
    String getEtag();
}
