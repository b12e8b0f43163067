/*
 * Abstracts alarm scheduling over three AlarmManager levels chained by inheritance:
 * BaseAlarmScheduler sends every alarm through AlarmManager.set, ExactAlarmScheduler swaps in
 * setExact, and AlarmClockScheduler uses AlarmClockInfo. The base setAlarmClock calls the
 * overridable setExact, so on an ExactAlarmScheduler, setAlarmClock(t, op, edit) becomes
 * setExact(RTC_WAKEUP, t, op). Choosing the class by API level is left to the caller; @TargetApi
 * only silences lint warnings and checks nothing at run time.
 */
package ch.garsavel.timely.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public interface AndroidAlarmManager {

    public void setExact(int type, long triggerAtMillis, PendingIntent pendingIntent);

    public void setAlarmClock(long triggerAtMillis, PendingIntent pendingIntent, Intent editIntent);

    public void cancel(PendingIntent pendingIntent);

    /**
     * Classes nested in an interface are implicitly public and static, so each is created with
     * just a Context.
     */
    class BaseAlarmScheduler implements AndroidAlarmManager {

        /**
         * Package-private so the subclasses call the system AlarmManager directly.
         */
        final AlarmManager alarmManager;

        public BaseAlarmScheduler(Context context) {
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        }

        @Override
        public void cancel(PendingIntent pendingIntent) {
            alarmManager.cancel(pendingIntent);
        }

        /**
         * Not part of the interface; it can be called only through a BaseAlarmScheduler reference.
         */
        public void setInexact(int type, long triggerAtMillis, PendingIntent pendingIntent) {
            alarmManager.set(type, triggerAtMillis, pendingIntent);
        }

        @Override
        public void setExact(int type, long triggerAtMillis, PendingIntent pendingIntent) {
            // Without setExact the alarm falls back to AlarmManager.set.
            setInexact(type, triggerAtMillis, pendingIntent);
        }

        @Override
        public void setAlarmClock(long triggerAtMillis, PendingIntent pendingIntent, Intent editIntent) {
            // The edit intent is ignored below Lollipop; the alarm is always RTC_WAKEUP.
            setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pendingIntent);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    class ExactAlarmScheduler extends BaseAlarmScheduler {
        public ExactAlarmScheduler(Context context) {
            super(context);
        }

        @Override
        public void setExact(int type, long triggerAtMillis, PendingIntent pendingIntent) {
            alarmManager.setExact(type, triggerAtMillis, pendingIntent);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    class AlarmClockScheduler extends ExactAlarmScheduler {

        /**
         * Kept for building the edit PendingIntent; the superclass keeps only the AlarmManager.
         */
        private final Context context;

        public AlarmClockScheduler(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public void setAlarmClock(long triggerAtMillis, PendingIntent pendingIntent, Intent editIntent) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses and updates one PendingIntent for
            // equal intents. A null edit intent passes no show intent.
            PendingIntent editAlarm = editIntent != null ? PendingIntent.getActivity(context, 0, editIntent, PendingIntent.FLAG_UPDATE_CURRENT) : null;
            // The trigger time is wall-clock milliseconds since the epoch, the same time base as
            // the RTC_WAKEUP used by the base setAlarmClock.
            AlarmManager.AlarmClockInfo alarmClockInfo = new AlarmManager.AlarmClockInfo(triggerAtMillis, editAlarm);
            alarmManager.setAlarmClock(alarmClockInfo, pendingIntent);
        }
    }
}
