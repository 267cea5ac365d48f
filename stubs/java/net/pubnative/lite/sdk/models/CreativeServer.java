package net.pubnative.lite.sdk.models;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Stand-in for HyBid's creative server (not a class of the real SDK): on 127.0.0.1, on a free port,
 * started on the first ad, in a daemon thread. GET /banner.png gives a blue 600x314 PNG, GET
 * /icon.png an orange 100x100 PNG, anything else 404.
 */
final class CreativeServer {
    private static int port;
    private static byte[] banner;
    private static byte[] icon;

    private CreativeServer() {
    }

    static synchronized String url(String name) {
        if (port == 0) {
            start();
        }
        // Real HyBid ads carry creative URLs from the ad's response, but here every URL points at
        // this local server.
        return "http://127.0.0.1:" + port + "/" + name;
    }

    private static void start() {
        try {
            banner = png(600, 314, 0x1565C0);
            icon = png(100, 100, 0xEF6C00);
            final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            port = server.getLocalPort();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        try (Socket socket = server.accept()) {
                            answer(socket);
                        } catch (IOException e) {
                            // one failed exchange; keep serving
                        }
                    }
                }
            }, "HyBid creative server");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void answer(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
        String requestLine = in.readLine();
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            // headers are not needed
        }
        String path = requestLine == null ? "" : requestLine.split(" ")[1];
        // Only these two solid-color images are served, whatever the zone; any other path gets
        // 404.
        byte[] body = "/banner.png".equals(path) ? banner : "/icon.png".equals(path) ? icon : null;
        String head = body != null ? "HTTP/1.1 200 OK\r\nContent-Type: image/png\r\n"
                : "HTTP/1.1 404 Not Found\r\n";
        body = body != null ? body : new byte[0];
        OutputStream out = socket.getOutputStream();
        out.write((head + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
