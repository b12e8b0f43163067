/*
 * Handles alarm times. It converts an alarm's time of day to a UTC DateTime or to fractional
 * hours, decides whether an edit should announce a new fire time, and formats the time left until
 * the alarm rings as a localized message. It also keeps the next fire timestamp in user
 * preferences: saveNextAlarm writes it and then notifies a content URI and a registry, but only
 * when the value changed, and loadNextAlarm reads it back. weekOrder and weekIndex are shared
 * arrays that updateWeekOrder fills; until it runs, both hold zeros.
 */
package ch.garsavel.timely.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;

import ch.garsavel.timely.R;
import ch.garsavel.timely.alarm.AlarmTimeCalculator;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;
import ch.garsavel.timely.notification.UIMessageManager;
import ch.garsavel.timely.preference.UserSharedPreferences;
import ch.garsavel.timely.time.NextAlarmChangedRegistry;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

@Singleton
public class AlarmUtils {

    /**
     * weekOrder[i] is the day index shown at position i of the week, and weekIndex is its inverse,
     * so weekIndex[weekOrder[i]] == i. The getters return these arrays themselves, so callers see
     * later updates.
     */
    private int[] weekOrder = new int[7];
    private int[] weekIndex = new int[7];

    /**
     * The constructor pins this format to UTC, the same zone toDateTime uses to build times.
     */
    DateFormat timeFormat;
    private Context context;

    @Inject
    public AlarmUtils(Context context) {
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        timeFormat.setTimeZone(TimeZone.getTimeZone("utc"));
        this.context = context;
    }

    public DateTime toDateTime(AlarmClock alarmClock) {
        // getTimeOfDaySeconds() is in seconds. The 1000L keeps the multiplication in long so large values
        // don't overflow int.
        return new DateTime(alarmClock.getTimeOfDaySeconds() * 1000L, org.joda.time.DateTimeZone.UTC);
    }

    /**
     * timeOfDaySeconds as fractional hours. For example, 5400 becomes 5,400,000 ms / 86,400,000 * 24 =
     * 1.5.
     */
    public static double getTimeValue(AlarmClock alarmClock) {
        double seconds = alarmClock.getTimeOfDaySeconds() * 1000.0;
        double hours = seconds / (1000.0 * 60 * 60 * 24) * 24;
        return hours;
    }

    /**
     * Returns true only when the new alarm is enabled and one of these holds: there was no old
     * alarm, the old alarm was disabled, or both are enabled with different date-times. A disabled
     * new alarm gives false.
     */
    public boolean isAlarmChanged(AlarmClock oldAlarm, AlarmClock newAlarm, Device device) {
        boolean newEnabled = newAlarm.isEnabled();
        boolean oldEnabled = oldAlarm != null && oldAlarm.isEnabled();

        boolean alarmAdded = oldAlarm == null && newEnabled;
        boolean alarmActivated = newEnabled && !oldEnabled;
        // oldEnabled is true only when oldAlarm is non-null, so the short-circuit keeps the
        // getDateTime call off a null reference.
        boolean alarmChanged = newEnabled && oldEnabled
                && !oldAlarm.getDateTime().isEqual(newAlarm.getDateTime());

        return alarmAdded || alarmActivated || alarmChanged;
    }

    public void showAlarmSetToast(AlarmClock oldAlarm, AlarmClock newAlarm, UIMessageManager manager, Device device) {
        if (isAlarmChanged(oldAlarm, newAlarm, device)) {
            DateTime nextOccurrence = AlarmTimeCalculator.nextOccurrence(newAlarm);
            // Truncates now to the whole minute, so 10:07:45 becomes 10:07:00 and the period to
            // the next occurrence counts from the start of the current minute.
            DateTime roundedNowMinutes = new DateTime(DateTime.now().getMillis() / 60000L * 60000L);
            String duration = formatDuration(new org.joda.time.Period(roundedNowMinutes, nextOccurrence));
            manager.showMessage(context.getString(R.string.alarm_set_toast, duration));
        }
    }

