/*
 * Finds the next UTC instant at which a local wall-clock time occurs in a given zone, optionally
 * limited to chosen weekdays, and derives snooze lengths and fire times from an AlarmClock. Dates
 * are anchored as a year, month and day in the alarm's zone. computeTime picks that day, or the
 * next one if the time has passed, and firstValidTime steps forward an hour at a time past
 * daylight-saving gaps. nextWeekdayTime advances the anchor a day at a time until the result lands
 * on an enabled weekday, indexed Monday 0 to Sunday 6.
 */
package ch.garsavel.timely.alarm;

import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;

/**
 * Calculates dates for alarms as well as other miscellaneous time-related computations.
 */
public class AlarmTimeCalculator {
    private static final boolean assertionsDisabled;
    /**
     * The minimum amount of time we allow for snoozing between alarms.
     */
    public static final org.joda.time.Duration MINIMUM_SNOOZE;

    /**
     * Any true entry switches to weekday matching; an all-false list gives the next daily
     * occurrence.
     */
    public static DateTime nextAlarmTime(LocalTime local, org.joda.time.DateTimeZone timeZone, DateTime now,
                                                   List<Boolean> isOnWeekdays) {
        if (anyWeekday(isOnWeekdays)) {
            return nextWeekdayTime(local, timeZone, now, isOnWeekdays);
        }
        return nextDailyTime(local, timeZone, now);
    }

    static DateTime nextWeekdayTime(LocalTime local, org.joda.time.DateTimeZone timeZone, DateTime now,
                                              List<Boolean> isOnWeekdays) {
        if (!assertionsDisabled && !isOnWeekdays.contains(true)) {
            throw new AssertionError();
        }
        DateAnchor anchor = DateAnchor.ofDateTime(now, timeZone);
        // Ten frames span more than a week, so a list with a true among its first seven entries
        // always resolves. get throws IndexOutOfBoundsException for an index the list lacks.
        int framesToCheck = 10;
        for (int i = 0; i < framesToCheck; i++) {
            DateTime templateDateTime = computeTime(local, timeZone, now,
                    anchor);
            // For example, a Wednesday result has ISO day 3, so index 2 is checked.
            if (isOnWeekdays.get(dayOfWeek(templateDateTime, timeZone))) {
                return templateDateTime;
            }
            // The anchor advances even when computeTime already rolled to the next day, so one
            // date can be tried twice.
            anchor = anchor.plusDays(1);
        }
        throw new IllegalArgumentException(
                "Recurring time stamp is not computable. isOnWeekdays = "
                        + isOnWeekdays + ", now = " + now + ", tz = " + timeZone + ", local = " + local);
    }

    static DateTime nextDailyTime(LocalTime local, org.joda.time.DateTimeZone timeZone, DateTime now) {
        return computeTime(local, timeZone, now,
                DateAnchor.ofDateTime(now, timeZone));
    }

    private static DateTime computeTime(LocalTime local, org.joda.time.DateTimeZone timeZone, DateTime now,
                                                  DateAnchor anchor) {
        // For example, with now at 08:00 local and the alarm at 07:00, the result is 07:00
        // tomorrow. At exactly 07:00, isBefore is false and today is kept.
        DateTime next = firstValidTime(local, anchor);
        if (next.isBefore(now)) {
            next = firstValidTime(local, anchor.plusDays(1));
        }
        // Same instant, expressed in UTC.
        return next.withZone(org.joda.time.DateTimeZone.UTC);
    }

    // Steps past times that fall into a daylight saving gap.
    private static DateTime firstValidTime(LocalTime desired,
                                                     DateAnchor anchor) {
        // For example, on a day when clocks jump from 02:00 to 03:00, 02:30 fails and 03:30 is
        // returned. After 80 failures the last attempt is resolved directly and may throw.
        LocalTime attempt = desired;
        for (int i = 0; i < 80; i++) {
            DateTime result = tryResolve(attempt, anchor);
            if (result != null) return result;
            attempt = attempt.plusHours(1);
        }
        return anchor.atTime(attempt);
    }

    private static DateTime tryResolve(LocalTime attempt,
                                                 DateAnchor anchor) {
        try {
            // atTime keeps only the hour and minute, so 07:15:45 resolves to 07:15.
            return anchor.atTime(attempt);
        } catch (IllegalArgumentException e) {
            // Only Joda's gap error returns null for another try; every other
            // IllegalArgumentException propagates.
            if (!e.getMessage().contains("daylight savings time 'gap'")) {
                throw e;
            }
        }
        return null;
    }

    public static LocalTime toDateTime(long microseconds) {
        // Multiplies by 1000 to give milliseconds of day. nextFireTime and nextOccurrence pass the
        // clock's seconds-of-day value here.
        return LocalTime.fromMillisOfDay(microseconds * 1000);
    }

    public static long toEpochSeconds(LocalTime timeStamp) {
        // Integer division drops the milliseconds, so 07:15:45.900 gives 26145.
        return timeStamp.getMillisOfDay() / 1000;
    }

