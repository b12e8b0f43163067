/*
 * Checks that the Joda `DateTimeZone` from `TimeZoneProvider` for Europe/Zurich gives the offsets
 * and transition instants of the host's zone data.
 */
package ch.garsavel.timely.time;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;

/**
 * The app's zones on this host's java.util.TimeZone: in Zurich summer time ran from 2014-03-30
 * to 2014-10-26, changing at 01:00 UTC.
 */
public class ZoneInfoTimeZoneTest {
    private final DateTimeZone zurich = new TimeZoneProvider().getZone("Europe/Zurich");

    @Test
    public void givesTheOffsetsAndTransitionsOfTheHostZone() {
        long winter = new DateTime(2014, 1, 15, 12, 0, DateTimeZone.UTC).getMillis();
        long summer = new DateTime(2014, 7, 15, 12, 0, DateTimeZone.UTC).getMillis();
        // Winter is UTC+1, which is 3 600 000 ms. Summer is UTC+2, while the standard offset stays
        // at one hour.
        assertEquals(3600000, zurich.getOffset(winter));
        assertEquals(7200000, zurich.getOffset(summer));
        assertEquals(3600000, zurich.getStandardOffset(summer));
        long springChange = new DateTime(2014, 3, 30, 1, 0, DateTimeZone.UTC).getMillis();
        // Searching forward from winter and backward from summer both land on the spring change.
        assertEquals(springChange, zurich.nextTransition(winter));
        assertEquals(springChange, zurich.previousTransition(summer));
        assertEquals(new DateTime(2014, 10, 26, 1, 0, DateTimeZone.UTC).getMillis(), zurich.nextTransition(summer));
    }

    @Test
    public void theTransitionAfterATransitionIsTheNextOne() {
        long springChange = new DateTime(2014, 3, 30, 1, 0, DateTimeZone.UTC).getMillis();
        long autumnChange = new DateTime(2014, 10, 26, 1, 0, DateTimeZone.UTC).getMillis();
        // A search starting exactly on a transition skips it and returns the next one, and so does
        // a search starting 500 ms later.
        assertEquals(autumnChange, zurich.nextTransition(springChange));
        assertEquals(autumnChange, zurich.nextTransition(springChange + 500));
    }
}
