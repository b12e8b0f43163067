/*
 * Time source as millis and Date; ClockBase derives getDate from currentMillis, so overriding
 * currentMillis alone shifts both.
 */
package ch.garsavel.timely.data;

import java.util.Date;

public interface Clock {

    Clock SYSTEM = new ClockBase() {
        @Override
        public long currentMillis() {
            return System.currentTimeMillis();
        }
    };

    long currentMillis();

    Date getDate();

    abstract class ClockBase implements Clock {
        @Override
        public Date getDate() {
            return new Date(currentMillis());
        }
    }
}
