package ch.garsavel.timely.alarm;

import static org.junit.Assert.assertEquals;

import ch.garsavel.timely.time.TimeZoneProvider;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalTime;
import org.junit.Test;

/**
 * Next alarm times in the app's own zone (ZoneInfoTimeZone); in Zurich summer time began on
 * 2014-03-30 at 01:00 UTC (02:00 local became 03:00).
 */
public class AlarmTimeCalculatorTest {
    private final DateTimeZone zurich = new TimeZoneProvider().getZone("Europe/Zurich");

    private static final List<Boolean> WORKDAYS = Arrays.asList(true, true, true, true, true, false, false);
    private static final List<Boolean> NO_DAYS = Arrays.asList(false, false, false, false, false, false, false);

    @Test
    public void nextAlarmOfAWeekdaySetSkipsTheWeekendAndTakesTheSummerOffset() {
        // Friday 2014-03-28, 08:00 local: the 07:00 alarm is past, Saturday and Sunday are off.
        DateTime now = new DateTime(2014, 3, 28, 7, 0, DateTimeZone.UTC);
        DateTime next = AlarmTimeCalculator.nextAlarmTime(new LocalTime(7, 0), zurich, now, WORKDAYS);
        assertEquals(new DateTime(2014, 3, 31, 5, 0, DateTimeZone.UTC), next);
    }

    @Test
    public void alarmLaterTodayIsTakenOnTheSameDay() {
        DateTime now = new DateTime(2014, 3, 28, 5, 0, DateTimeZone.UTC);
        DateTime next = AlarmTimeCalculator.nextAlarmTime(new LocalTime(7, 0), zurich, now, NO_DAYS);
        assertEquals(new DateTime(2014, 3, 28, 6, 0, DateTimeZone.UTC), next);
    }

    @Test
    public void alarmInTheSpringGapMovesPastIt() {
        // 02:30 does not exist on 2014-03-30; the alarm rings an hour later, 03:30 summer time.
        DateTime now = new DateTime(2014, 3, 29, 12, 0, DateTimeZone.UTC);
        DateTime next = AlarmTimeCalculator.nextAlarmTime(new LocalTime(2, 30), zurich, now, NO_DAYS);
        assertEquals(new DateTime(2014, 3, 30, 1, 30, DateTimeZone.UTC), next);
    }
}
