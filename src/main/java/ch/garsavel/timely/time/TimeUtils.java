package ch.garsavel.timely.time;

import ch.garsavel.timely.util.DurationUnit;

public class TimeUtils {
    /**
     * Strings over 500 characters are cut to the first 500; null passes through.
     */
    public static String truncateString(String input){
        if (input != null && input.length() > 500) {
            input = input.substring(0, 500);
        }
        return input;
    }

    /**
    * Returns the time at the next second from time.
    */
    public static long nextSecond(long time) {
        // Always strictly later: both 12,345 and 12,000 give 13,000.
        return (time - (time % 1000)) + 1000;
    }

    /**
    * Returns the time cut down to the whole second.
    */
    public static long floorToSecond(long time) {
        // e.g. 12,345 gives 12,000. Negative values move toward zero, so -1,500 gives -1,000.
        return (time - (time % 1000));
    }

    /**
     * A mutable container for breaking down timer data.
     */
    public static class Breakdown {
        public long hours;
        public long minutes;
        public long seconds;
        public long millis;

        public void set(long hours, long minutes, long seconds, long millis) {
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.millis = millis;
        }

        public void copyFrom(Breakdown breakdown) {
            this.hours = breakdown.hours;
            this.minutes = breakdown.minutes;
            this.seconds = breakdown.seconds;
            this.millis = breakdown.millis;
        }

        public long toMillis() {
            return hours * 60 * 60 * 1000 +
                    minutes * 60 * 1000 +
                    seconds * 1000 +
                    millis;
        }

        public void setFromMillis(long millis) {
            // e.g. 3,723,004 ms gives 1 h, 2 min, 3 s and 4 ms; toMillis turns that back into
            // 3,723,004.
            hours = millis / (long)(60 * 60 * 1000);
            minutes = millis / (long)(60 * 1000) % 60;
            seconds = millis / 1000 % 60;
            this.millis = millis % 1000;
        }
    }

    /**
     * Split the duration (in milliseconds) into a data structure.
     * @param duration The duration to split.
     * @param time A mutable Breakdown container for breaking down the time.
     */
    public static void splitDuration(long duration, Breakdown time) {
        // Each step removes the whole units already taken, so the next unit sees only the
        // remainder.
        long hours = DurationUnit.MILLISECONDS.toHours(duration);
        duration -= DurationUnit.HOURS.toMillis(hours);
        long minutes = DurationUnit.MILLISECONDS.toMinutes(duration);
        duration -= DurationUnit.MINUTES.toMillis(minutes);
        long seconds = DurationUnit.MILLISECONDS.toSeconds(duration);
        duration -= DurationUnit.SECONDS.toMillis(seconds);
        long millis = duration;
        time.set(hours, minutes, seconds, millis);
    }
}
