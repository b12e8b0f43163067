package ch.garsavel.timely.http;

import com.google.a.a.c.aa;
import com.google.a.a.c.ab;
import com.google.a.a.c.d;
import com.google.a.a.c.x;

import java.io.IOException;

/**
 * A decorator for HTTP transports that limits the number
 * of requests sent to the server using a token bucket rate limiter.
 */
public class LimitedHttpTransport extends x
{
    private final RateLimiter rateLimiter;
    private final x delegate;

    /**
     * Extends IOException so that a rate-limited request travels through the same throws
     * IOException paths as a transport failure.
     */
    public static class RateLimitExceededException extends IOException {}

    /**
     * Decorates an HTTP transport with rate limiting.
     *
     * @param delegate The transport to decorate with rate limiting.
     * @param rateLimiter The RateLimiter to use when rate limiting requests.
     */
    public LimitedHttpTransport(x delegate, RateLimiter rateLimiter)
    {
        this.delegate = delegate;
        this.rateLimiter = rateLimiter;
    }

    @Override
    protected aa a(String url, String requestMethod) throws IOException
    {
        return new LimitedHttpRequest(d.a(delegate, url, requestMethod));
    }

    private final Object lock = new Object();

    /**
     * Returns false instead of throwing when the limiter has no token. The lock serializes every
     * check and decrement made through this transport, because RateLimiter keeps its token count
     * without any synchronization of its own.
     */
    private boolean acquireToken()
    {
        synchronized (lock) {
            try {
                rateLimiter.tryAcquire();
            } catch (RateLimiter.TokenExhaustedException e) {
                return false;
            }
            return true;
        }
    }

    /**
     * Tops up the available tokens to at least the initial amount.
     */
    public void resetTokens()
    {
        rateLimiter.ensureMinimum();
    }

    public class LimitedHttpRequest extends aa
    {
        private final aa request;

        public LimitedHttpRequest(aa request)
        {
            this.request = request;
        }

        @Override
        public void a(String key, String value)
        {
            request.a(key, value);
        }

        @Override
        public ab a() throws IOException
        {
            // The token is taken before anything is copied onto the wrapped request. A rejected
            // request is never executed and throws RateLimitExceededException instead.
            if (acquireToken()) {
                request.a(e());
                request.a(c());
                request.a(b());
                request.b(d());
                return request.a();
            } else {
                throw new RateLimitExceededException();
            }
        }

        @Override
        public String toString() {
            return "LimitedHttpRequest(" + request.toString() + ")";
        }

        @Override
        public void a(int i, int i2) {
            request.a(i, i2);
        }
    }
}
