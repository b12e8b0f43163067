package ch.garsavel.timely.alarm;

import ch.garsavel.timely.data.AlarmClock;
import ch.garsavel.timely.data.Device;
import ch.garsavel.timely.data.Settings;

import java.util.List;

import org.a.a.c_2;
import org.a.a.p;

/**
 * Calculates dates for alarms as well as other miscellaneous time-related computations.
 */
public class AlarmTimeCalculator {
    /**
     * Set to true in the static block, so the weekday check in nextWeekdayTime never throws.
     */
    private static final boolean assertionsDisabled;
    /**
     * The minimum amount of time we allow for snoozing between alarms.
     */
    public static final org.a.a.h MINIMUM_SNOOZE;

    public static c_2 nextAlarmTime(p local, org.a.a.g timeZone, c_2 now,
                                                   List<Boolean> isOnWeekdays) {
        // An empty or all-false list falls back to the next daily time.
        if (anyWeekday(isOnWeekdays)) {
            return nextWeekdayTime(local, timeZone, now, isOnWeekdays);
        }
        return nextDailyTime(local, timeZone, now);
    }

    static c_2 nextWeekdayTime(p local, org.a.a.g timeZone, c_2 now,
                                              List<Boolean> isOnWeekdays) {
        if (!assertionsDisabled && !isOnWeekdays.contains(true)) {
            throw new AssertionError();
        }
        DateAnchor anchor = DateAnchor.ofDateTime(now, timeZone);
        // Ten anchor days cover a weekly cycle even though each candidate may roll onto the
        // following day.
        int framesToCheck = 10;
        for (int i = 0; i < framesToCheck; i++) {
            c_2 templateDateTime = computeTime(local, timeZone, now,
                    anchor);
            // The list is indexed by dayOfWeek's zero-based value, so it must cover every index
            // that can be returned.
            if (isOnWeekdays.get(dayOfWeek(templateDateTime, timeZone))) {
                return templateDateTime;
            }
            anchor = anchor.plusDays(1);
        }
        // Reached only when no candidate falls on an enabled day.
        throw new IllegalArgumentException(
                "Recurring time stamp is not computable. isOnWeekdays = "
                        + isOnWeekdays + ", now = " + now + ", tz = " + timeZone + ", local = " + local);
    }

    static c_2 nextDailyTime(p local, org.a.a.g timeZone, c_2 now) {
        return computeTime(local, timeZone, now,
                DateAnchor.ofDateTime(now, timeZone));
    }

    private static c_2 computeTime(p local, org.a.a.g timeZone, c_2 now,
                                                  DateAnchor anchor) {
        c_2 next = firstValidTime(local, anchor);
        // At most one extra day is tried, so the result lies on the anchor day or the day after.
        if (next.a(now)) {
            next = firstValidTime(local, anchor.plusDays(1));
        }
        return next.b(org.a.a.g.a_4);
    }

    // Steps past times that fall into a daylight saving gap.
    private static c_2 firstValidTime(p desired,
                                                     DateAnchor anchor) {
        p attempt = desired;
        // Gives up after 80 advances. The final atTime is not guarded, so its exception reaches
        // the caller.
        for (int i = 0; i < 80; i++) {
            c_2 result = tryResolve(attempt, anchor);
            if (result != null) return result;
            attempt = attempt.b(1);
        }
        return anchor.atTime(attempt);
    }

    private static c_2 tryResolve(p attempt,
                                                 DateAnchor anchor) {
        try {
            return anchor.atTime(attempt);
        } catch (IllegalArgumentException e) {
            // Only the gap exception is swallowed, matched by its message text. Any other
            // IllegalArgumentException propagates.
            if (!e.getMessage().contains("daylight savings time 'gap'")) {
                throw e;
            }
        }
        return null;
    }

    public static p toDateTime(long microseconds) {
        return p.a(microseconds * 1000);
    }

    public static long toEpochSeconds(p timeStamp) {
        return timeStamp.g() / 1000;
    }

