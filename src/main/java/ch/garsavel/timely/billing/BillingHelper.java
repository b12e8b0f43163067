package ch.garsavel.timely.billing;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;

/**
 * The holiday sale: from December 20 to the end of the year (UTC) everything is on sale, and a trial
 * reaching into the sale ends one grace period after the sale has begun.
 */
public final class BillingHelper {
    private BillingHelper() { }

    private static DateTime saleStart(DateTime time) {
        return new DateTime(time.withZone(DateTimeZone.UTC).getYear(), 12, 20, 0, 0, DateTimeZone.UTC);
    }

    public static boolean isHolidaySale() {
        return needsAdjustment(DateTime.now(DateTimeZone.UTC));
    }

    /** Whether the given time falls into the holiday sale. */
    public static boolean needsAdjustment(DateTime time) {
        return !time.isBefore(saleStart(time));
    }

    /** The end of a trial reaching into the sale: the given grace after the sale has begun. */
    public static DateTime adjust(Duration grace, DateTime trialEnd) {
        return saleStart(trialEnd).plus(grace);
    }
}
