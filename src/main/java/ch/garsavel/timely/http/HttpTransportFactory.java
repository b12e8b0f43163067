/*
 * Builds a Google HTTP client transport that sends every request through an HTTP proxy at the
 * given host and port, choosing the implementation by the device's SDK level.
 */
package ch.garsavel.timely.http;

import android.os.Build;

import com.google.api.client.extensions.android.AndroidUtils;
import com.google.api.client.http.HttpTransport;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.http.HttpHost;

public class HttpTransportFactory
{
    public static HttpTransport createTransport(String proxyHost, int proxyPort)
    {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
        HttpHost httpProxy = new HttpHost(proxyHost, proxyPort);
        // Gingerbread and newer use the java.net transport with the java.net Proxy; older levels
        // use the Apache transport with the HttpHost form of the same proxy.
        if (AndroidUtils.isMinimumSdkLevel(Build.VERSION_CODES.GINGERBREAD)) {
            return new com.google.api.client.http.javanet.NetHttpTransport.Builder().setProxy(proxy).build();  // API level 9 and up
        }
        return new com.google.api.client.http.apache.ApacheHttpTransport.Builder().setProxy(httpProxy).build(); // Older API levels
    }
}
