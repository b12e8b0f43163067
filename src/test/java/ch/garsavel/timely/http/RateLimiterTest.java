/*
 * Checks RateLimiter's refill against a clock the test moves by hand. With these arguments the
 * limiter allows one acquire, then adds one token per whole 1000 ms, up to three tokens.
 */
package ch.garsavel.timely.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ch.garsavel.timely.data.Clock;
import org.junit.Test;

public class RateLimiterTest {
    /**
     * Fake time in milliseconds. The clock reads it on every call, so each assignment moves time.
     */
    private long now = 10_000;
    private final Clock clock = new Clock.ClockBase() {
        @Override
        public long currentMillis() {
            return now;
        }
    };

    @Test
    public void refillsWholePeriodsUpToTheMaximumAndKeepsTheRemainder() throws Exception {
        RateLimiter limiter = new RateLimiter(1, 3, 1000, clock);
        limiter.tryAcquire();
        try {
            limiter.tryAcquire();
            fail("no token should be left");
        } catch (RateLimiter.TokenExhaustedException expected) {
        }
        // 2500 ms gives two whole periods, so two tokens, with 500 ms carried over. The next 500
        // ms completes a third period, and 10 s more stays capped at three.
        now += 2500;
        assertEquals(2, limiter.getAvailable());
        now += 500;
        assertEquals(3, limiter.getAvailable());
        now += 10_000;
        assertEquals(3, limiter.getAvailable());
    }
}
