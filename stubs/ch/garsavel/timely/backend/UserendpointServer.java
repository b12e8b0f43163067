// Stand-in for the app's own backend: the "userendpoint" v1 API that the sync job talks to, served
// on this machine (loopback) by the JDK's HTTP server. It keeps one user document with its etag per
// account and answers what the generated client (com.google.api.services.userendpoint.Userendpoint)
// sends:
//   GET <root>userendpoint/v1/clockuser[?etag=E]: the account's document, or 412 "Not modified." when
//     E is its current etag (Syncer reads a 412 on the fetch as "not modified").
//   PUT <root>userendpoint/v1/clockuser?origin=..&baseEtag=B with the document as JSON body: 412
//     "Precondition failed." unless B is the stored etag; otherwise it stores the document with a new
//     lastSynced (and the etag the device made for it, or a new one) and answers it.
// Other query parameters (clientVersion, fields) are accepted and ignored. The account is the one the
// app logs in as with a custom root, in the cookie dev_appserver_login=<account>:false:<id> (as a
// development server reads it), normalized as the app normalizes it. A new
// account starts with an empty document whose etag "--default--" lets the first device's data win,
// and a random secret that the account's devices share (userSecret); email and secret stay the server's.
// The app reaches it through the system property debug.timely.syncroot = getRootUrl().
package ch.garsavel.timely.backend;

import ch.garsavel.timely.util.EmailNormalizer;

import com.google.api.client.json.GenericJson;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

public class UserendpointServer {

    private final JsonFactory jsonFactory = new JacksonFactory();
    private final Map<String, GenericJson> users = new HashMap<String, GenericJson>();
    private final HttpServer server;

    /**
     * Port 0 picks a free port.
     */
    public UserendpointServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/_ah/api/userendpoint/v1/clockuser", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
    }

    public static void main(String[] args) throws IOException {
        UserendpointServer server = new UserendpointServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("debug.timely.syncroot=" + server.getRootUrl());
    }

    public UserendpointServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/_ah/api/";
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookie == null || !cookie.startsWith("dev_appserver_login=")) {
            send(exchange, 401, "Not signed in.");
            return;
        }
        String login = cookie.substring("dev_appserver_login=".length());
        String email = EmailNormalizer.normalize(login.substring(0, login.indexOf(':')));
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }

        GenericJson user = users.get(email);
        if (user == null) {
            user = new GenericJson();
            user.set("email", email);
            user.set("clockEtag", "--default--");
            byte[] secret = new byte[32];
            new SecureRandom().nextBytes(secret);
            user.set("userSecret", Base64.getEncoder().encodeToString(secret));
            user.set("lastSynced", new DateTime(0L).toStringRfc3339());
            user.set("settings", new GenericJson().set("lastModified", new DateTime(0L).toStringRfc3339()));
            user.set("tutorial", new GenericJson().set("lastModified", new DateTime(0L).toStringRfc3339()));
            users.put(email, user);
        }

        if ("GET".equals(exchange.getRequestMethod())) {
            if (user.get("clockEtag").equals(query.get("etag"))) {
                send(exchange, 412, "Not modified.");
            } else {
                send(exchange, 200, jsonFactory.toString(user));
            }
        } else if ("PUT".equals(exchange.getRequestMethod())) {
            if (!user.get("clockEtag").equals(query.get("baseEtag"))) {
                send(exchange, 412, "Precondition failed.");
                return;
            }
            InputStream body = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = new GZIPInputStream(body);
            }
            GenericJson update = jsonFactory.fromInputStream(body, GenericJson.class);
            update.set("email", email);
            update.set("userSecret", user.get("userSecret"));
            if (update.get("clockEtag") == null || update.get("clockEtag").equals(user.get("clockEtag"))) {
                update.set("clockEtag", UUID.randomUUID().toString());
            }
            update.set("lastSynced", new DateTime(System.currentTimeMillis()).toStringRfc3339());
            users.put(email, update);
            send(exchange, 200, jsonFactory.toString(update));
        } else {
            send(exchange, 405, "Only GET and PUT.");
        }
    }

    private void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type",
                status == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
