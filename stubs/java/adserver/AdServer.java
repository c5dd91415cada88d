/*
 * Stand-in for the mediation back end (app.adserver.example): app init and ad position settings
 * (GET) and the reward callback (POST) on port 8084, the report upload (POST) on 8088, both bound
 * to 127.0.0.1. Settings come from adserver.json on the classpath; posted bodies are decrypted,
 * printed and kept for tests to read.
 */
package adserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.mirinor.qb_lib.storage.CryptoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AdServer {

    public static final int SETTINGS_PORT = 8084;
    public static final int REPORT_PORT = 8088;

    private static AdServer running;

    private final JSONObject config = loadConfig();
    private final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "adserver");
        t.setDaemon(true);
        return t;
    });
    private HttpServer settings;
    private HttpServer upload;

    /** Binds 127.0.0.1:8084 and :8088; while a server is running, returns that one. */
    public static synchronized AdServer start() {
        if (running != null) return running;
        AdServer server = new AdServer();
        try {
            server.settings = server.bind(SETTINGS_PORT);
            server.upload = server.bind(REPORT_PORT);
        } catch (IOException e) {
            server.stop();
            throw new UncheckedIOException("adserver: cannot bind 127.0.0.1:" + SETTINGS_PORT + "/" + REPORT_PORT, e);
        }
        return running = server;
    }

    public void stop() {
        synchronized (AdServer.class) {
            if (settings != null) settings.stop(0);
            if (upload != null) upload.stop(0);
            settings = upload = null;
            executor.shutdownNow();
            if (running == this) running = null;
        }
    }

    /** The decrypted bodies posted so far (rewards and reports), each with its "path"; a live list. */
    public List<Map<String, Object>> reports() { return reports; }

    private static JSONObject loadConfig() {
        try (InputStream in = AdServer.class.getResourceAsStream("/adserver.json")) {
            if (in == null) throw new IllegalStateException("adserver: /adserver.json is not on the classpath");
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8), Feature.OrderedField);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private HttpServer bind(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", exchange -> {
            int status = 200;
            String answer;
            try {
                answer = route(port, exchange);
            } catch (RuntimeException e) {
                status = 500;
                answer = error("adserver failure: " + e);
            }
            if (answer == null) {
                status = 404;
                answer = error("no such endpoint: " + exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            }
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.setExecutor(executor);
        server.start();
        return server;
    }

    /** The answer body, or null for an unknown endpoint. */
    private String route(int port, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (port == SETTINGS_PORT && "GET".equals(method)) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if ("/sets/init".equals(path)) return init(query.get("appId"));
            if ("/sets/v3/position".equals(path)) return position(query.get("positionId"));
        }
        boolean posted = port == REPORT_PORT ? "/dataActions/upload/v1".equals(path) : "/callbacks/v4/reward".equals(path);
        if (!"POST".equals(method) || !posted) return null;
        JSONObject body = JSON.parseObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String json = CryptoUtils.decrypt(body == null || body.getString("data") == null ? "" : body.getString("data"));
        JSONObject report = json.isEmpty() ? null : JSON.parseObject(json, Feature.OrderedField);
        if (report == null) {
            System.out.println("adserver " + path + " <undecryptable body>");
            return error("cannot decrypt data");
        }
        report.put("path", path);
        reports.add(report);
        System.out.println("adserver " + path + " " + json);
        return "{\"code\":1}";
    }

    private String init(String appId) {
        JSONObject app = config.getJSONObject("apps").getJSONObject(String.valueOf(appId));
        if (app == null) return error("unknown app id: " + appId);
        JSONObject data = new JSONObject(true);
        data.put("init", true);
        data.put("thirdIdMap", app.getJSONObject("thirdIdMap"));
        return answer(1, "data", CryptoUtils.encrypt(data.toJSONString()));
    }

    private String position(String positionId) {
        JSONObject position = config.getJSONObject("positions").getJSONObject(String.valueOf(positionId));
        if (position == null) return error("unknown position id: " + positionId);
        JSONObject data = new JSONObject(true);
        data.put("channelStatus", !Boolean.FALSE.equals(position.getBoolean("channelStatus")));
        data.put("sdkCallType", position.getIntValue("sdkCallType") == 2 ? 2 : 1);
        JSONArray list = position.getJSONArray("positionSetList");
        data.put("positionSetList", list == null ? new JSONArray() : list);
        return answer(1, "data", CryptoUtils.encrypt(data.toJSONString()));
    }

    private static String error(String msg) { return answer(0, "msg", msg); }

    private static String answer(int code, String key, String value) {
        JSONObject answer = new JSONObject(true);
        answer.put("code", code);
        answer.put(key, value);
        return answer.toJSONString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
