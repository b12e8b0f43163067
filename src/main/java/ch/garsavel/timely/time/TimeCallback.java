package ch.garsavel.timely.time;

import org.joda.time.DateTime;

/**
 * A single-method callback, so callers can pass an anonymous class.
 */
public interface TimeCallback {
    /**
    * Called with a new time instance.
    */
    public void onTime(DateTime time);
}
