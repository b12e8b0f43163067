package ch.garsavel.timely.sync.boilerplate;

import android.content.Intent;
import android.os.IBinder;

import ch.garsavel.timely.services.BaseService;

import javax.inject.Inject;

/**
 * Define a Service that returns an IBinder for the sync adapter class, allowing the sync adapter framework to call
 * onPerformSync().
 */
public class SyncService extends BaseService {

  @Inject SyncAdapter syncAdapter;

  /**
   * syncAdapter must be injected before the system binds, or this throws NullPointerException.
   */
  @Override public IBinder onBind(Intent intent) {
    return syncAdapter.getSyncAdapterBinder();
  }

}
