package ch.garsavel.timely.time;

import java.lang.reflect.Field;
import java.time.Instant;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A time zone implementation that extracts and uses the internal transition table from the
 * native {@link java.util.TimeZone} object (for a zone that is not the platform's ZoneInfo, such
 * as a host's own zone, the table that the zone's java.time rules give).
 */
public class ZoneInfoTimeZone extends org.joda.time.DateTimeZone {
    private final TimeZone zone;
    private final long[] transitions;

    /**
     * A Reflection hack for extracting the internal transitions table from an underlying
     * {@link java.util.TimeZone} object. A zone that is not the platform's ZoneInfo (a host's own
     * zone) gives the same table from its java.time rules.
     */
    private static class TransitionReader {
        /**
         * Loaded once per process. A missing class makes the first TransitionReader use fail with
         * an initializer error.
         */
        private static final Class<?> zoneInfoClass;
        private final long[] transitions;
        static {
            try {
                zoneInfoClass = Class.forName("libcore.util.ZoneInfo");
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        private TransitionReader(TimeZone zone) {
            if (!zoneInfoClass.isInstance(zone)) {
                // Transitions are in seconds, over the 32-bit range that the platform table covers.
                ZoneRules rules = zone.toZoneId().getRules();
                List<Long> seconds = new ArrayList<Long>();
                ZoneOffsetTransition t = rules.nextTransition(Instant.ofEpochSecond(Integer.MIN_VALUE));
                while (t != null && t.toEpochSecond() <= Integer.MAX_VALUE) {
                    seconds.add(t.toEpochSecond());
                    t = rules.nextTransition(t.getInstant());
                }
                transitions = new long[seconds.size()];
                for (int i = 0; i < transitions.length; ++i) {
                    this.transitions[i] = seconds.get(i);
                }
                return;
            }
            try {
                Field f = zoneInfoClass.getDeclaredField("mTransitions");
                f.setAccessible(true);
                Object o = f.get(zone);
                // Transitions are in seconds. int arrays are widened to long; long arrays are used
                // as is, without copying.
                if (o instanceof int[]) {
                    int[] array = (int[]) o;
                    transitions = new long[array.length];
                    for (int i = 0; i < array.length; ++i) {
                        this.transitions[i] = array[i];
                    }
                } else if (o instanceof long[]) {
                    transitions = (long[]) o;
                }
                else {
                    throw new RuntimeException(
                            "libcore.util.ZoneInfo#mTransitions of unexpected type: " + o.getClass());
                }
            } catch (NoSuchFieldException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }

        private long[] getTransitions() {
            return transitions;
        }
    }
    public ZoneInfoTimeZone(TimeZone zone) {
        super(zone.getID());
        this.zone = zone;
        this.transitions = new TransitionReader(zone).getTransitions();
    }

    @Override
    public String getNameKey(long instant) {
        return getID();
    }

    @Override
    public int getOffset(long instant) {
        // Offsets come straight from the platform zone; the table is used only for transition
        // lookups.
        return zone.getOffset(instant);
    }

    @Override
    public int getStandardOffset(long instant) {
        return zone.inDaylightTime(new Date(instant)) ? zone.getOffset(instant) - zone.getDSTSavings() : zone.getOffset(instant);
    }

    @Override
    public boolean isFixed() {
        return false;
    }

    /**
     * Returns the transition before the given instant, looked up in the extracted
     * transition table.
     */
    @Override public long previousTransition(long instantMillis) {
        if (transitions.length == 0) {
            return instantMillis;
        }

        // Table entries are seconds, so the instant is truncated toward zero before searching.
        long instantSeconds = instantMillis / 1000;
        int i = Arrays.binarySearch(transitions, instantSeconds);
        if (i < 0) {
            // With no exact match, this steps to the entry before the insertion point, the last
            // transition before the instant.
            i = ~i - 1;
            if (i < 0) {
                return instantMillis;
            }
        }

        // An instant exactly on a transition returns the one before it. e.g. table {100, 200} and
        // instant 200,000 ms return 100,000.
        if (transitions[i]*1000 == instantMillis) {
            if (i == 0) {
                return instantMillis;
            }
            return transitions[i-1]*1000;
        }

        // e.g. table {100, 200} and instant 150,500 ms return 100,000.
        return transitions[i]*1000;
    }

    /**
     * Returns the transition after the given instant, looked up in the extracted
     * transition table.
     */
    @Override public long nextTransition(long instantMillis) {
        if (transitions.length == 0) {
            return instantMillis;
        }
        long instantSeconds = Math.floorDiv(instantMillis, 1000);
        int i = Arrays.binarySearch(this.transitions, instantSeconds);
        if (i < 0) {
            i = ~i;
            if (i < 0) {
                return transitions[0] * 1000;
            }
        } else {
            i++;
        }

        // Past the last transition there is no later one, so the instant comes back unchanged.
        if (i + 1 > transitions.length) {
            return instantMillis;
        }
        // e.g. table {100, 200} and instant 150,500 return 200,000; an instant of exactly 100,000
        // also returns 200,000.
        return transitions[i] * 1000;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof org.joda.time.DateTimeZone) && getID().equals(((org.joda.time.DateTimeZone)obj).getID());
    }
}
