/*
 * Stand-in for the app's server (sign-in, VIP plans and billing, the cutout config and the upload
 * record), which can't be had here: a small HTTP server on this machine. It is not the real
 * service: SMS codes are printed (and given by lastCode) instead of sent, QQ and WeChat sign-ins are
 * taken on trust, users and tokens live in memory, and billing never marks an order paid, so nobody
 * becomes a VIP through it.
 * Protocol: form POST to baseUrl() + endpoint, the login token in the "token" header; the reply is
 * JSON {code, msg, data}, code 200 on success. Point the app at it with -Dcutout.api=<baseUrl()>.
 */
package cutoutstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppServer {
    private static final String BASE = "/api/v1/";
    private static final String PLANS = "[{\"id\":\"1\",\"name\":\"月度会员\",\"zfbMoney\":\"18\",\"wxMoney\":\"18\"},"
            + "{\"id\":\"2\",\"name\":\"季度会员\",\"zfbMoney\":\"38\",\"wxMoney\":\"38\"},"
            + "{\"id\":\"3\",\"name\":\"年度会员\",\"zfbMoney\":\"98\",\"wxMoney\":\"98\"}]";
    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();  // phone -> SMS code not yet used
    private final Map<String, String> tokens = new HashMap<>(); // token -> phone, or "qq"/"wx" + openid or code
    final Map<String, Long> vipUntil = new HashMap<>(); // phone -> VIP expiry in ms; only tests set it
    private final List<String> uploads = new ArrayList<>();
    private int orders;

    private AppServer(HttpServer server) {
        this.server = server;
    }

    // port 0: any free port
    public static AppServer start(int port) throws IOException {
        AppServer s = new AppServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        s.server.createContext(BASE, s::handle);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + BASE;
    }

    public void stop() {
        server.stop(0);
    }

    // The SMS code last sent to phone and not yet used, else null.
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    // The image urls received by huanlian-send, in order.
    public synchronized List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(BASE.length());
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String token = ex.getRequestHeaders().getFirst("token");
        boolean page = path.equals("agreement") || path.equals("privacy");
        String reply;
        synchronized (this) {
            reply = page ? "<html><meta charset=\"utf-8\"><body><h1>" + (path.equals("agreement") ? "用户协议" : "隐私政策")
                    + "</h1></body></html>" : answer(path, form, token);
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (page ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> form, String token) {
        String phone = token == null ? null : tokens.get(token);
        switch (path) {
            case "huanlian-config":
                return ok("{}");
            case "huanlian-send":
                uploads.add(form.get("image"));
                return ok("\"\"");
            case "huanlian-list":
                List<String> quoted = new ArrayList<>();
                for (String u : uploads) quoted.add(q(u));
                return ok("[" + String.join(",", quoted) + "]");
            case "sms":
                String to = form.getOrDefault("phone", "");
                if (!to.matches("\\d{11}")) return fail(400, "手机号格式错误");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(to, code);
                System.out.println("AppServer SMS code for " + to + ": " + code);
                return ok("\"\"");
            case "login":
                String p = form.getOrDefault("phone", "");
                if (!form.getOrDefault("code", "").equals(codes.get(p))) return fail(400, "验证码错误");
                codes.remove(p);
                return signIn(p);
            case "qq-login":
            case "wx-login":
                // It can't ask QQ or WeChat: any openid or code given signs in a user of its own.
                String given = form.getOrDefault(path.equals("qq-login") ? "openid" : "code", "");
                if (given.isEmpty()) return fail(400, "授权失败");
                return signIn(path.substring(0, 2) + given);
            case "user-info":
                if (phone == null) return fail(401, "请先登录");
                return ok(user(phone, token));
            case "vip-list":
                return ok("{\"wxPay\":true,\"zfbPay\":true,\"list\":" + PLANS + "}");
            case "order":
                if (phone == null) return fail(401, "请先登录");
                if (!PLANS.contains("\"id\":" + q(form.getOrDefault("vipId", "")))) return fail(400, "套餐不存在");
                // An unpaid order that nothing will ever pay; no key is made, so nothing is signed.
                String id = "CO" + System.currentTimeMillis() + (++orders);
                if ("wx".equals(form.get("payType"))) {
                    return ok("{\"appid\":\"\",\"partnerid\":\"\",\"prepayid\":" + q(id) + ",\"noncestr\":" + q(UUID.randomUUID().toString())
                            + ",\"timestamp\":\"" + System.currentTimeMillis() / 1000 + "\",\"package\":\"Sign=WXPay\",\"sign\":\"\"}");
                }
                return ok(q("out_trade_no=" + id + "&product_code=QUICK_MSECURITY_PAY&vip_id=" + form.get("vipId")));
            default:
                return fail(404, "没有这个接口");
        }
    }

    private String signIn(String who) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, who);
        return ok(user(who, t));
    }

    private String user(String phone, String token) {
        long until = vipUntil.getOrDefault(phone, 0L);
        return "{\"token\":" + q(token) + ",\"name\":" + q("用户" + phone.substring(phone.length() - 4))
                + ",\"photo\":\"\",\"vip\":" + (until > System.currentTimeMillis()) + ",\"vipId\":\"\",\"time\":" + until + "}";
    }

    private static String ok(String data) {
        return "{\"code\":200,\"msg\":\"成功\",\"data\":" + data + "}";
    }

    private static String fail(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":" + q(msg) + ",\"data\":null}";
    }

    private static String q(String s) {
        return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }
}
