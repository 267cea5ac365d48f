package standin;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the house-ad server (the real one can't be had here), on 127.0.0.1 where the
 * settings "house_ad" and "track" point. Plain HTTP over a socket (tracking URLs may carry raw
 * {PLACEHOLDERS}, which stricter servers refuse).
 * - GET <house_ad path>?type=&app=&unit=&api= : {"code":1,"msg":"no fill"} for an empty app or unit,
 *   else {"code":0,"ad":{...}}, one ad of the asked type built from the request. Its form is the unit
 *   when the unit names one (img, gif, html, img_txt, txt, video), else "video" for type video and the
 *   house's native video unit 10001, "img" for the others. App "1" is the house's own ("dbt") ad; others are partner ads. Its files,
 *   landing page and tracking URLs point back here.
 * - GET /file/NAME_WxH.png|.gif : a solid image of that size; /file/NAME.mp4 : stand-in video bytes.
 * - GET <track path>... : tracking, answered 200. /landing/... : a plain page.
 * Every request is kept (path and query as sent), see requests().
 */
public class HouseAdServer {
    private static final List<String> FORMS = Arrays.asList("img", "gif", "html", "img_txt", "txt", "video");
    private static final Map<String, String> SIZES = new HashMap<>();

    static {
        SIZES.put("ban", "640x100");
        SIZES.put("itst", "480x700");
        SIZES.put("splash", "720x1280");
        SIZES.put("feeds", "1200x628");
        SIZES.put("video", "720x1280");
    }

    private final ServerSocket mSocket;
    private final String mBase;
    private final String mAdPath;
    private final String mTrackPath;
    private final List<String> mRequests = new ArrayList<>();

    /** Starts the stand-in where the two settings point (same host and port). */
    public static HouseAdServer start(String adUrl, String trackUrl) throws IOException {
        return new HouseAdServer(URI.create(adUrl), URI.create(trackUrl));
    }

    private HouseAdServer(URI adUri, URI trackUri) throws IOException {
        mSocket = new ServerSocket();
        mSocket.setReuseAddress(true);
        mSocket.bind(new java.net.InetSocketAddress(InetAddress.getByName(adUri.getHost()), adUri.getPort()));
        mBase = "http://" + adUri.getHost() + ":" + adUri.getPort();
        mAdPath = adUri.getPath();
        mTrackPath = trackUri.getPath();
        file("warm_up_1x1.png"); // loads the image writers before the first ad's files are asked for
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mSocket.isClosed()) {
                    try {
                        final Socket socket = mSocket.accept();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }).start();
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        }, "HouseAdServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** The requests received so far (path and query as sent). */
    public List<String> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    public void stop() throws IOException {
        mSocket.close();
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                // headers are not needed
            }
            if (requestLine == null) return;
            String target = requestLine.split(" ")[1];
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> params = query(q < 0 ? "" : target.substring(q + 1));
            synchronized (mRequests) {
                mRequests.add(target);
            }
            OutputStream out = s.getOutputStream();
            if (path.equals(mAdPath)) {
                respond(out, 200, "application/json", ad(params).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/file/")) {
                byte[] file = file(path.substring("/file/".length()));
                respond(out, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (path.equals(mTrackPath)) {
                respond(out, 200, "text/plain", new byte[0]);
            } else if (path.startsWith("/landing/")) {
                respond(out, 200, "text/html", ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
            } else {
                respond(out, 404, "text/plain", new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("HouseAdServer: " + e);
        }
    }

    private static void respond(OutputStream out, int code, String type, byte[] body) throws IOException {
        String head = "HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> query(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private String ad(Map<String, String> p) {
        String type = p.getOrDefault("type", "");
        String app = p.getOrDefault("app", "");
        String unit = p.getOrDefault("unit", "");
        if (app.isEmpty() || unit.isEmpty() || !SIZES.containsKey(type)) {
            return "{\"code\":1,\"msg\":\"no fill\"}";
        }
        String form = FORMS.contains(unit) ? unit : "video".equals(type) || "10001".equals(unit) ? "video" : "img";
        String size = SIZES.get(type);
        String[] wh = size.split("x");
        String track = mBase + mTrackPath + "?type=" + type + "&unit=" + unit + "&ev=";
        StringBuilder ad = new StringBuilder("{\"adType\":\"" + form + "\",\"dbt\":" + "1".equals(app)
                + ",\"title\":\"House " + type + " " + unit + "\",\"text\":\"Ad of unit " + unit + " for app " + app
                + "\",\"width\":" + wh[0] + ",\"height\":" + wh[1]
                + ",\"clickUrl\":\"" + mBase + "/landing/" + unit + "\""
                + ",\"tracking\":{\"Track_request\":[\"" + track + "request\"],\"Track_Show\":[\"" + track
                + "show\"],\"Track_Click\":[\"" + track
                + "click&dx={DBT_DOWN_X}&dy={DBT_DOWN_Y}&ux={DBT_UP_X}&uy={DBT_UP_Y}\"]}");
        String files = mBase + "/file/";
        String icon = files + "icon_" + unit + "_100x100.png";
        if (form.equals("img")) {
            ad.append(",\"imgUrl\":\"").append(files).append("img_").append(type).append('_').append(unit)
                    .append('_').append(size).append(".png\",\"iconUrl\":\"").append(icon).append('"');
            if (type.equals("splash")) {
                ad.append(",\"subImgUrl\":\"").append(files).append("sub_").append(unit).append("_400x300.png\"");
            }
        } else if (form.equals("gif")) {
            ad.append(",\"imgUrl\":\"").append(files).append("gif_").append(unit).append('_').append(size).append(".gif\"");
        } else if (form.equals("html")) {
            ad.append(",\"html\":\"<html><body><h1>House ").append(type).append(' ').append(unit).append("</h1></body></html>\"");
        } else if (form.equals("img_txt")) {
            ad.append(",\"iconUrl\":\"").append(icon).append('"');
        } else if (form.equals("video")) {
            ad.append(",\"video\":{\"url\":\"").append(files).append("video_").append(unit).append(".mp4\",\"duration\":15")
                    .append(",\"cadStart\":\"").append(files).append("start_").append(unit).append("_720x1280.png\"")
                    .append(",\"cadEnd\":\"").append(files).append("end_").append(unit).append("_720x1280.png\"")
                    .append(",\"icon\":\"").append(icon).append("\",\"subhead\":\"Watch unit ").append(unit)
                    .append("\",\"deepLink\":\"\",\"deepLinkList\":[],\"urlAtu\":\"").append(mBase).append("/landing/").append(unit)
                    .append("\",\"urlAtt\":1,\"dlPkg\":\"\",\"clickPosType\":0,\"keep\":5")
                    .append(",\"pgt\":{\"5\":[\"").append(track).append("progress&sec={DBT_PLAY_SEC}\"]}")
                    .append(",\"evt\":{\"pbtk\":[\"").append(track).append("start\"],\"stk\":[\"").append(track).append("stop\"]}}");
        }
        return "{\"code\":0,\"msg\":\"ok\",\"ad\":" + ad.append('}') + "}";
    }

    /** NAME_WxH.png / .gif: a solid image (colour from the name); NAME.mp4: stand-in video bytes. */
    private static byte[] file(String name) throws IOException {
        if (name.endsWith(".mp4")) {
            return ("stand-in video " + name).getBytes(StandardCharsets.UTF_8);
        }
        Matcher m = Pattern.compile(".*_(\\d+)x(\\d+)\\.(png|gif)").matcher(name);
        if (!m.matches()) return null;
        BufferedImage image = new BufferedImage(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), name.hashCode() | 0x404040);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, m.group(3), bytes);
        return bytes.toByteArray();
    }
}
