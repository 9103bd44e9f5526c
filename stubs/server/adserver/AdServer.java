// Stand-in for the ad libraries' ad servers (outside servers, not rebuilt here): one small HTTP
// server on 127.0.0.1 that tests and examples start. The libraries name their servers on the
// reserved host ads.example; setting the JVM's http.proxyHost/http.proxyPort to this server
// (useAsProxy) routes those requests here. Each library's part registers its paths and answers
// from the data files in stubs/data; every request is recorded.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AdServer {
    /** One request as it arrived. */
    public static class Request {
        public final String method;
        public final String uri;
        public final byte[] body;

        Request(String method, String uri, byte[] body) {
            this.method = method;
            this.uri = uri;
            this.body = body;
        }
    }

    public static final File DATA = new File(System.getProperty("adserver.data", "stubs/data"));

    public final List<Request> received = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public AdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        handle("/files/", exchange -> {
            File file = new File(DATA, exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
    }

    /** Serves a path prefix; the handler sees each request after it is recorded. */
    public void handle(String path, HttpHandler handler) {
        server.createContext(path, exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            received.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(), body));
            exchange.setAttribute("body", body);
            handler.handle(exchange);
        });
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Routes the JVM's plain HTTP traffic through this server. */
    public AdServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    public static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