    public static boolean anyWeekday(List<Boolean> isOnWeekdays) {
        return isOnWeekdays.contains(true);
    }

    public static int dayOfWeek(c_2 dateTime, org.a.a.g timeZone) {
        int joda = dateTime.b(timeZone).k();
        return toZeroBased(joda);
    }

    public static org.a.a.h snoozeDuration(
            int snoozeCount,
            Settings settings) {

        // With snooze disabled, the start time is returned unchanged.
        if (!settings.isSnoozeEnabled()) {
            return settings.getStartTime();
        }

        // Shrinks by 15% per snooze. With c() = 600, two snoozes give 420, and seven or more give
        // a negative value.
        float exponentialWaitTime = settings.getStartTime().c()
                * (1 - snoozeCount
                * 0.15f);
        if (exponentialWaitTime < 0) {
            return MINIMUM_SNOOZE;
        }

        org.a.a.h computed = new org.a.a.h((long) exponentialWaitTime);
        // Clamped between MINIMUM_SNOOZE and the start time. A negative snoozeCount is therefore
        // capped at the start time.
        if (computed.c(MINIMUM_SNOOZE)) {
            return MINIMUM_SNOOZE;
        } else if (computed.b(settings.getStartTime())) {
            return settings.getStartTime();
        }
        return computed;
    }

    public static c_2 nextFireTime(AlarmClock clock) {
        // Returns null for a positive volume with no weekdays set.
        if (clock.getVolume() > 0 && !anyWeekday(clock.getWeekdays())) {
            return null;
        }

        return nextAlarmTime(toDateTime(clock.getLastFired()), clock.getTimeZone(),
                c_2.a(org.a.a.g.a_4), clock.getWeekdays());
    }

    public static c_2 nextOccurrence(AlarmClock clock) {
        // Only a volume of exactly -1 is recomputed from the weekdays. Any other value returns the
        // stored date-time.
        if (clock.getVolume() == -1) {
            return nextAlarmTime(toDateTime(clock.getLastFired()), clock.getTimeZone(),
                    clock.getDateTime(), clock.getWeekdays());
        } else {
            return clock.getDateTime();
        }
    }

    public static boolean isRepeating(AlarmClock clock) {
        return hasMultipleDevices(clock.getDevices());
    }

    public static boolean hasMultipleDevices(List<Device.Id> devices) {
        // False for an empty list or a single device.
        return devices.size() > 1;
    }

    public static int toZeroBased(int isoEncoding) {
        // Shifts down by one, so 1 becomes 0 and 7 becomes 6.
        return isoEncoding - 1;
    }

    static {
        assertionsDisabled = true;
        MINIMUM_SNOOZE = org.a.a.h.c(30L);
    }

    /**
     * A calendar day plus a zone, used to build local times on that day.
     */
    private static class DateAnchor {

        public final int year;
        public final int month;
        public final int day;
        public final org.a.a.g zone;

        public DateAnchor(int year, int month,
                                         int day, org.a.a.g zone) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.zone = zone;
        }

        public static DateAnchor ofDateTime(c_2 now,
                org.a.a.g timeZone) {
            return fromDateTime(now.c(timeZone), timeZone);
        }

        public DateAnchor plusDays(int i) {
            // Day arithmetic is done on a built value and read back, so month and year roll-over
            // come from that value.
            c_2 date = new c_2(year, month, day, 0, 0,
                    org.a.a.g.a_4);
            return fromDateTime(date.a(i), zone);
        }

        public static DateAnchor fromDateTime(c_2 dateTime,
                org.a.a.g timeZone) {
            return new DateAnchor(dateTime.g(), dateTime.i(), dateTime.j(), timeZone);
        }

        /**
         * Throws IllegalArgumentException when the local time does not exist, which tryResolve
         * handles.
         */
        public c_2 atTime(p alarmTime) {
            return new c_2(year, month, day, alarmTime.e(), alarmTime.f(), zone);
        }
    }
}
