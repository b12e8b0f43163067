package com.google.api.client.http;

import java.io.IOException;

/**
 * Lets a transport in another package reach the protected buildRequest of the transport it wraps.
 */
public final class HttpTransportAccess {

    private HttpTransportAccess() {
    }

    public static LowLevelHttpRequest buildRequest(HttpTransport transport, String method, String url)
            throws IOException {
        return transport.buildRequest(method, url);
    }
}
