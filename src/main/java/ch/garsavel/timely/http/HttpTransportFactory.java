package ch.garsavel.timely.http;

import android.os.Build;

import com.google.a.a.a.a.a_2;
import com.google.a.a.c.x;

import java.net.InetSocketAddress;
import java.net.Proxy;

import org.apache.http.HttpHost;

public class HttpTransportFactory
{
    public static x createTransport(String proxyHost, int proxyPort)
    {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
        HttpHost httpProxy = new HttpHost(proxyHost, proxyPort);
        // Both branches use the same host and port. API level 9 and up receive them as a
        // java.net.Proxy, and older levels as an Apache HttpHost.
        if (a_2.a(Build.VERSION_CODES.GINGERBREAD)) {
            return new com.google.a.a.c.b.c.a().a(proxy).a();  // API level 9 and up
        }
        return new com.google.a.a.c.a.c.a().a(httpProxy).a(); // Older API levels
    }
}
