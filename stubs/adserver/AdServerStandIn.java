/*
 * Stand-in for the ad configuration and statistics server (unnamed.AdUrls), which can't be had:
 * a JDK HttpServer on 127.0.0.1 at a free port. start() runs it once per JVM and points the ad
 * library at it through the system property solitaire.ads.base. It answers the config request
 * (ads/game_ads_lists) with the config it was given, in the format ADManager reads, and keeps the
 * statistics batches posted to gameAds/updateDataV2.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdServerStandIn {

    private static HttpServer server;
    private static JSONObject config;
    private static final List<Map<String, String>> configRequests = new ArrayList<>();
    private static final List<String> uploads = new ArrayList<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ads/game_ads_lists", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = readForm(exchange);
                String answer;
                synchronized (AdServerStandIn.class) {
                    configRequests.add(form);
                    answer = config != null ? config.toString() : "{\"code\":404,\"message\":\"no config\"}";
                }
                reply(exchange, answer);
            }
        });
        server.createContext("/gameAds/updateDataV2", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String json = readForm(exchange).get("json");
                synchronized (AdServerStandIn.class) {
                    if (json != null) {
                        uploads.add(json);
                    }
                }
                reply(exchange, json != null ? "{\"code\":200,\"message\":\"ok\"}" : "{\"code\":400,\"message\":\"no json\"}");
            }
        });
        server.start();
        System.setProperty("solitaire.ads.base", "http://127.0.0.1:" + server.getAddress().getPort() + "/%s");
    }

    /**
     * The config served from now on: the items, their version, the user group's name and the
     * platforms' init data.
     */
    public static synchronized void setConfig(JSONArray data, int version, String group, JSONObject initData) throws Exception {
        config = new JSONObject().put("code", 200).put("message", "ok").put("version", version).put("data", data)
                .put("configs", new JSONObject().put("device", false).put("group", group))
                .put("init_data", initData != null ? initData : new JSONObject());
    }

    /**
     * The forms of the config requests so far.
     */
    public static synchronized List<Map<String, String>> configRequests() {
        return new ArrayList<>(configRequests);
    }

    /**
     * The statistics batches posted so far.
     */
    public static synchronized List<String> uploads() {
        return new ArrayList<>(uploads);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
