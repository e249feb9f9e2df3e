/*
 * Stand-in for the platform's HTTP server, which can't be had here: a small server on 127.0.0.1
 * that answers the routes this SDK calls (index.php?r=ROUTE), keeping its state in memory. Its SMS
 * is a printed line. Billing: an order stays unpaid unless a test's own call marks it paid.
 */
package com.jallafen.gamesdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer {
    private static final String TAG = "[PlatformServer] ";
    /** The colour of each icon that game/setting hands out, one for each so they can be told apart. */
    private static final Map<String, Integer> ICONS = new HashMap<>();

    static {
        ICONS.put("home", 0xFFFF8C00);
        ICONS.put("home_left", 0xFFFFC107);
        ICONS.put("home_right", 0xFF9C27B0);
        ICONS.put("account", 0xFF1E88E5);
        ICONS.put("gift", 0xFFE53935);
        ICONS.put("service", 0xFF43A047);
    }

    private final String gameId;
    private final String packageId;
    private final String platformToggle;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Sms> sms = new HashMap<>();
    private final Map<String, Boolean> orders = new HashMap<>();
    private final List<Map<String, String>> received = new ArrayList<>();
    private HttpServer server;
    private String base;
    private int counter;

    private static class Account {
        String password;
        String phone;
        String gameuserkey;
        boolean certified;
        boolean loggedIn;
    }

    private static class Sms {
        String code;
        int actionKey;
    }

    /** platformToggle: "jd" for the platform's own login and pay view, another value for OPPO's. */
    public PlatformServer(String gameId, String packageId, String platformToggle) {
        this.gameId = gameId;
        this.packageId = packageId;
        this.platformToggle = platformToggle;
    }

    /** Starts on an ephemeral port; answers the scheme and host to give JDApiHost. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String body = null;
                String type = "application/json";
                String path = exchange.getRequestURI().getPath();
                Integer icon = ICONS.get(path.replaceFirst("^/img/(\\w+)\\.png$", "$1"));
                byte[] bytes = null;
                try {
                    Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
                    if (path.endsWith("/index.php")) {
                        body = answer(params).toString();
                    } else if (icon != null) {
                        type = "image/png";
                        bytes = png(icon);
                    } else {
                        type = "text/html";
                        body = "<html><body>" + path + " " + params + "</body></html>";
                    }
                } catch (Exception e) {
                    type = "application/json";
                    body = "{\"code\":0,\"message\":\"" + e + "\"}";
                }
                if (body != null) {
                    bytes = body.getBytes("UTF-8");
                    type += "; charset=utf-8";
                }
                exchange.getResponseHeaders().set("Content-Type", type);
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.out.println(TAG + "listening on " + base + ", platform_toggle " + platformToggle);
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** A test's own call: the player paid this order. */
    public synchronized void markPaid(String orderNo) {
        orders.put(orderNo, true);
    }

    /** The SMS code waiting on this phone, null when none is. */
    public synchronized String smsCode(String phone) {
        Sms s = sms.get(phone);
        return s == null ? null : s.code;
    }

    /** The parameters of each request to this route, in the order they came. */
    public synchronized List<Map<String, String>> requests(String route) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> params : received) {
            if (route.equals(params.get("r"))) {
                list.add(params);
            }
        }
        return list;
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private synchronized JSONObject answer(Map<String, String> p) throws JSONException {
        String route = String.valueOf(p.get("r"));
        received.add(p);
        System.out.println(TAG + route);
        switch (route) {
            case "game/setting":
                return setting(p);
            case "user/rand":
                return rand();
            case "user/register":
                return register(p.get("username"), p.get("password"), null);
            case "user/quickRegister":
                return register(p.get("username"), p.get("password"), p.get("phone"));
            case "auth/authorize":
            case "auth/Authorize":
                return authorize(p);
            case "auth/checkAccessToken":
                return checkAccessToken(p.get("access_token"));
            case "user/getphonekey":
                if (sms.containsKey(p.get("phone"))) {
                    return reply(11004, "请输入图片验证码", null);
                }
                return sendSms(p.get("phone"));
            case "user/phonekey":
                if (isEmpty(p.get("action_key")) || isEmpty(p.get("code"))) {
                    return reply(0, "图片验证码错误", null);
                }
                return sendSms(p.get("phone"));
            case "user/checkphonekey":
                return checkPhoneKey(p);
            case "user/realcertification":
                Account certifying = accountOf(p.get("access_token"));
                if (certifying == null) {
                    return reply(0, "请先登录", null);
                }
                certifying.certified = true;
                return reply(1, "认证成功", null);
            case "user/getuserforandroid":
                if (isEmpty(p.get("access_token")) || isEmpty(p.get("ssoid"))) {
                    return reply(0, "缺少token或ssoid", null);
                }
                return reply(1, "校验成功", null);
            case "order/orderCreate":
                return createOrder(p);
            case "order/check":
                Boolean paid = orders.get(p.get("order_no"));
                if (paid == null) {
                    return reply(2, "订单不存在", null);
                }
                return paid ? reply(1, "已支付", null) : reply(0, "未支付", null);
            default:
                if (route.startsWith("report/") || route.startsWith("pay/upGradeGame")) {
                    return reply(1, "已记录", null);
                }
                return reply(0, "未知接口", null);
        }
    }

    private JSONObject setting(Map<String, String> p) throws JSONException {
        if (!gameId.equals(p.get("game_id")) || !packageId.equals(p.get("package_id"))) {
            return reply(0, "游戏不存在", null);
        }
        JSONArray home = new JSONArray();
        for (String key : new String[]{"home", "home_left", "home_right"}) {
            home.put(new JSONObject().put("key", key).put("image", base + "/img/" + key + ".png"));
        }
        JSONArray group = new JSONArray();
        for (String page : new String[]{"account", "gift", "service"}) {
            group.put(new JSONObject().put("image", base + "/img/" + page + ".png")
                    .put("action", base + "/float/" + page + "?data="));
        }
        return reply(1, "成功", new JSONObject()
                .put("setting", new JSONObject().put("platform_toggle", platformToggle))
                .put("userlists", new JSONArray(accounts.keySet()))
                .put("kf", "800012345")
                .put("kf_phone", "400-000-0000")
                .put("ImgBtn", new JSONObject().put("home", home).put("group", group)));
    }

    private JSONObject rand() throws JSONException {
        String username;
        do {
            username = "jd" + (100000 + random.nextInt(900000));
        } while (accounts.containsKey(username));
        String password = Integer.toString(random.nextInt(Integer.MAX_VALUE), 36);
        return reply(1, "成功", new JSONObject().put("username", username).put("password", password));
    }

    private JSONObject register(String username, String password, String phone) throws JSONException {
        if (isEmpty(username) || isEmpty(password)) {
            return reply(0, "账号和密码不能为空", null);
        }
        if (accounts.containsKey(username)) {
            return reply(0, "账号已存在", null);
        }
        Account account = new Account();
        account.password = password;
        account.phone = phone;
        account.gameuserkey = "gu" + (++counter);
        accounts.put(username, account);
        return reply(1, "注册成功", null);
    }

    private JSONObject authorize(Map<String, String> p) throws JSONException {
        String username = p.get("username");
        if (!accounts.containsKey(username) && "true".equals(p.get("auto_register"))) {
            register(username, p.get("password"), null);
        }
        Account account = accounts.get(username);
        if (account == null) {
            return reply(0, "账号不存在", null);
        }
        if (!account.password.equals(p.get("password"))) {
            return reply(0, "密码错误", null);
        }
        return login(username, account, false);
    }

    private JSONObject login(String username, Account account, boolean withName) throws JSONException {
        String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
        tokens.put(token, username);
        JSONObject result = new JSONObject().put("access_token", token)
                .put("gameuserkey", account.gameuserkey)
                .put("is_new", account.loggedIn ? 0 : 1)
                .put("is_certificate", account.certified ? 1 : 0);
        if (withName) {
            result.put("username", username);
        }
        account.loggedIn = true;
        return reply(1, "登录成功", result);
    }

    private JSONObject checkAccessToken(String token) throws JSONException {
        Account account = accountOf(token);
        if (account == null) {
            return reply(0, "登录已失效", null);
        }
        return login(tokens.get(token), account, true);
    }

    private JSONObject sendSms(String phone) throws JSONException {
        Sms s = new Sms();
        s.code = String.valueOf(100000 + random.nextInt(900000));
        s.actionKey = 1 + random.nextInt(99999);
        sms.put(phone, s);
        System.out.println(TAG + "SMS to " + phone + ": " + s.code);
        return reply(1, "验证码已发送", new JSONObject().put("msg_action_key", s.actionKey));
    }

    private JSONObject checkPhoneKey(Map<String, String> p) throws JSONException {
        String phone = p.get("phone");
        Sms s = sms.get(phone);
        if (s == null || !s.code.equals(p.get("code")) || !String.valueOf(s.actionKey).equals(p.get("msg_action_key"))) {
            return reply(0, "短信验证码错误", null);
        }
        sms.remove(phone);
        for (Map.Entry<String, Account> entry : accounts.entrySet()) {
            if (phone.equals(entry.getValue().phone)) {
                String token = login(entry.getKey(), entry.getValue(), false).getJSONObject("result").getString("access_token");
                return reply(2, "验证成功", new JSONObject().put("access_token", token));
            }
        }
        return reply(1, "验证成功", null);
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        Account account = accountOf(p.get("access_token"));
        if (account == null) {
            return reply(0, "请先登录", null);
        }
        String orderNo = "JD" + System.currentTimeMillis() + (++counter);
        orders.put(orderNo, false);
        String session = "jd".equals(platformToggle) ? base + "/pay?order_no=" + orderNo : "";
        return reply(1, "下单成功", new JSONObject().put("order_no", orderNo)
                .put("game_user_id", account.gameuserkey).put("session", session));
    }

    private Account accountOf(String token) {
        String username = token == null ? null : tokens.get(token);
        return username == null ? null : accounts.get(username);
    }

    private static JSONObject reply(int code, String message, JSONObject result) throws JSONException {
        JSONObject json = new JSONObject().put("code", code).put("message", message);
        if (result != null) {
            json.put("result", result);
        }
        return json;
    }

    /** A small PNG of one solid colour. */
    private static byte[] png(int argb) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
