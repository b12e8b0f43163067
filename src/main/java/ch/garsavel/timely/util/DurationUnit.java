package ch.garsavel.timely.util;

/**
 * Units of duration with conversions to milliseconds, seconds, minutes and hours.
 * Conversions to coarser units truncate; conversions to finer units saturate to
 * <tt>Long.MIN_VALUE</tt> or <tt>Long.MAX_VALUE</tt> on overflow.
 */
public enum DurationUnit {
    /**
     * Time unit representing one thousandth of a microsecond
     */
    NANOSECONDS {
        public long toMillis (long duration) {
            // Integer division truncates toward zero, e.g. 1,999,999 ns gives 1 ms and -1,999,999
            // ns gives -1 ms.
            return duration / (C2 / C0);
        }
        public long toSeconds (long duration) {
            return duration / (C3 / C0);
        }
        public long toMinutes (long duration) {
            return duration / (C4 / C0);
        }
        public long toHours (long duration) {
            return duration / (C5 / C0);
        }
    },

    /**
     * Time unit representing one thousandth of a millisecond
     */
    MICROSECONDS {
        public long toMillis (long duration) {
            return duration / (C2 / C1);
        }
        public long toSeconds (long duration) {
            return duration / (C3 / C1);
        }
        public long toMinutes (long duration) {
            return duration / (C4 / C1);
        }
        public long toHours (long duration) {
            return duration / (C5 / C1);
        }
    },

    /**
     * Time unit representing one thousandth of a second
     */
    MILLISECONDS {
        public long toMillis (long duration) {
            return duration;
        }
        public long toSeconds (long duration) {
            return duration / (C3 / C2);
        }
        public long toMinutes (long duration) {
            return duration / (C4 / C2);
        }
        public long toHours (long duration) {
            return duration / (C5 / C2);
        }
    },

    /**
     * Time unit representing one second
     */
    SECONDS {
        public long toMillis (long duration) {
            // The third argument is the largest input that does not overflow; anything beyond it
            // saturates.
            return saturatedMultiply(duration, C3 / C2, MAX / (C3 / C2));
        }
        public long toSeconds (long duration) {
            return duration;
        }
        public long toMinutes (long duration) {
            return duration / (C4 / C3);
        }
        public long toHours (long duration) {
            return duration / (C5 / C3);
        }
    },

    /**
     * Time unit representing sixty seconds
     */
    MINUTES {
        public long toMillis (long duration) {
            return saturatedMultiply(duration, C4 / C2, MAX / (C4 / C2));
        }
        public long toSeconds (long duration) {
            return saturatedMultiply(duration, C4 / C3, MAX / (C4 / C3));
        }
        public long toMinutes (long duration) {
            return duration;
        }
        public long toHours (long duration) {
            return duration / (C5 / C4);
        }
    },

    /**
     * Time unit representing sixty minutes
     */
    HOURS {
        public long toMillis (long duration) {
            // Here m is 3,600,000 and over is 2,562,047,788,015, so 2,562,047,788,016 hours or
            // more give Long.MAX_VALUE.
            return saturatedMultiply(duration, C5 / C2, MAX / (C5 / C2));
        }
        public long toSeconds (long duration) {
            return saturatedMultiply(duration, C5 / C3, MAX / (C5 / C3));
        }
        public long toMinutes (long duration) {
            return saturatedMultiply(duration, C5 / C4, MAX / (C5 / C4));
        }
        public long toHours (long duration) {
            return duration;
        }
    },

    /**
     * Time unit representing twenty four hours
     */
    DAYS {
        public long toMillis (long duration) {
            return saturatedMultiply(duration, C6 / C2, MAX / (C6 / C2));
        }
        public long toSeconds (long duration) {
            return saturatedMultiply(duration, C6 / C3, MAX / (C6 / C3));
        }
        public long toMinutes (long duration) {
            return saturatedMultiply(duration, C6 / C4, MAX / (C6 / C4));
        }
        public long toHours (long duration) {
            return saturatedMultiply(duration, C6 / C5, MAX / (C6 / C5));
        }
    };

    // Unit sizes in nanoseconds, used by the conversion methods
    static final long C0 = 1L;
    static final long C1 = C0 * 1000L;
    static final long C2 = C1 * 1000L;
    static final long C3 = C2 * 1000L;
    static final long C4 = C3 * 60L;
    static final long C5 = C4 * 60L;
    static final long C6 = C5 * 24L;

    static final long MAX = Long.MAX_VALUE;

    /**
     * Scale d by m, checking for overflow.
     */
    static long saturatedMultiply(long d, long m, long over) {
        if (d > over) return Long.MAX_VALUE;
        if (d < -over) return Long.MIN_VALUE;
        return d * m;
    }

    /**
     * Converts the given duration in this unit to milliseconds.
     * @param duration the duration
     * @return the converted duration,
     * or <tt>Long.MIN_VALUE</tt> if conversion would negatively
     * overflow, or <tt>Long.MAX_VALUE</tt> if it would positively overflow.
     */
    public long toMillis(long duration) {
        // Every constant overrides all four conversions; a new constant must do the same or calls
        // reach these bodies.
        throw new AbstractMethodError();
    }

    /**
     * Converts the given duration in this unit to seconds.
     * @param duration the duration
     * @return the converted duration,
     * or <tt>Long.MIN_VALUE</tt> if conversion would negatively
     * overflow, or <tt>Long.MAX_VALUE</tt> if it would positively overflow.
     */
    public long toSeconds(long duration) {
        throw new AbstractMethodError();
    }

    /**
     * Converts the given duration in this unit to minutes.
     * @param duration the duration
     * @return the converted duration,
     * or <tt>Long.MIN_VALUE</tt> if conversion would negatively
     * overflow, or <tt>Long.MAX_VALUE</tt> if it would positively overflow.
     */
    public long toMinutes(long duration) {
        throw new AbstractMethodError();
    }

    /**
     * Converts the given duration in this unit to hours.
     * @param duration the duration
     * @return the converted duration,
     * or <tt>Long.MIN_VALUE</tt> if conversion would negatively
     * overflow, or <tt>Long.MAX_VALUE</tt> if it would positively overflow.
     */
    public long toHours(long duration) {
        throw new AbstractMethodError();
    }
}