    /**
     * Splits the period into days, hours and minutes and shows at most two units. Seconds are
     * dropped, and when there are days the minutes are dropped too. For example, 1 day 3 h 20 min
     * gives days and hours, 0 h 45 min gives minutes only, and a zero period gives the minutes
     * plural for 0.
     */
    private String formatDuration(org.joda.time.Period duration) {
        // toStandardHours folds days into hours, so 1 day 2 h becomes 26; the split below turns
        // that back into days = 1, hours = 2.
        int hours = duration.toStandardHours().getHours();
        int minutes = duration.getMinutes();
        int days = 0;
        if (hours >= 24) {
            days = hours / 24;
        }
        hours -= days * 24;

        Resources res = context.getResources();
        String daysStr = res.getQuantityString(R.plurals.days_string, days, days);
        String hoursStr = res.getQuantityString(R.plurals.hours_string, hours, hours);
        String minutesStr = res.getQuantityString(R.plurals.minutes_string, minutes, minutes);
        String andStr = res.getString(R.string.separator_and);

        if (days == 0) {
            if (hours > 0) {
                if (minutes > 0) {
                    return hoursStr + andStr + minutesStr;
                }
                return hoursStr;
            }
            return minutesStr;
        } else {
            if (hours > 0) {
                return daysStr + andStr + hoursStr;
            } else {
                return daysStr;
            }
        }
    }

    /**
     * Reads the timestamp that saveNextAlarm writes. A stored 0, which is also the default when no
     * key exists, means no upcoming alarm and gives null.
     */
    public static DateTime loadNextAlarm(Context context) {
        SharedPreferences prefs = new UserSharedPreferences(context);
        long timestamp = prefs.getLong("ch.garsavel.timely.dashclock.prefs.NEXT_ALARM_TIMESTAMP", 0);
        return timestamp != 0 ? new DateTime(timestamp) : null;
    }

    public static String formatDayName(DateTime nextTime) {
        // The "E" pattern gives the abbreviated day name; a null time gives an empty string.
        return nextTime == null ? "" : (String) android.text.format.DateFormat.format("E", nextTime.getMillis());
    }

    public static String formatTime(Context context, DateTime nextTime) {
        return nextTime == null ? "" :
                android.text.format.DateFormat.getTimeFormat(context).format(nextTime.toDate());
    }

    public int[] getWeekOrder() {
        return weekOrder;
    }

    public int[] getWeekIndex() {
        return weekIndex;
    }

    /**
     * The first day is taken from getFirstDayOfWeek(), where -1 falls back to the locale's Calendar
     * first day. Other values must be Calendar day constants (1 = Sunday to 7). For example,
     * Sunday (1) gives weekOrder [6,0,1,2,3,4,5] and Monday (2) gives [0..6].
     */
    public void updateWeekOrder(Settings settings) {
        int firstDayOfWeek = settings.getFirstDayOfWeek() == -1 ? Calendar.getInstance().getFirstDayOfWeek() : settings.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            weekOrder[i] = (firstDayOfWeek + 5 + i) % 7;
        }

        for (int i = 0; i < 7; i++) {
            // Inverts the permutation. For Sunday first, weekOrder[0] = 6, so weekIndex[6] = 0.
            weekIndex[weekOrder[i]] = i;
        }
    }

    /**
     * A null alarm, or one with no next fire time, stores 0, the value that loadNextAlarm treats
     * as none. The read uses -1 as its default, so a missing key never equals the new value, not
     * even 0, and the first save always writes and notifies.
     */
    public static void saveNextAlarm(Context context, AlarmClock nextAlarm, NextAlarmChangedRegistry nextAlarmChangedRegistry) {
        SharedPreferences prefs = new UserSharedPreferences(context);
        DateTime nextFireTime = null;
        long nextFireTimestamp = 0;
        if (nextAlarm != null) {
            nextFireTime = AlarmTimeCalculator.nextFireTime(nextAlarm);
            if (nextFireTime != null) {
                nextFireTimestamp = nextFireTime.getMillis();
            }
        }
        long oldNextSetTimestamp = prefs.getLong("ch.garsavel.timely.dashclock.prefs.NEXT_ALARM_TIMESTAMP", -1);
        if (oldNextSetTimestamp != nextFireTimestamp) {
            prefs.edit().putLong("ch.garsavel.timely.dashclock.prefs.NEXT_ALARM_TIMESTAMP", nextFireTimestamp).apply();
            // Tells observers of the provider URI to reload, then passes the new time, which may
            // be null, to the registry.
            context.getContentResolver().notifyChange(Uri.parse(buildProviderUri(context)), null);
            nextAlarmChangedRegistry.onTime(nextFireTime);
        }
    }

    /**
     * The authority is built from the package name, so it follows the app's package id.
     */
    public static String buildProviderUri(Context context) {
        return "content://" + context.getPackageName() + ".dashclock.provider/";
    }

}
