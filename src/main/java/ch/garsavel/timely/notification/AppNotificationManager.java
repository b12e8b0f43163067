/*
 * Wraps the superclass change, notification and alarm callbacks so each one runs later on the
 * thread whose Looper created the handler, by posting the superclass call to that Handler.
 * refreshAlarm is the exception: it hands its superclass call to the androidannotations
 * BackgroundExecutor instead. Instances are obtained only through create, whose constructor loads
 * the dismiss label and the system NotificationManager into fields declared in the superclass.
 */
package ch.garsavel.timely.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;

import ch.garsavel.timely.R;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.ChangeIds;
import ch.garsavel.timely.data.DataListener;

public final class AppNotificationManager extends CCNotificationManager {

    private Context context;

    private AppNotificationManager(final Context context) {
        super(context);
        this.context = context;
        createMainIntent();
    }

    private void createMainIntent() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
        }
        cancelLabel = context.getResources().getString(R.string.dismiss);
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static AppNotificationManager create(final Context context) {
        return new AppNotificationManager(context);
    }

    /**
     * new Handler() binds to the Looper of the thread constructing this object, so the instance
     * has to be created on a thread that has a Looper, usually the main thread; otherwise
     * construction throws.
     */
    private Handler handler = new Handler();

    @Override
    public void onChanged(final ChangeIds changeIds, final DataListener.DataTopic dataTopic) {
        // Posting instead of calling directly means the superclass method runs later on the
        // handler thread, in the same order the calls were posted.
        handler.post(
            new Runnable() {
                @Override
                public void run() {
                    AppNotificationManager.super.onChanged(changeIds, dataTopic);
                }
            });
    }

    @Override
    public void updateNotification() {
        handler.post(
            new Runnable() {
                @Override
                public void run() {
                    AppNotificationManager.super.updateNotification();
                }
            });
    }

    @Override
    public void updateAlarm(final AlarmClock.Id id, final AlarmClock alarmClock) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AppNotificationManager.super.updateAlarm(id, alarmClock);
            }
        });
    }

    @Override
    public void refreshAlarm(final AlarmClock.Id id) {
        // Unlike the other overrides, this runs the superclass call off the handler thread, on the
        // androidannotations background executor.
        com.googlecode.androidannotations.api.BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppNotificationManager.super.refreshAlarm(id);
            }
        });
    }

}
