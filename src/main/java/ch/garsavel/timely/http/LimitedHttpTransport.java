package ch.garsavel.timely.http;

import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.HttpTransportAccess;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;

import java.io.IOException;

/**
 * A decorator for HTTP transports that limits the number
 * of requests sent to the server using a token bucket rate limiter.
 */
public class LimitedHttpTransport extends HttpTransport
{
    private final RateLimiter rateLimiter;
    private final HttpTransport delegate;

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
    public LimitedHttpTransport(HttpTransport delegate, RateLimiter rateLimiter)
    {
        this.delegate = delegate;
        this.rateLimiter = rateLimiter;
    }

    @Override
    protected LowLevelHttpRequest buildRequest(String url, String requestMethod) throws IOException
    {
        return new LimitedHttpRequest(HttpTransportAccess.buildRequest(delegate, url, requestMethod));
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
        synchronized (lock) {
            rateLimiter.ensureMinimum();
        }
    }

    public class LimitedHttpRequest extends LowLevelHttpRequest
    {
        private final LowLevelHttpRequest request;

        public LimitedHttpRequest(LowLevelHttpRequest request)
        {
            this.request = request;
        }

        @Override
        public void addHeader(String key, String value) throws IOException
        {
            request.addHeader(key, value);
        }

        @Override
        public LowLevelHttpResponse execute() throws IOException
        {
            // The token is taken before anything is copied onto the wrapped request. A rejected
            // request is never executed and throws RateLimitExceededException instead.
            if (acquireToken()) {
                request.setStreamingContent(getStreamingContent());
                request.setContentEncoding(getContentEncoding());
                request.setContentLength(getContentLength());
                request.setContentType(getContentType());
                return request.execute();
            } else {
                throw new RateLimitExceededException();
            }
        }

        @Override
        public String toString() {
            return "LimitedHttpRequest(" + request.toString() + ")";
        }

        @Override
        public void setTimeout(int i, int i2) throws IOException {
            request.setTimeout(i, i2);
        }
    }
}
