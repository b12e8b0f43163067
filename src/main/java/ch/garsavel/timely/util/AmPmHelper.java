/*
 * Derives hour, minute and AM/PM sub-patterns from the device's localized time format and keeps
 * SimpleDateFormat objects built from them. Some of these are pinned to UTC and others use the
 * default zone. initFormats runs from the constructor and can be called again to rebuild every
 * format from a given context. The getters report whether the system uses 24-hour time and which
 * hour numbering the pattern uses.
 */
package ch.garsavel.timely.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.DateTime;

@Singleton
public class AmPmHelper {

    private SimpleDateFormat amPmUtcFormat;
    private SimpleDateFormat hourMinuteUtcFormat;
    private SimpleDateFormat hourMinuteFormat;
    /**
     * initFormats sets this to true when an unquoted 'a' appears in the pattern.
     */
    private boolean hasAmPmMarker;
    private HourFormat hourFormat;
    private boolean is24Hour;

    private SimpleDateFormat amPmLocalFormat;

    @Inject
    public AmPmHelper(Context context) {
        initFormats(context);
    }

    public void initFormats(Context context) {
        String pattern = ((SimpleDateFormat) android.text.format.DateFormat.getTimeFormat(context)).toLocalizedPattern();

        String hourPattern = "";
        String minutePattern = "";
        String amPmPattern = "";

        // Scans the pattern one character at a time and flips inQuotes at each apostrophe, so
        // quoted literal text is skipped. Only unquoted hour letters (H, k, h, K), 'm' and 'a' are
        // kept, in their order. For example, h:mm a gives hourPattern h, minutePattern mm and
        // amPmPattern a.
        boolean inQuotes = false;
        char[] charArr = pattern.toCharArray();
        for (char c : charArr) {
            if (c != '\'') {
                if (c == 'H' || c == 'k' || c == 'h' || c == 'K') {
                    if (!inQuotes) {
                        hourPattern += c;
                    }
                } else if (c == 'm') {
                    if (!inQuotes) {
                        minutePattern += c;
                    }
                } else if (c == 'a') {
                    if (!inQuotes) {
                        hasAmPmMarker = true;
                        amPmPattern += c;
                    }
                }
            } else {
                inQuotes = !inQuotes;
            }
        }

        // The result is always hour:minute, whatever separator the locale uses. This copy formats
        // in UTC, while hourMinuteFormat below uses the default zone.
        hourMinuteUtcFormat = new SimpleDateFormat(hourPattern + ":" + minutePattern);
        hourMinuteUtcFormat.setTimeZone(org.joda.time.DateTimeZone.UTC.toTimeZone());

        hourMinuteFormat = new SimpleDateFormat(hourPattern + ":" + minutePattern);
        hourFormat = detectHourFormat(hourPattern);
        // This value comes from the system setting, not from the parsed pattern.
        is24Hour = android.text.format.DateFormat.is24HourFormat(context);

        // With no 'a' in the pattern, amPmPattern is empty and formatAmPm returns an empty string.
        amPmUtcFormat = new SimpleDateFormat(amPmPattern);
        amPmUtcFormat.setTimeZone(org.joda.time.DateTimeZone.UTC.toTimeZone());

        amPmLocalFormat = new SimpleDateFormat(amPmPattern);
    }

    /**
     * Checks H first, then k, then K. Anything else, including 'h' or an empty pattern, counts as
     * 1 to 12.
     */
    private HourFormat detectHourFormat(String hourPattern) {
        if (hourPattern.contains("H")) {
            return HourFormat.ZERO_TO_23;
        } else if (hourPattern.contains("k")) {
            return HourFormat.ONE_TO_24;
        } else if (hourPattern.contains("K")) {
            return HourFormat.ZERO_TO_11;
        } else {
            return HourFormat.ONE_TO_12;
        }
    }

    public boolean is24HourFormat() {
        return is24Hour;
    }

    public HourFormat getHourFormat() {
        return hourFormat;
    }

    public String formatHourMinute(DateTime dateTime) {
        return hourMinuteUtcFormat.format(dateTime.toDate());
    }

    public String formatAmPm(DateTime dateTime) {
        return amPmUtcFormat.format(dateTime.toDate());
    }

    public String formatLocalTime(DateTime dateTime) {
        return hourMinuteFormat.format(dateTime.toDate());
    }

    public static enum HourFormat {
        ZERO_TO_23,
        ONE_TO_24,
        ZERO_TO_11,
        ONE_TO_12
    }
}
