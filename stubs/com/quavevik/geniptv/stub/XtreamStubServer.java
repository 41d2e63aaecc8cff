/*
 * Stand-in for an Xtream-API IPTV server, for tests and local runs: no real server can be had
 * here. Every answer is computed from the data file (stubs/xtream-data.json) and the request:
 * GET /player_api.php?username=&password=[&action=...] and the stream paths
 * /live|movie|series/{user}/{pass}/{id}.{ext} and /timeshift/{user}/{pass}/{minutes}/{yyyy-MM-dd:HH-mm}/{id}.ts.
 * Binds to 127.0.0.1 only. Run alone: java -cp <classes>:<gson jar> com.quavevik.geniptv.stub.XtreamStubServer [port] [data file]
 */
package com.quavevik.geniptv.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class XtreamStubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter EPG_TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter SHIFT_TIME =
            DateTimeFormatter.ofPattern("uuuu-MM-dd:HH-mm").withResolverStyle(ResolverStyle.STRICT);
    private static final long DAY = 86_400L;

    private final JsonObject data;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile boolean down;
    private volatile String slowMatch;
    private volatile long slowMillis;
    private HttpServer server;
    private ExecutorService executor;

    /** Loads stubs/xtream-data.json from the working directory (the project root under Maven). */
    public XtreamStubServer() throws IOException {
        this(Paths.get("stubs/xtream-data.json"));
    }

    public XtreamStubServer(Path dataFile) throws IOException {
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public XtreamStubServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "xtream-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public int port() { return server.getAddress().getPort(); }

    public String url() { return "http://127.0.0.1:" + port(); }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    /** While down, every request answers HTTP 500. */
    public void setDown(boolean down) { this.down = down; }

    /** Requests whose "path?query" contains {@code match} are answered {@code millis} late, as a slow server's are. */
    public void setSlow(String match, long millis) { slowMatch = match; slowMillis = millis; }

    /** "METHOD path?query" of every request received, oldest first. */
    public List<String> requests() { return new ArrayList<>(requests); }

    public void clearRequests() { requests.clear(); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        XtreamStubServer stub = args.length > 1 ? new XtreamStubServer(Paths.get(args[1])) : new XtreamStubServer();
        stub.start(port);
        System.out.println("Xtream stand-in running at " + stub.url() + "  (accounts: demo/demo, test/test1234, old/old2020)");
    }

    // ── dispatch ──────────────────────────────────────────────────────────────

    private void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getRawQuery();
            String line = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + (raw == null ? "" : "?" + raw);
            requests.add(line);
            String slow = slowMatch;
            if (slow != null && line.contains(slow)) {
                try { Thread.sleep(slowMillis); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
            }
            String path = ex.getRequestURI().getPath();
            if (down) {
                send(ex, 500, "text/plain", "server down".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/player_api.php")) {
                api(ex, query(raw));
            } else {
                media(ex, path.split("/", -1));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ── player_api.php ────────────────────────────────────────────────────────

    private void api(HttpExchange ex, Map<String, String> q) throws IOException {
        JsonObject acc = account(q.get("username"), q.get("password"));
        String action = q.getOrDefault("action", "");
        Map<String, Object> denied = Map.of("user_info", Map.of("auth", 0));
        if (action.isEmpty()) {
            json(ex, 200, acc == null ? denied : login(acc));
            return;
        }
        if (acc == null || !active(acc)) {
            json(ex, 401, denied);
            return;
        }
        String cat = q.get("category_id");
        Object body;
        switch (action) {
            case "get_live_categories": body = categories("live_categories", acc); break;
            case "get_vod_categories": body = categories("vod_categories", acc); break;
            case "get_series_categories": body = categories("series_categories", acc); break;
            case "get_live_streams": body = list("live", acc, cat, this::liveStream); break;
            case "get_vod_streams": body = list("movies", acc, cat, this::vodStream); break;
            case "get_series": body = list("series", acc, cat, this::seriesItem); break;
            case "get_vod_info": body = vodInfo(find("movies", acc, q.get("vod_id"))); break;
            case "get_series_info": body = seriesInfo(find("series", acc, q.get("series_id"))); break;
            case "get_short_epg":
            case "get_simple_data_table": body = epg(find("live", acc, q.get("stream_id")), action, q.get("limit")); break;
            default: body = List.of();
        }
        if (body == null) json(ex, 404, Map.of());
        else json(ex, 200, body);
    }

    private JsonObject account(String user, String pass) {
        if (user == null || pass == null) return null;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (user.equals(s(a, "username")) && pass.equals(s(a, "password"))) return a;
        }
        return null;
    }

    /** The stored status, "Expired" once exp_date has passed. */
    private static String status(JsonObject acc) {
        String st = s(acc, "status");
        return "Active".equals(st) && acc.get("exp_date").getAsLong() < now() ? "Expired" : st;
    }

    private static boolean active(JsonObject acc) { return "Active".equals(status(acc)); }

    /** An account with a "categories" list (its bouquet) sees only those categories. */
    private static boolean allowed(JsonObject acc, String categoryId) {
        JsonArray cats = acc.getAsJsonArray("categories");
        if (cats == null) return true;
        for (JsonElement c : cats) if (c.getAsString().equals(categoryId)) return true;
        return false;
    }

    private Map<String, Object> login(JsonObject acc) {
        long now = now();
        // In this stub, active_cons is always "0", whereas a real Xtream server reports how many
        // connections the account currently has open.
        Map<String, Object> user = obj("username", s(acc, "username"), "password", s(acc, "password"),
                "message", s(data, "message"), "auth", 1, "status", status(acc),
                "exp_date", s(acc, "exp_date"), "is_trial", s(acc, "is_trial"), "active_cons", "0",
                "created_at", s(acc, "created_at"), "max_connections", s(acc, "max_connections"),
                "allowed_output_formats", List.of("m3u8", "ts"));
        // The stub reports the loopback address and an https_port of "0" no matter how it was
        // reached, where a real server reports its own configured host and ports.
        Map<String, Object> info = obj("url", "127.0.0.1", "port", String.valueOf(port()), "https_port", "0",
                "server_protocol", "http", "timezone", "UTC", "timestamp_now", now,
                "time_now", EPG_TIME.format(Instant.ofEpochSecond(now)));
        return obj("user_info", user, "server_info", info);
    }

    private List<Object> categories(String key, JsonObject acc) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject c = e.getAsJsonObject();
            if (allowed(acc, s(c, "id"))) out.add(obj("category_id", s(c, "id"), "category_name", s(c, "name"), "parent_id", 0));
        }
        return out;
    }

    private interface Item { Map<String, Object> of(JsonObject item, int num); }

    private List<Object> list(String key, JsonObject acc, String categoryId, Item item) {
        List<Object> out = new ArrayList<>();
        JsonArray all = data.getAsJsonArray(key);
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            String cat = s(o, "category");
            if (allowed(acc, cat) && (categoryId == null || categoryId.isEmpty() || categoryId.equals(cat))) {
                out.add(item.of(o, i + 1));
            }
        }
        return out;
    }

    /** The item of that id in a category the account may see, or null. */
    private JsonObject find(String key, JsonObject acc, String id) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            if (s(o, "id").equals(id) && allowed(acc, s(o, "category"))) return o;
        }
        return null;
    }

    private JsonObject findEpisode(JsonObject acc, String id) {
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject series = e.getAsJsonObject();
            if (!allowed(acc, s(series, "category"))) continue;
            for (JsonElement ep : series.getAsJsonArray("episodes")) {
                if (s(ep.getAsJsonObject(), "id").equals(id)) return ep.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, Object> liveStream(JsonObject c, int num) {
        int days = c.get("archive_days").getAsInt();
        return obj("num", num, "name", s(c, "name"), "stream_type", "live", "stream_id", c.get("id").getAsInt(),
                "stream_icon", "", "epg_channel_id", s(c, "epg_id"), "added", added(c), "category_id", s(c, "category"),
                "custom_sid", "", "tv_archive", days > 0 ? 1 : 0, "direct_source", "", "tv_archive_duration", days);
    }

    private Map<String, Object> vodStream(JsonObject m, int num) {
        return obj("num", num, "name", s(m, "name"), "stream_type", "movie", "stream_id", m.get("id").getAsInt(),
                "stream_icon", "", "rating", s(m, "rating"), "added", added(m), "category_id", s(m, "category"),
                "container_extension", s(m, "ext"), "custom_sid", "", "direct_source", "");
    }

    private Map<String, Object> seriesItem(JsonObject se, int num) {
        return obj("num", num, "name", s(se, "name"), "series_id", se.get("id").getAsInt(), "cover", "",
                "plot", s(se, "plot"), "cast", s(se, "cast"), "director", s(se, "director"), "genre", s(se, "genre"),
                "releaseDate", s(se, "released"), "last_modified", s(se, "last_modified"), "rating", s(se, "rating"),
                "category_id", s(se, "category"));
    }

    private Map<String, Object> vodInfo(JsonObject m) {
        if (m == null) return null;
        int secs = m.get("minutes").getAsInt() * 60;
        Map<String, Object> info = obj("movie_image", "", "plot", s(m, "plot"), "cast", s(m, "cast"),
                "director", s(m, "director"), "genre", s(m, "genre"), "releasedate", s(m, "released"),
                "duration", hms(secs), "duration_secs", secs, "rating", s(m, "rating"), "name", s(m, "name"));
        Map<String, Object> movie = obj("stream_id", m.get("id").getAsInt(), "name", s(m, "name"), "added", added(m),
                "category_id", s(m, "category"), "container_extension", s(m, "ext"));
        return obj("info", info, "movie_data", movie);
    }

    private Map<String, Object> seriesInfo(JsonObject se) {
        if (se == null) return null;
        Map<Integer, List<Object>> bySeason = new TreeMap<>();
        for (JsonElement e : se.getAsJsonArray("episodes")) {
            JsonObject ep = e.getAsJsonObject();
            int secs = ep.get("minutes").getAsInt() * 60;
            int season = ep.get("season").getAsInt();
            bySeason.computeIfAbsent(season, k -> new ArrayList<>()).add(obj("id", s(ep, "id"),
                    "episode_num", ep.get("episode").getAsInt(), "title", s(ep, "title"),
                    "container_extension", s(ep, "ext"), "season", season, "added", added(se),
                    "info", obj("movie_image", "", "plot", s(ep, "plot"), "duration_secs", secs, "duration", hms(secs))));
        }
        List<Object> seasons = new ArrayList<>();
        Map<String, Object> episodes = new LinkedHashMap<>();
        bySeason.forEach((n, eps) -> {
            seasons.add(obj("season_number", n, "name", "Season " + n, "episode_count", eps.size()));
            episodes.put(String.valueOf(n), eps);
        });
        Map<String, Object> info = obj("name", s(se, "name"), "cover", "", "plot", s(se, "plot"), "cast", s(se, "cast"),
                "director", s(se, "director"), "genre", s(se, "genre"), "releaseDate", s(se, "released"),
                "rating", s(se, "rating"), "category_id", s(se, "category"));
        return obj("seasons", seasons, "info", info, "episodes", episodes);
    }

    /**
     * The channel's schedule repeated back-to-back from the epoch, covering the last and the next
     * 24 hours. Short EPG with a `limit`: that many listings from the one airing now; without one,
     * and the data table: all of them.
     */
    private Map<String, Object> epg(JsonObject ch, String action, String limit) {
        if (ch == null) return null;
        JsonArray sched = ch.getAsJsonArray("schedule");
        long now = now();
        int days = ch.get("archive_days").getAsInt();
        List<Object> listings = new ArrayList<>();
        long cycle = 0;
        // The stub builds the listings by cycling the channel's stored schedule from the Unix
        // epoch, whereas a real server returns the guide data it has imported.
        for (JsonElement p : sched) cycle += p.getAsJsonArray().get(1).getAsLong() * 60;
        if (cycle > 0) {
            long from = now - DAY;
            long t = Math.floorDiv(from, cycle) * cycle;
            long k = Math.floorDiv(from, cycle) * sched.size();
            int airing = -1;
            for (; t < now + DAY; k++) {
                JsonArray p = sched.get((int) (k % sched.size())).getAsJsonArray();
                long end = t + p.get(1).getAsLong() * 60;
                if (end > from) {
                    boolean nowPlaying = t <= now && now < end;
                    if (nowPlaying) airing = listings.size();
                    boolean archived = days > 0 && end <= now && t >= now - days * DAY;
                    listings.add(obj("id", String.valueOf(ch.get("id").getAsLong() * 10_000_000L + k), "epg_id", "1",
                            "title", b64(p.get(0).getAsString()), "lang", "en",
                            "start", EPG_TIME.format(Instant.ofEpochSecond(t)), "end", EPG_TIME.format(Instant.ofEpochSecond(end)),
                            "description", b64(p.get(2).getAsString()), "channel_id", s(ch, "epg_id"),
                            "start_timestamp", String.valueOf(t), "stop_timestamp", String.valueOf(end),
                            "now_playing", nowPlaying ? 1 : 0, "has_archive", archived ? 1 : 0));
                }
                t = end;
            }
            if (action.equals("get_short_epg") && limit != null && !limit.isEmpty()) {
                int n = Integer.parseInt(limit);
                listings = new ArrayList<>(listings.subList(airing, Math.min(listings.size(), airing + n)));
            }
        }
        return obj("epg_listings", listings);
    }

    // ── stream paths ──────────────────────────────────────────────────────────

    private static final byte[] TS_PACKET = new byte[188];
    static {
        Arrays.fill(TS_PACKET, (byte) 0xFF);
        TS_PACKET[0] = 0x47; TS_PACKET[1] = 0x1F; TS_PACKET[2] = (byte) 0xFF; TS_PACKET[3] = 0x10; // null packet
    }

    /** seg = path split on '/', seg[0] empty. */
    private void media(HttpExchange ex, String[] seg) throws IOException {
        String kind = seg.length > 1 ? seg[1] : "";
        boolean timeshift = kind.equals("timeshift") && seg.length == 7;
        if (!timeshift && !(seg.length == 5 && (kind.equals("live") || kind.equals("movie") || kind.equals("series")))) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject acc = account(seg[2], seg[3]);
        String file = seg[seg.length - 1];
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot);
        String ext = dot < 0 ? "" : file.substring(dot + 1);
        boolean found;
        if (acc == null || !active(acc)) {
            send(ex, 403, "text/plain", "forbidden".getBytes(StandardCharsets.UTF_8));
            return;
        } else if (kind.equals("live")) {
            found = (ext.isEmpty() || ext.equals("ts") || ext.equals("m3u8")) && find("live", acc, id) != null;
        } else if (kind.equals("movie")) {
            found = !ext.isEmpty() && find("movies", acc, id) != null;
        } else if (kind.equals("series")) {
            found = !ext.isEmpty() && findEpisode(acc, id) != null;
        } else { // /timeshift/{u}/{p}/{minutes}/{yyyy-MM-dd:HH-mm}/{id}[.ts]
            found = (ext.isEmpty() || ext.equals("ts")) && archived(find("live", acc, id), seg[4], seg[5]);
        }
        if (!found) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (ext.equals("m3u8")) {
            // The stub's playlist holds only the header line, with no segment entries, unlike the
            // playlist a real server returns for a live stream.
            send(ex, 200, "application/vnd.apple.mpegurl", "#EXTM3U\n".getBytes(StandardCharsets.UTF_8));
        } else {
            // Every stream the stub finds is answered with the same single 188-byte TS null
            // packet, whatever the content type. A real server sends the channel's or file's
            // actual media.
            send(ex, 200, ext.equals("mp4") ? "video/mp4" : ext.equals("mkv") ? "video/x-matroska" : "video/mp2t", TS_PACKET);
        }
    }

    /** A start within the channel's archive days, not in the future, and a positive length. */
    private static boolean archived(JsonObject ch, String minutes, String start) {
        if (ch == null || ch.get("archive_days").getAsInt() <= 0) return false;
        try {
            long startSec = LocalDateTime.parse(start, SHIFT_TIME).toEpochSecond(ZoneOffset.UTC);
            long now = now();
            return Integer.parseInt(minutes) > 0 && startSec <= now
                    && startSec >= now - ch.get("archive_days").getAsInt() * DAY - 60;
        } catch (RuntimeException e) {
            return false;
        }
    }

    // ── helpers ───────────────────────────────────────────────────────────────

    private void json(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(code, -1);
        } else {
            ex.sendResponseHeaders(code, body.length);
            ex.getResponseBody().write(body);
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private String added(JsonObject o) { return o.has("added") ? s(o, "added") : s(data, "added"); }

    private static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String hms(int secs) {
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    private static long now() { return System.currentTimeMillis() / 1000L; }
}
