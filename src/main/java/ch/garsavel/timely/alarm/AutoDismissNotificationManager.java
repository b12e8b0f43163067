/*
 * Posts a notification saying an alarm was silenced automatically, unless the alarm's date-time
 * lies more than an hour in the past. Both strings are read once in the constructor. The
 * notification uses the alarm label for ticker and title, a localized time plus a minute count for
 * the text, and the theme colour. Tapping it opens MainActivity for that alarm. Posts are keyed by
 * the alarm id as tag and a fixed id, so a second post for the same alarm replaces the first.
 */
package ch.garsavel.timely.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;

import ch.garsavel.timely.R;
import ch.garsavel.timely.activity.MainActivity;
import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.theme.ThemeCache;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Displays a notification when an alarm has been silenced automatically.
 */
@Singleton
public class AutoDismissNotificationManager {

    private final Context context;
    private final ThemeCache themeCache;
    private final NotificationManager notificationManager;
    private final Handler handler;
    private final String silencedTitle;
    private final String silencedAfterFormat;

    @Inject
    public AutoDismissNotificationManager(Context context,
            ThemeCache themeCache) {
        this.context = context;
        this.themeCache = themeCache;
        // Handler() binds to the Looper of the constructing thread and throws if that thread has
        // none, so the manager must be built on a Looper thread.
        this.handler = new Handler();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.silencedTitle = context.getResources().getString(R.string.alarmSilenced);
        this.silencedAfterFormat = context.getResources().getString(R.string.alarmSilencedAfter);
    }

    public void showAutoDismissNotification(AlarmClock clock) {
        // The cutoff is now minus one hour in UTC: an alarm at 07:00 UTC checked at 08:30 UTC is
        // before 07:30 and is dropped. isBefore is strict, so an alarm exactly one hour old still
        // notifies.
        if (clock.getDateTime().isBefore(DateTime.now(org.joda.time.DateTimeZone.UTC).minusHours(1))) {
            return;
        }

        // The 45 reaches formatDismissTime as the silenced-minute count in the text.
        showNotification(AlarmTimeCalculator.toDateTime(clock.getTimeOfDaySeconds()), clock,
                45);
    }

    private void showNotification(LocalTime alarmTime, AlarmClock alarmClock, int silencedMinutes) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setTicker(getTickerText(alarmClock));
        builder.setContentTitle(getContentText(alarmClock));
        builder.setContentText(formatDismissTime(alarmTime, silencedMinutes));
        builder.setAutoCancel(true);
        builder.setColor(themeCache.getThemeColor(0));
        // With request code 0 and FLAG_UPDATE_CURRENT, intents that differ only in extras share
        // one PendingIntent, and its extras are replaced by the latest call.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, MainActivity.createIntent(context, alarmClock.getId()),
                PendingIntent.FLAG_UPDATE_CURRENT));
        String tag = String.valueOf(alarmClock.getId().getId());
        // The tag plus id 5 identifies the notification, so reposting for the same alarm replaces
        // it rather than adding another.
        notificationManager.notify(tag, 5, builder.build());
    }

    private String getTickerText(AlarmClock clock) {
        String label = clock.getLabel();
        // An empty label falls back to the generic title; the label must be non-null for isEmpty.
        if (!label.isEmpty())
            return context.getResources().getString(R.string.alarmSilencedTicker, label);
        else
            return silencedTitle;
    }

    private String getContentText(AlarmClock clock) {
        // The content title is the same text as the ticker.
        return getTickerText(clock);
    }

    private String formatDismissTime(LocalTime dismissTime, int silencedInMinutes) {
        java.text.DateFormat format = DateFormat.getTimeFormat(context);
        // toDateTimeToday(null) places the time on today's date in the default zone, so the system
        // time format applies the user's 12/24-hour choice. The format arguments are the time,
        // then the minutes.
        String formattedTime = format.format(dismissTime.toDateTimeToday((org.joda.time.DateTimeZone) null).toDate());
        return String.format(silencedAfterFormat, formattedTime, silencedInMinutes);
    }
}
