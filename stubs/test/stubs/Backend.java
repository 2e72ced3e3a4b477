/*
 * Stand-in for the app's content backend: a small HTTP server on 127.0.0.1 serving the data of
 * stubs/data.json, with its state in memory. Not the real backend.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class Backend {
    public static final int PORT = 8089;
    public static final int PAGE_SIZE = 5;
    private static HttpServer sServer;
    private static volatile boolean sDeactivated;
    public static JSONObject sData;

    /**
     * Starts the server once, with the data of stubs/data.json.
     */
    public static synchronized void start() throws IOException, JSONException {
        reset();
        if (sServer != null) return;
        sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        sServer.createContext("/items/", new Handler() {
            JSONObject answer(HttpExchange ex, String list, Map<String, String> q) throws JSONException {
                return sDeactivated ? deactivated() : items(list, q, "/items/" + list);
            }
        });
        sServer.createContext("/pushs/", new Handler() {
            JSONObject answer(HttpExchange ex, String list, Map<String, String> q) throws JSONException {
                return sDeactivated ? deactivated() : pushs(list, q);
            }
        });
        sServer.createContext("/chat/", ex -> {
            String[] p = ex.getRequestURI().getPath().split("/");
            if (p[2].equals("token")) sTokenCount++;
            try {
                JSONObject answer = sDeactivated ? null : chat(ex.getRequestMethod(), p, query(ex).get("token"), new String(ex.getRequestBody().readAllBytes()));
                send(ex, sDeactivated ? 503 : answer == null ? 401 : 200, "application/json", String.valueOf(answer).getBytes());
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        sServer.createContext("/img/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String name = ex.getRequestURI().getPath().substring(5).replace(".png", "");
                BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics g = img.getGraphics();
                g.setColor(new Color(Integer.parseInt(name, 16)));
                g.fillRect(0, 0, 64, 48);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(img, "png", out);
                send(ex, 200, "image/png", out.toByteArray());
            }
        });
        sServer.start();
    }

    /**
     * Back to the data of the file, activated.
     */
    public static synchronized void reset() throws IOException, JSONException {
        sData = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        sDeactivated = false;
        sToken = "t" + System.nanoTime();
        sTokenCount = 0;
        JSONArray convs = sData.getJSONObject("chat").getJSONArray("conversations");
        for (int i = 0; i < convs.length(); i++) {
            JSONObject c = convs.getJSONObject(i);
            // A conversation given without messages gets 45.
            for (int k = 1; k < 46 && c.getJSONArray("messages").length() < k; k++) {
                c.getJSONArray("messages").put(new JSONObject().put("id", "f" + k).put("from", c.getJSONArray("users").get(k % 2))
                        .put("text", "Message " + k).put("date", 1767000000000L + k * 60000));
            }
        }
    }

    static String sToken;
    public static int sTokenCount;

    /** /chat/REQUEST/WEBZINE/USER/...; null without the token. */
    static JSONObject chat(String method, String[] p, String token, String body) throws JSONException {
        JSONObject answer = new JSONObject(), conv = null;
        JSONArray convs = sData.getJSONObject("chat").getJSONArray("conversations"), users = sData.getJSONObject("chat").getJSONArray("users"), m = new JSONArray();
        String me = p[4], other;
        if (p[2].equals("token")) return answer.put("token", sToken);
        if (!sToken.equals(token)) return null;
        if (p[2].equals("users")) {
            for (int i = 0; i < users.length(); i++) if (Arrays.asList(p).lastIndexOf(users.getJSONObject(i).getString("id")) > 3) m.put(users.get(i));
            return answer.put("users", m);
        }
        List<JSONObject> list = new ArrayList<>();
        other = p[5];
        for (int i = convs.length() - 1; i >= 0; i--) {
            JSONObject c = convs.getJSONObject(i);
            JSONArray u = c.getJSONArray("users"), cm = c.getJSONArray("messages");
            String o = u.getString(u.getString(0).equals(me) ? 1 : 0);
            if (!u.toString().contains('"' + me + '"')) continue;
            if (o.equals(other) && p[2].equals("conversation")) convs.remove(i);
            else if (o.equals(other)) conv = p[2].equals("block") ? c.put("blocked", true) : c;
            list.add(new JSONObject().put("other_user_id", o).put("blacklisted", c.optBoolean("blocked")).put("last_message", cm.get(cm.length() - 1)));
        }
        if (p[2].equals("openChatList")) {
            list.sort(Comparator.comparingLong(c -> -c.optJSONObject("last_message").optLong("date")));
            return answer.put("conversations", new JSONArray(page(list, Integer.parseInt(p[5]), Integer.parseInt(p[6]))));
        }
        if (!p[2].equals("oneToOne")) return answer;
        if (conv != null) m = conv.getJSONArray("messages");
        if (method.equals("POST")) {
            if (conv == null) convs.put(new JSONObject().put("users", new JSONArray().put(me).put(other)).put("messages", m));
            m.put(new JSONObject(body).put("id", "m" + System.nanoTime()).put("from", me).put("date", System.currentTimeMillis()));
        }
        list.clear();
        for (int i = m.length() - 1; i >= 0; i--) {
            list.add(m.getJSONObject(i));
            if (!m.getJSONObject(i).getString("from").equals(me)) m.getJSONObject(i).put("read", true);
        }
        int page = Integer.parseInt(p[6]), size = Integer.parseInt(p[7]);
        return answer.put("messages", new JSONArray(page(list, page, size))).put("number_items", "" + list.size()).put("next_page", page * size
                >= list.size() ? null : "http://127.0.0.1:" + PORT + String.join("/", Arrays.copyOf(p, 6)) + "/" + (page + 1) + "/" + size);
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        return all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size));
    }

    /**
     * While deactivated, every content request is answered "app deactivated".
     */
    public static void setDeactivated(boolean deactivated) {
        sDeactivated = deactivated;
    }

    static JSONObject deactivated() throws JSONException {
        return new JSONObject().put("deactivated", true);
    }

    /**
     * A page of the list's items: the ones matching the keywords of q, nearest first when geo
     * gives coordinates.
     */
    static JSONObject items(String list, Map<String, String> q, String path) throws JSONException {
        JSONArray all = sData.getJSONObject("items").getJSONArray(list);
        List<JSONObject> found = new ArrayList<>();
        String keywords = q.getOrDefault("q", "").toLowerCase(Locale.ROOT).trim();
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            String text = (item.optString("title") + " " + item.optString("text")).toLowerCase(Locale.ROOT);
            boolean match = keywords.isEmpty();
            for (String k : keywords.split("\\s+")) match |= !k.isEmpty() && text.contains(k);
            if (match) found.add(item);
        }
        String geo = q.getOrDefault("geo", "");
        if (geo.contains(",")) {
            final double lat = Double.parseDouble(geo.split(",")[0]), lng = Double.parseDouble(geo.split(",")[1]);
            found.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
        }
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        JSONObject answer = new JSONObject().put("items", new JSONArray(slice(found, page)));
        boolean last = page * PAGE_SIZE >= found.size();
        Map<String, String> next = new HashMap<>(q);
        next.put("page", String.valueOf(page + 1));
        answer.put("next_page", last ? JSONObject.NULL : url(path, next));
        JSONObject infos = sData.getJSONObject("infos").optJSONObject(list);
        if (infos != null) answer.put("infos", infos);
        return answer;
    }

    static JSONObject pushs(String list, Map<String, String> q) throws JSONException {
        JSONArray all = sData.getJSONObject("pushs").getJSONArray(list);
        List<Object> pushs = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) pushs.add(all.get(i));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        return new JSONObject().put("pushs", new JSONArray(slice(pushs, page)))
                .put("next_page", page * PAGE_SIZE >= pushs.size() ? -1 : page + 1);
    }

    static <T> List<T> slice(List<T> all, int page) {
        return all.subList(Math.min(all.size(), (page - 1) * PAGE_SIZE), Math.min(all.size(), page * PAGE_SIZE));
    }

    static double distance(JSONObject item, double lat, double lng) {
        return Math.hypot(item.optDouble("lat") - lat, item.optDouble("lng") - lng);
    }

    static String url(String path, Map<String, String> q) {
        StringBuilder s = new StringBuilder("http://127.0.0.1:" + PORT + path);
        char sep = '?';
        for (Map.Entry<String, String> e : q.entrySet()) {
            s.append(sep).append(e.getKey()).append('=').append(e.getValue().replace(" ", "%20"));
            sep = '&';
        }
        return s.toString();
    }

    static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) q.put(p.substring(0, i), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Answers a JSON request on a list, named by the path's last part.
     */
    abstract static class Handler implements HttpHandler {
        abstract JSONObject answer(HttpExchange ex, String list, Map<String, String> q) throws IOException, JSONException;

        public void handle(HttpExchange ex) throws IOException {
            String path = ex.getRequestURI().getPath();
            try {
                JSONObject answer = answer(ex, path.substring(path.lastIndexOf('/') + 1), query(ex));
                send(ex, answer == null ? 404 : 200, "application/json", String.valueOf(answer).getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException | JSONException e) {
                send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
