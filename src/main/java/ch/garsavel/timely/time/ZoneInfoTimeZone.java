package ch.garsavel.timely.time;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.TimeZone;

/**
 * A time zone implementation that extracts and uses the internal transition table from the
 * native {@link java.util.TimeZone} object.
 */
public class ZoneInfoTimeZone extends org.a.a.g {
    private final TimeZone zone;
    private final long[] transitions;

    /**
     * A Reflection hack for extracting the internal transitions table from an underlying
     * {@link java.util.TimeZone} object.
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
    public String a(long instant) {
        return d();
    }

    @Override
    public int b(long instant) {
        // Offsets come straight from the platform zone; the table is used only for transition
        // lookups.
        return zone.getOffset(instant);
    }

    @Override
    public boolean a() {
        return false;
    }

    /**
     * Returns the transition before the given instant, looked up in the extracted
     * transition table.
     */
    @Override public long c(long instantMillis) {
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
     * Returns the transition at or after the given instant, looked up in the extracted
     * transition table.
     */
    @Override public long d(long instantMillis) {
        if (transitions.length == 0) {
            return instantMillis;
        }
        long instantSeconds = instantMillis / 1000;
        int i = Arrays.binarySearch(this.transitions, instantSeconds);
        if (i < 0) {
            i = ~i;
            if (i < 0) {
                return transitions[0] * 1000;
            }
        }

        // Past the last transition there is no later one, so the instant comes back unchanged.
        if (i + 1 > transitions.length) {
            return instantMillis;
        }
        // e.g. table {100, 200} and instant 150,500 return 200,000; an instant of exactly 200,000
        // returns itself.
        return transitions[i] * 1000;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof org.a.a.g) && d().equals(((org.a.a.g)obj).d());
    }
}
