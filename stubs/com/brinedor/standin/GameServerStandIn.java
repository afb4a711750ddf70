// Stand-in of the game's server (api.game.example, the ranking, nickname, daily-challenge, theme
// and plugin endpoints ServerApi calls, and the mini-games list GamesApi reads) and of its file
// host (cdn.assets.example, theme zips and images, a plain page for each listed game), on
// 127.0.0.1 at a free port. Scores, counts and names are kept in memory while it runs.
package com.brinedor.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import unnamed.SignUtils;

public final class GameServerStandIn {
    private static final String SALT = "solitaire.gamestudio.example";
    private static final String[] COUNT_GROUPS = {"medal", "diamond", "crown", "cup"};

    private static HttpServer server;
    private static int port;
    private static String base;
    private static final List<Map<String, String>> scores = new ArrayList<>();
    private static final Map<String, int[]> counts = new LinkedHashMap<>();
    private static final Map<String, String> names = new HashMap<>();

    private GameServerStandIn() {
    }

    /**
     * Starts the server once per JVM (again on the same port after stop) and points the settings
     * solitaire.api.base and solitaire.cdn.base at it. Returns its base URL.
     */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", GameServerStandIn::handle);
            server.start();
            port = server.getAddress().getPort();
            base = "http://127.0.0.1:" + port;
            System.setProperty("solitaire.api.base", base);
            System.setProperty("solitaire.cdn.base", base);
        }
        return base;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        try {
            Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
            p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            if (path.startsWith("/game/")) {
                String name = path.substring(6);
                String ext = name.substring(name.lastIndexOf('.') + 1);
                body = ext.equals("zip") ? themeZip(Integer.parseInt(name.substring(0, 3))) : image(name, ext, 64, 64);
                type = ext.equals("zip") ? "application/zip" : "image/" + ext;
            } else if (path.startsWith("/games/")) {
                // a listed game's page: a plain page named after its folder
                String dir = path.substring(7, path.indexOf('/', 7));
                body = ("<!DOCTYPE html><html><body><h1>" + dir + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
                type = "text/html";
            } else if (path.equals("/lockscreen/game/list")) {
                body = gameList().toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = api(path.substring(1), p).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> params(String text) {
        Map<String, String> p = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return p;
    }

    private static JSONObject api(String api, Map<String, String> p) throws JSONException {
        String uid = p.getOrDefault("uid", "");
        switch (api) {
            case "solitaire/ranking/upload":
                if (!SignUtils.sign(p.get("score") + "," + p.get("move") + "," + p.get("time") + "," + SALT).equals(p.get("_signature"))) {
                    return data(message("invalid signature"));
                }
                scores.add(p);
                return data(message("success").put("ranking", "" + rankOf(board(p.get("date"), false, "true".equals(p.get("isThree")), false), uid)));
            case "solitaire/ranking/personage": {
                List<Map<String, String>> best = board(p.get("date"), false, null, false);
                int rank = rankOf(best, uid);
                if (rank == 0) {
                    return data(message("no score on this date"));
                }
                int below = 0;
                for (Map<String, String> s : best) {
                    below += num(s, "score") < num(best.get(rank - 1), "score") ? 1 : 0;
                }
                return data(message("success").put("ranking", 100.0 * below / best.size()));
            }
            case "solitaire/ranking/list": {
                JSONArray groups = new JSONArray();
                for (boolean three : new boolean[]{false, true}) {
                    String suffix = three ? " three" : "";
                    if (!board(p.get("date"), false, three, false).isEmpty()) {
                        groups.put(group("Highest score" + suffix, board(p.get("date"), false, three, false), uid));
                        groups.put(group("First game" + suffix, board(p.get("date"), true, three, false), uid));
                        groups.put(group("Minimum movement" + suffix, board(p.get("date"), false, three, true), uid));
                    }
                }
                return new JSONObject().put("data", groups);
            }
            case "solitaire/nickname/modify":
                if (uid.isEmpty() || p.getOrDefault("name", "").isEmpty()) {
                    return data(message("uid and name needed"));
                }
                names.put(uid, p.get("name"));
                return data(message("success"));
            case "solitaire/dailychallenge/upload_count": {
                int[] c = new int[4];
                StringBuilder signed = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    c[i] = Integer.parseInt(p.get("count" + (i + 1)));
                    signed.append(c[i]).append(',');
                }
                if (!SignUtils.sign(signed + SALT).equals(p.get("_signature"))) {
                    return message("invalid signature");
                }
                counts.put(uid, c);
                return message("success");
            }
            case "solitaire/dailychallenge/list": {
                JSONArray groups = new JSONArray();
                for (int i = 0; i < 4; i++) {
                    JSONArray list = new JSONArray();
                    for (Map.Entry<String, int[]> e : counts.entrySet()) {
                        if (e.getValue()[i] > 0) {
                            list.put(new JSONObject().put("uid", e.getKey()).put("name", names.getOrDefault(e.getKey(), e.getKey()))
                                    .put("score", e.getValue()[i]).put("time", ""));
                        }
                    }
                    if (list.length() > 0) {
                        groups.put(new JSONObject().put("group", COUNT_GROUPS[i]).put("data", list));
                    }
                }
                return new JSONObject().put("data", groups);
            }
            case "solitaire/theme/list":
                return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("themeId", 200).put("themeOrder", 50)
                        .put("themeName", "Standin").put("storeType", 3).put("cardTableId", 200).put("cardFaceId", 200)
                        .put("cardBackId", 200).put("downloadUrl", base + "/game/200Standin.zip")
                        .put("previewBgUrl", base + "/game/200Standin_bg.png").put("previewBgLandUrl", base + "/game/200Standin_bg_land.png")
                        .put("isNeedUnlock", false).put("versionCode", 1)));
            case "solitaire/plugin_app/list":
            case "solitaire/plugin_app/push_new": {
                JSONArray list = new JSONArray();
                for (int i = 1; i <= 2; i++) {
                    boolean isNew = i == 1;
                    if (isNew || api.endsWith("list")) {
                        list.put(new JSONObject().put("appId", "com.brinedor.standin.plugin" + i).put("appTitle", "Plugin " + i)
                                .put("appIcon", base + "/game/plugin" + i + "_icon.png").put("appBgIcon", base + "/game/plugin" + i + "_bg.png")
                                .put("marketUrl", "market://details?id=com.brinedor.standin.plugin" + i)
                                .put("isPlugin", true).put("isNew", isNew).put("isHot", !isNew).put("isTop", isNew));
                    }
                }
                return new JSONObject().put("data", list);
            }
            default:
                throw new IllegalArgumentException(api);
        }
    }

    /**
     * The mini-games list (GamesApi): a game, a market cell (type 2), the 2048 entry (not first),
     * a native ad cell (type 3, slot 1) and a landscape game (screen 1).
     */
    private static JSONArray gameList() throws JSONException {
        return new JSONArray().put(game("Word Search", "wordsearch", 2))
                .put(new JSONObject().put("type", 2).put("name", "Market").put("icon_rec", base + "/game/market_rec.png")
                        .put("url", "market://details?id=com.brinedor.standin.game"))
                .put(game("2048", "2048", 2).put("url", "file:///android_asset/2048/index.html"))
                .put(new JSONObject().put("type", 3).put("adId", "Pause").put("adIndex", 1))
                .put(game("Sudoku", "sudoku", 1));
    }

    private static JSONObject game(String name, String dir, int screen) throws JSONException {
        return new JSONObject().put("type", 1).put("name", name).put("screen", screen).put("icon", base + "/game/" + dir + ".png")
                .put("icon_rec", base + "/game/" + dir + "_rec.png").put("url", base + "/games/" + dir + "/index.html");
    }

    private static JSONObject message(String message) throws JSONException {
        return new JSONObject().put("message", message);
    }

    private static JSONObject data(JSONObject data) throws JSONException {
        return new JSONObject().put("data", data);
    }

    private static int num(Map<String, String> score, String key) {
        return Integer.parseInt(score.get(key));
    }

    /**
     * Each player's best score of the date in one- or three-card games (null: either; first games
     * only, if asked), best first: the highest score, or the fewest moves.
     */
    private static List<Map<String, String>> board(String date, boolean firstOnly, Boolean three, boolean byMoves) {
        Comparator<Map<String, String>> order = byMoves ? Comparator.comparingInt(s -> num(s, "move"))
                : Comparator.comparingInt(s -> -num(s, "score"));
        Map<String, Map<String, String>> best = new LinkedHashMap<>();
        for (Map<String, String> s : scores) {
            if (s.get("date").equals(date) && (three == null || "true".equals(s.get("isThree")) == three) && (!firstOnly || "true".equals(s.get("isfirst")))) {
                Map<String, String> old = best.get(s.get("uid"));
                if (old == null || order.compare(s, old) < 0) {
                    best.put(s.get("uid"), s);
                }
            }
        }
        List<Map<String, String>> list = new ArrayList<>(best.values());
        list.sort(order);
        return list;
    }

    private static int rankOf(List<Map<String, String>> board, String uid) {
        for (int i = 0; i < board.size(); i++) {
            if (board.get(i).get("uid").equals(uid)) {
                return i + 1;
            }
        }
        return 0;
    }

    private static JSONObject group(String name, List<Map<String, String>> board, String uid) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map<String, String> s : board.subList(0, Math.min(50, board.size()))) {
            list.put(new JSONObject().put("uid", s.get("uid")).put("name", names.getOrDefault(s.get("uid"), s.get("uid")))
                    .put("score", s.get("score")).put("move", s.get("move")).put("time", s.get("time")));
        }
        return new JSONObject().put("group", name).put("rank", rankOf(board, uid)).put("data", list);
    }

    /** A solid image in a colour taken from the name, so that different files look different. */
    private static byte[] image(String name, String format, int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format.equals("jpg") ? "jpg" : "png", out);
        return out.toByteArray();
    }

    /**
     * The textures of theme id, laid out as GameThemeManager unzips them into data/texture: table
     * (land, portrait), card face atlas with its page, card back, and a preview of each.
     */
    private static byte[] themeZip(int id) throws IOException {
        String n = String.format("%03d", id);
        String atlas = n + ".png\nsize: 64,64\nformat: RGBA8888\nfilter: Linear,Linear\nrepeat: none\ncard\n  rotate: false\n"
                + "  xy: 0, 0\n  size: 64, 64\n  orig: 64, 64\n  offset: 0, 0\n  index: -1\n";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[] files = {"card_table/land/" + n + ".png", "card_table/portrait/" + n + ".png", "card_table/" + n + "preview.png",
                    "card_face/" + n + ".png", "card_face/" + n + "preview.png", "card_back/" + n + ".png", "card_back/" + n + "preview.png"};
            for (String file : files) {
                zip.putNextEntry(new ZipEntry(file));
                zip.write(image(file, "png", 64, 64));
            }
            zip.putNextEntry(new ZipEntry("card_face/" + n + ".atlas"));
            zip.write(atlas.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }
}
