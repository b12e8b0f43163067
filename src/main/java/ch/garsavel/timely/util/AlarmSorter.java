/*
 * Sorts a list of alarms in place, ascending by time of day in seconds, with equal times ordered
 * by numeric id, using an explicit three-way compare.
 */
package ch.garsavel.timely.util;

import ch.garsavel.timely.data.AlarmClock;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts alarms by the time they last fired, then by id.
 */
public class AlarmSorter {

    public static void sortAlarms(List<AlarmClock> alarms) {
        Collections.sort(alarms, new Comparator<AlarmClock>() {
            @Override
            public int compare(AlarmClock alarm1, AlarmClock alarm2) {
                int comparison = compareTimes(alarm1.getTimeOfDaySeconds(), alarm2.getTimeOfDaySeconds());

                if(comparison == 0) {
                    comparison = compareTimes(alarm1.getId().getId(), alarm2.getId().getId());
                }

                return comparison;
            }
        });
    }

    /**
     * Returns -1, 0 or 1; for example, 3600 against 7200 gives -1. It compares instead of
     * subtracting, which could overflow for far-apart long values.
     */
    private static int compareTimes(long time1, long time2) {
        if(time1 == time2) {
            return 0;
        } else {
            return time1 < time2 ? -1 : 1;
        }
    }
}
