package ch.garsavel.timely.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import ch.garsavel.timely.R;
import ch.garsavel.timely.time.Timer;
import ch.garsavel.timely.time.TimerManager;

import javax.inject.Inject;

/**
 * Keeps the process in the foreground while the timer runs. TimerManager starts it when the timer
 * starts and whenever the timer screen appears or goes away, and stops it when the timer stops.
 */
public class TimerService extends BaseService {

    @Inject
    TimerManager timerManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Timer timer = timerManager.getTimer();
        if (!timer.isRunning()) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // While the timer screen holds the service, it shows the timer itself.
        if (timerManager.isRunning()) {
            stopForeground(true);
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext());
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setContentTitle(getString(R.string.timer));
            // The notification shows when the timer will ring.
            builder.setWhen(System.currentTimeMillis() + timer.getRemainingTime());
            builder.setContentIntent(PendingIntent.getActivity(this, 1, timerManager.createMainIntent(false), PendingIntent.FLAG_UPDATE_CURRENT));
            startForeground(1, builder.build());
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
