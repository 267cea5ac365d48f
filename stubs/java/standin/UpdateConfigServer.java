// Stand-in for the update-config server (the doconfig update check asks it for the update config):
// listens on 127.0.0.1 at the port and path of the URL it is started with, and answers every request
// there with the config it was last given, or 404 while it has none.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateConfigServer {
    private final HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private volatile String config;

    public UpdateConfigServer(String url) throws IOException {
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(uri.getPath(), exchange -> {
            requests.incrementAndGet();
            exchange.getRequestBody().readAllBytes();
            String body = config;
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The config (JSON) answered from now on; null answers 404. */
    public void serve(String json) {
        config = json;
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }
}
