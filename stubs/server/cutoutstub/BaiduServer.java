/*
 * Stand-in for Baidu AI's body segmentation service, which can't be had here: a small HTTP server on
 * this machine with the OAuth token endpoint and body_seg. It is not the real service: the
 * "foreground" is the input with every pixel close to the backdrop colour (the per-channel median
 * of the image's border) made transparent. Point the app at it with -Dbaidu.api=<baseUrl()>.
 */
package cutoutstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Issued tokens live in an in-memory set until the server stops, and body_seg answers only
 * requests carrying one of them, so a client must call the token endpoint first.
 */
public class BaiduServer {
    private static final int TOLERANCE = 60; // RGB distance still counted as backdrop
    private final HttpServer server;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final SecureRandom random = new SecureRandom();

    private BaiduServer(HttpServer server) {
        this.server = server;
    }

    public static BaiduServer start(int port) throws IOException {
        BaiduServer s = new BaiduServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.server.createContext("/oauth/2.0/token", s::token);
        s.server.createContext("/rest/2.0/image-classify/v1/body_seg", s::bodySeg);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void token(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        // Any non-empty client_id and client_secret are accepted here, whereas the real service
        // rejects credentials that do not belong to a registered application.
        if (p.getOrDefault("client_id", "").isEmpty()) {
            reply(ex, 401, "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}");
        } else if (p.getOrDefault("client_secret", "").isEmpty()) {
            reply(ex, 401, "{\"error\":\"invalid_client\",\"error_description\":\"Client authentication failed\"}");
        } else {
            String token = "24." + new BigInteger(128, random).toString(16);
            tokens.add(token);
            // The token never expires in this stub despite the expires_in it reports, unlike real
            // tokens, which stop working after that period.
            reply(ex, 200, "{\"access_token\":\"" + token + "\",\"expires_in\":2592000}");
        }
    }

    private void bodySeg(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        if (!tokens.contains(p.getOrDefault("access_token", ""))) {
            reply(ex, 200, "{\"error_code\":110,\"error_msg\":\"Access token invalid or no longer valid\"}");
            return;
        }
        if (p.getOrDefault("image", "").isEmpty()) {
            reply(ex, 200, "{\"error_code\":216101,\"error_msg\":\"not enough param\"}");
            return;
        }
        BufferedImage in;
        try {
            in = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(p.get("image"))));
        } catch (IllegalArgumentException | IOException e) {
            in = null;
        }
        if (in == null) {
            reply(ex, 200, "{\"error_code\":216201,\"error_msg\":\"image format error\"}");
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(foreground(in), "png", png);
        // person_num is always 1 here whatever the image holds, while the real service reports the
        // number of people it detects.
        reply(ex, 200, "{\"log_id\":" + System.nanoTime() + ",\"person_num\":1,\"foreground\":\""
                + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"}");
    }

    static BufferedImage foreground(BufferedImage in) {
        int w = in.getWidth(), h = in.getHeight();
        int[] px = in.getRGB(0, 0, w, h, null, 0, w);
        int n = 0;
        int[][] border = new int[3][2 * (w + h)];
        for (int i = 0; i < px.length; i++) {
            int x = i % w, y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                for (int c = 0; c < 3; c++) border[c][n] = px[i] >> (16 - 8 * c) & 0xff;
                n++;
            }
        }
        int[] bg = new int[3];
        for (int c = 0; c < 3; c++) {
            int[] v = Arrays.copyOf(border[c], n);
            Arrays.sort(v);
            bg[c] = v[n / 2];
        }
        for (int i = 0; i < px.length; i++) {
            int d = 0;
            for (int c = 0; c < 3; c++) {
                int k = (px[i] >> (16 - 8 * c) & 0xff) - bg[c];
                d += k * k;
            }
            px[i] = d <= TOLERANCE * TOLERANCE ? 0 : px[i];
        }
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        out.setRGB(0, 0, w, h, px, 0, w);
        return out;
    }

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : (ex.getRequestURI().getRawQuery() + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    private static void reply(HttpExchange ex, int code, String json) throws IOException {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