    public static boolean anyWeekday(List<Boolean> isOnWeekdays) {
        return isOnWeekdays.contains(true);
    }

    public static int dayOfWeek(DateTime dateTime, org.joda.time.DateTimeZone timeZone) {
        // Converts to the zone first, because a UTC instant can fall on a different calendar day
        // locally.
        int joda = dateTime.withZone(timeZone).getDayOfWeek();
        return toZeroBased(joda);
    }

    public static org.joda.time.Duration snoozeDuration(
            int snoozeCount,
            Settings settings) {

        // With progressive snooze off, the snooze length is returned unchanged.
        if (!settings.isProgressiveSnooze()) {
            return settings.getSnoozeLength();
        }

        // Shrinks by 15% per snooze. With getSnoozeLength().getMillis() = 600, two snoozes give 420,
        // and seven or more give a negative value.
        float exponentialWaitTime = settings.getSnoozeLength().getMillis()
                * (1 - snoozeCount
                * 0.15f);
        // A negative product returns the 30-second minimum here.
        if (exponentialWaitTime < 0) {
            return MINIMUM_SNOOZE;
        }

        // The cast truncates fractional milliseconds.
        org.joda.time.Duration computed = new org.joda.time.Duration((long) exponentialWaitTime);
        // Clamped between MINIMUM_SNOOZE and the snooze length. A negative snoozeCount is therefore
        // capped at the snooze length.
        if (computed.isShorterThan(MINIMUM_SNOOZE)) {
            return MINIMUM_SNOOZE;
        } else if (computed.isLongerThan(settings.getSnoozeLength())) {
            return settings.getSnoozeLength();
        }
        return computed;
    }

    public static DateTime nextFireTime(AlarmClock clock) {
        // Returns null for a positive snooze count with no weekdays set.
        if (clock.getSnoozeCount() > 0 && !anyWeekday(clock.getWeekdays())) {
            return null;
        }

        // Measures from the current time in UTC.
        return nextAlarmTime(toDateTime(clock.getTimeOfDaySeconds()), clock.getTimeZone(),
                DateTime.now(org.joda.time.DateTimeZone.UTC), clock.getWeekdays());
    }

    public static DateTime nextOccurrence(AlarmClock clock) {
        // Only a snooze count of exactly -1 is recomputed from the weekdays. Any other value returns the
        // stored date-time.
        if (clock.getSnoozeCount() == -1) {
            // Measures from the clock's stored date-time rather than from the current time.
            return nextAlarmTime(toDateTime(clock.getTimeOfDaySeconds()), clock.getTimeZone(),
                    clock.getDateTime(), clock.getWeekdays());
        } else {
            return clock.getDateTime();
        }
    }

    public static boolean isRepeating(AlarmClock clock) {
        return hasMultipleDevices(clock.getDevices());
    }

    /**
     * An empty or single-entry list gives false.
     */
    public static boolean hasMultipleDevices(List<Device.Id> devices) {
        return devices.size() > 1;
    }

    /**
     * Joda's ISO encoding runs from Monday 1 to Sunday 7, so this gives 0 to 6.
     */
    public static int toZeroBased(int isoEncoding) {
        return isoEncoding - 1;
    }

    static {
        assertionsDisabled = true;
        // 30 seconds, the lower bound that snoozeDuration clamps to.
        MINIMUM_SNOOZE = org.joda.time.Duration.standardSeconds(30L);
    }

    /**
     * Holds a calendar date plus the alarm's zone, so days can be added without a time of day;
     * atTime later combines it with a wall-clock time.
     */
    private static class DateAnchor {

        public final int year;
        public final int month;
        public final int day;
        public final org.joda.time.DateTimeZone zone;

        public DateAnchor(int year, int month,
                                         int day, org.joda.time.DateTimeZone zone) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.zone = zone;
        }

        public static DateAnchor ofDateTime(DateTime now,
                org.joda.time.DateTimeZone timeZone) {
            // For example, 23:30 UTC read in a UTC+2 zone is 01:30 the next day, so the anchor
            // takes that next date.
            return fromDateTime(now.toDateTime(timeZone), timeZone);
        }

        public DateAnchor plusDays(int i) {
            // The day arithmetic runs at UTC midnight, which always exists, so a zone whose
            // midnight falls in a gap cannot make it throw. Month and year rollovers come from
            // plusDays.
            DateTime date = new DateTime(year, month, day, 0, 0,
                    org.joda.time.DateTimeZone.UTC);
            return fromDateTime(date.plusDays(i), zone);
        }

        public static DateAnchor fromDateTime(DateTime dateTime,
                org.joda.time.DateTimeZone timeZone) {
            return new DateAnchor(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(), timeZone);
        }

        public DateTime atTime(LocalTime alarmTime) {
            // Throws IllegalArgumentException when this hour and minute fall in a daylight-saving
            // gap in zone; tryResolve catches that.
            return new DateTime(year, month, day, alarmTime.getHourOfDay(), alarmTime.getMinuteOfHour(), zone);
        }
    }
}
