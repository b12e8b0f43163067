package ch.garsavel.timely.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity_;
import ch.garsavel.timely.time.StopWatchManager;
import ch.garsavel.timely.time.Stopwatch;

import javax.inject.Inject;

/**
 * Keeps the process in the foreground while the stopwatch runs. StopWatchManager starts it when
 * the stopwatch starts and whenever the stopwatch screen appears or goes away, and stops it when
 * the stopwatch stops.
 */
public class StopWatchService extends BaseService {

    @Inject
    StopWatchManager stopWatchManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Stopwatch stopwatch = stopWatchManager.getStopWatch();
        if (!stopwatch.isRunning()) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // While the stopwatch screen holds the service, it shows the stopwatch itself.
        if (stopWatchManager.isRunning()) {
            stopForeground(true);
        } else {
            // Opens the stopwatch side of the timer page.
            Intent mainIntent = new Intent(this, MainActivity_.class);
            mainIntent.putExtra("startingPage", 1);
            mainIntent.putExtra("startingSubPage", 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentTitle(getString(R.string.stopwatch));
            // A chronometer counting up from the stopwatch's start.
            builder.setWhen(System.currentTimeMillis() - stopwatch.getCurrentTime());
            builder.setUsesChronometer(true);
            builder.setContentIntent(PendingIntent.getActivity(this, 2, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            startForeground(2, builder.build());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
