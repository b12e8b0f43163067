package ch.garsavel.timely.time;

import java.time.Instant;
import java.time.zone.ZoneOffsetTransition;
import java.time.zone.ZoneRules;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/**
 * A time zone implementation that extracts and uses the internal transition table from the
 * native {@link java.util.TimeZone} object.
 */
public class ZoneInfoTimeZone extends org.joda.time.DateTimeZone {
    private final TimeZone zone;
    private final long[] transitions;

    /**
     * Reads the transitions table of an underlying {@link java.util.TimeZone} object from the
     * zone's rules on this host.
     */
    private static class TransitionReader {
        private final long[] transitions;
        private TransitionReader(TimeZone zone) {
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
        return zone.toZoneId().getRules().getStandardOffset(Instant.ofEpochMilli(instant)).getTotalSeconds() * 1000;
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
     * Returns the transition at or after the given instant, looked up in the extracted
     * transition table.
     */
    @Override public long nextTransition(long instantMillis) {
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
        return (obj instanceof org.joda.time.DateTimeZone) && getID().equals(((org.joda.time.DateTimeZone)obj).getID());
    }
}
