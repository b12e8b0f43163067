package ch.garsavel.timely.time;

import org.a.a.c_2;

/**
 * A single-method callback, so callers can pass an anonymous class.
 */
public interface TimeCallback {
    /**
    * Called with a new time instance.
    */
    public void onTime(c_2 time);
}
