package ch.garsavel.timely.wakelock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the process alive while WakelockManager holds its wake lock: started with the first
 * acquire, stopped with the last release.
 */
public class WakeLockService extends Service {

    public static Intent createIntent(Context context) {
        return new Intent(context, WakeLockService.class);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The wake lock does not outlive the process, so a killed service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
