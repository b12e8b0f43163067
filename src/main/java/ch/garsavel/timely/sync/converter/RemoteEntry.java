/*
 * Local entries expose a Date and an etag; their remote revisions expose a DateTime and an etag.
 */
package ch.garsavel.timely.sync.converter;

import com.google.api.client.util.DateTime;

import java.util.Date;

public interface RemoteEntry {
    interface RemoteRevision<T> {
        DateTime getUpdated();
        String getEtag();
    }

    Date getUpdatedAt();
    String getEtag();
}
