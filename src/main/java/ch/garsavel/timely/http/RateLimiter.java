package ch.garsavel.timely.http;

import ch.garsavel.timely.data.Clock;

/**
 * Simple token-bucket rate limiter.  The number of available tokens is refilled over time, where each elapsed
 * period adds one token until the maximum is reached.
 */
public class RateLimiter
{
    public final long available;
    public final long maximum;
    public final long periodMillis;
    private long tokens;
    private long lastRefillTime;

    private final Clock clock;

    public static class TokenExhaustedException extends Exception {}

    /**
     * Creates a rate limiter with the given number of maximum tokens.  The number of tokens will be replenished
     * periodically.  Most of the time it's preferable to use {@link #periodFor} to pick a reasonable period for the
     * given number of maximum tokens.
     *
     * @param availableTokens The number of tokens available when the limiter is created.
     * @param maximumTokens The number of maximum tokens that can be released.
     * @param periodMillis The period (in milliseconds) between token refills.
     * @param clock A clock.
     */
    public RateLimiter(long availableTokens, long maximumTokens, long periodMillis, Clock clock)
    {
        available = availableTokens;
        maximum = maximumTokens;
        this.periodMillis = periodMillis;
        this.clock = clock;
        // An initial count above maximumTokens starts at maximumTokens.
        capTokens(availableTokens);
        lastRefillTime = clock.currentMillis();
    }

    public long getAvailable() {
        refill();
        return tokens;
    }

    private void capTokens(long tokenCount) {
        tokens = Math.min(tokenCount, maximum);
    }

    /**
     * Acquires a token that it can use, refilling the token count if needed.  If no token could be acquired, then
     * a {@link TokenExhaustedException} will be thrown.
     *
     * @throws TokenExhaustedException if no tokens could be acquired.
     */
    public void tryAcquire() throws TokenExhaustedException {
        refill();

        if (tokens <= 0) {
            throw new TokenExhaustedException();
        } else {
            tokens--;
        }
    }

    /**
     * The same as {@link #tryAcquire()}, but wraps the TokenExhaustedException in a RuntimeException.
     */
    public void acquire() {
        try {
            tryAcquire();
        } catch (TokenExhaustedException e) {
            throw new RuntimeException(e);
        }
    }

    protected void refill()
    {
        long now = clock.currentMillis();
        // Only whole periods count, and lastRefillTime advances by exactly those periods, so the
        // remainder carries over. With a period of 1000 ms and 2500 ms elapsed, 2 tokens are
        // added, lastRefillTime moves 2000 ms, and the leftover 500 ms counts toward the next
        // token. periodMillis must be positive, since zero makes this long division throw
        // ArithmeticException.
        long refillCount = (now - lastRefillTime) / periodMillis;
        tokens += refillCount;
        tokens = Math.min(tokens, maximum);
        // Time advances even when the cap discards the added tokens, so a full bucket does not
        // bank idle periods.
        lastRefillTime += refillCount * periodMillis;

        assert(now - periodMillis <= lastRefillTime);
        assert(lastRefillTime <= now);
    }

    /**
     * Refills the tokens and then raises the token count to at least the initial {@link #available} setting.
     */
    public void ensureMinimum() {
        refill();
        tokens = Math.max(tokens, available);
    }

    public static long periodFor(long tokensPerDay) {
        // One day in milliseconds divided by the daily token count, truncated. 24 tokens per day
        // gives 3,600,000 ms, one token per hour. Zero throws ArithmeticException.
        return 1000l * 60 * 60 * 24 / tokensPerDay;
    }
}
