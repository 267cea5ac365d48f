// Stand-in for the ad report server (a server that can't be had): an HTTP server on 127.0.0.1
// that keeps every report it receives (the POST body, or the query of a GET) and answers "ok".
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ReportServer {
    private final HttpServer mServer;
    private final List<String> mReports = new ArrayList<>();

    /**
     * Listens where the URL points (host 127.0.0.1, its port and path); waits up to 10 s for the
     * port to be free.
     */
    public static ReportServer start(String url) throws IOException, InterruptedException {
        URI uri = URI.create(url);
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            try {
                return new ReportServer(uri);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    private ReportServer(URI uri) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        mServer.createContext(uri.getPath(), new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String report = "GET".equals(exchange.getRequestMethod())
                        ? exchange.getRequestURI().getRawQuery() : read(exchange.getRequestBody());
                synchronized (mReports) {
                    mReports.add(report);
                    mReports.notifyAll();
                }
                byte[] answer = "ok".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        mServer.start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        return body.toString("UTF-8");
    }

    /**
     * The first report received that contains the text, waiting up to timeoutMs; null if none came.
     */
    public String awaitReport(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (mReports) {
            while (true) {
                for (String report : mReports) {
                    if (report != null && report.contains(text)) {
                        return report;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                mReports.wait(left);
            }
        }
    }

    public void stop() {
        mServer.stop(0);
    }
}
