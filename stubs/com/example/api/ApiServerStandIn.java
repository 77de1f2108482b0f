// Stand-in for the app's server at http://api.example/, which can't be had: a small HTTP server on
// 127.0.0.1 that answers the paths the app calls, computing each answer from the request. The app
// reaches it unchanged: startForApp() sets http.proxyHost/http.proxyPort, which OkHttp
// honours, so requests for http://api.example/... arrive here; routing is on the path only.
// No SMS can be sent from here, so GetVCode's message carries the code it issued.
package com.example.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServerStandIn {
    /** 手机号 → 已发出的验证码 */
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    /** token → 手机号 */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** 手机号 → 用户 id */
    private static final Map<String, String> userIds = new ConcurrentHashMap<>();
    /** 已拨出的叫醒电话（被叫号码） */
    public static final List<String> calls = new CopyOnWriteArrayList<>();
    /** 手机号 → 上传的闹钟（JSON 数组） */
    public static final Map<String, JsonArray> alarms = new ConcurrentHashMap<>();
    /** 路径 → 最近一次请求的 Content-Type（没有时为 ""） */
    public static final Map<String, String> types = new ConcurrentHashMap<>();
    /** switch/GetClockStatus 的开关："1" 开，"0" 关 */
    public static volatile String clockStatus = "0";
    private static final SecureRandom random = new SecureRandom();
    private static HttpServer server;

    /** Starts the server (once) on the given port, 0 for any free one; returns its port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", ApiServerStandIn::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** Starts the server and points the JVM's HTTP proxy at it; returns its port. */
    public static int startForApp() throws IOException {
        int port = start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The code last issued for a number (what the user would read in the SMS). */
    public static String codeFor(String mobile) {
        return codes.get(mobile);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        types.put(exchange.getRequestURI().getPath(), type == null ? "" : type);
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(body));
        }
        Map<String, Object> answer = answer(exchange.getRequestURI().getPath(), params, body);
        byte[] out = new Gson().toJson(answer == null ? result(404, "not found", null) : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, Object> answer(String path, Map<String, String> params, String body) {
        switch (path) {
            case "/user/GetVCode": {
                String mobile = params.get("Mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return result(400, "手机号码不正确", null);
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                return result(200, "验证码已发送：" + code, null);
            }
            case "/user/MobileRegistOrLoginSuiji": {
                String mobile = params.get("Mobile");
                String code = params.get("Vcode");
                if (mobile == null || code == null || !codes.remove(mobile, code)) {
                    return result(400, "验证码错误", null);
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, mobile);
                userIds.computeIfAbsent(mobile, m -> String.valueOf(10000 + userIds.size() + 1));
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("token", token);
                return result(200, "登录成功", detail);
            }
            case "/user/GetUserInfo": {
                String mobile = params.get("token") == null ? null : tokens.get(params.get("token"));
                if (mobile == null) {
                    return result(401, "登录已失效", null);
                }
                Map<String, Object> detail = new LinkedHashMap<>();
                detail.put("userId", userIds.get(mobile));
                detail.put("mobile", mobile);
                detail.put("nickname", "用户" + mobile.substring(mobile.length() - 4));
                return result(200, "ok", detail);
            }
            case "/assign/SingleCallByVoice": {
                String called = params.get("calledNum");
                if (called == null || !userIds.containsKey(called)) {
                    return result(400, "号码未登录", null);
                }
                calls.add(called);
                return result(200, "呼叫已发起", params.get("voiceCode"));
            }
            case "/assign/SetAlarmClock": {
                JsonArray list = JsonParser.parseString(body).getAsJsonArray();
                Map<String, JsonArray> byMobile = new HashMap<>();
                for (JsonElement alarm : list) {
                    JsonElement mobile = alarm.getAsJsonObject().get("mobile");
                    if (mobile != null && !mobile.isJsonNull()) {
                        byMobile.computeIfAbsent(mobile.getAsString(), m -> new JsonArray()).add(alarm);
                    }
                }
                alarms.putAll(byMobile);
                return result(200, "ok", String.valueOf(list.size()));
            }
            case "/switch/GetClockStatus":
                return result(200, "ok", clockStatus);
            default:
                return null;
        }
    }

    private static Map<String, Object> result(int code, String msg, Object detail) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", code);
        result.put("msg", msg);
        if (detail != null) {
            result.put("detail", detail);
        }
        return result;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
