/*
 * Formats a time of day using the device's 12- or 24-hour preference. Millis of day are treated as
 * an instant in UTC, so 14:30 (52,200,000 ms) shows as 14:30 or 2:30 PM regardless of the time
 * zone.
 */
package ch.garsavel.timely.util;

import android.content.Context;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtils {
    public static String formatTime(Context context, org.joda.time.LocalTime time) {
        DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return timeFormat.format(new Date(time.getMillisOfDay()));
    }
}
