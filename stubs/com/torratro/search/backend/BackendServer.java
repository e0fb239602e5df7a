/*
 * BackendServer: a stand-in for the app's torrent-search server, which can't be had.
 * It serves made-up data from backend-data.json (read from the class path) and
 * computes every reply from that data, the request and what it has seen so far
 * (searches feed hot/ and top/; feedback, reports and statistics are recorded).
 * Used by the app's tests and to run the app against locally.
 */
package com.torratro.search.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public final class BackendServer {

    /** Category titles by code (0..9); code -1 means "ALL". */
    public static final String[] TITLES = {
        "OTHERS", "MOVIES", "VIDEO", "TV", "ANIME", "XXX", "MUSIC", "GAMES", "APPS", "BOOKS"
    };
    public static final int PAGE_SIZE = 20;
    public static final int MAX_KEYWORDS = 10;

    /** The data file, as read by Gson. */
    public static class Data {
        public String slogan;
        public Ad ad;
        public Map<String, Map<String, Integer>> keywords; // category title -> keyword -> count
        public List<Torrent> torrents;
        public String version;  // not in the shipped file; tests may set it
        public Boolean fmust;   // not in the shipped file; tests may set it
    }

    public static class Ad {
        public String title;
        public String description;
        public String link;
    }

    public static class Torrent {
        public long id;
        public String name;
        public String info_hash;
        public String create_time; // yyyy-MM-dd HH:mm:ss, UTC
        public long length;
        public int seeds;
        public int files_num;
        public int category;
        public List<TorrentFile> files;
    }

    public static class TorrentFile {
        public String path;
        public long length;
    }

    private static BackendServer running;

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<>());
    public volatile Data data;

    // searches served: category title -> keyword -> count (insertion ordered)
    private final Map<String, Map<String, Integer>> searched = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService pool;

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            if (in == null) throw new IOException("backend-data.json not on the class path");
            data = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 0.0.0.0:port, or returns the one already running. */
    public static synchronized BackendServer start(int port) {
        if (running != null) return running;
        try {
            running = new BackendServer(port);
            running.server.start();
            return running;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start backend stub on port " + port, e);
        }
    }

    /** Stops the server and forgets it. */
    public void stop() {
        synchronized (BackendServer.class) {
            server.stop(0);
            pool.shutdownNow();
            if (running == this) running = null;
        }
    }

    /** The port actually bound (useful with port 0). */
    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        System.out.println("backend stub listening on port " + start(port).getPort());
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) {
        try {
            route(ex);
        } catch (Exception e) {
            if (!(e instanceof IllegalArgumentException)) e.printStackTrace();
            try { // bad query encoding -> 400, anything else -> 500
                text(ex, e instanceof IllegalArgumentException ? 400 : 500, "error: " + e);
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        requests.add(method + " " + path + "?" + (raw == null ? "" : raw));
        Map<String, String> q = parseQuery(raw);
        String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (get && p.equals("/apk/apk.html")) json(ex, apkInfo(ex));
        else if (get && p.equals("/apk/download")) download(ex);
        else if (get && p.equals("/hot")) json(ex, Map.of("result", hot()));
        else if (get && p.equals("/top")) json(ex, top());
        else if (get && (p.equals("/search") || p.startsWith("/search/")))
            json(ex, result(search(p.length() > 8 ? p.substring(8) : "", q)));
        else if (get && p.equals("/browse")) json(ex, result(browse(q)));
        else if (post && p.equals("/feedback")) {
            record(feedback, "feedback", "mail", q.getOrDefault("mail", ""), "text", formText(ex));
            json(ex, Map.of());
        } else if (post && p.equals("/report")) {
            record(reports, "report", "i", q.getOrDefault("i", ""), "r", q.getOrDefault("r", ""),
                    "text", formText(ex));
            json(ex, Map.of());
        } else if (get && p.equals("/statistics")) {
            record(statistics, "statistics", "k", q.getOrDefault("k", ""), "i", q.getOrDefault("i", ""),
                    "c", q.getOrDefault("c", ""));
            json(ex, Map.of());
        } else if (get && p.equals("/torrent/search.json")) json(ex, data.ad != null ? data.ad : new Ad());
        else text(ex, 404, "not found: " + method + " " + path);
    }

    private Map<String, Object> apkInfo(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) host = "localhost:" + getPort();
        Data d = data;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("slogan", d.slogan);
        m.put("versionurl", List.of("http://" + host + "/"));
        m.put("downloadurl", "http://" + host + "/apk/download");
        if (d.version != null) m.put("version", d.version);
        if (d.fmust != null) m.put("fmust", d.fmust);
        return m;
    }

    private void download(HttpExchange ex) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("update.bin")) {
            if (in == null) text(ex, 404, "no update file");
            else send(ex, 200, "application/octet-stream", in.readAllBytes());
        }
    }

    // ---- keywords ----

    /** Data counts plus searches served, per category title, in first-seen order. */
    private Map<String, Map<String, Integer>> counts() {
        Map<String, Map<String, Integer>> all = new LinkedHashMap<>();
        Map<String, Map<String, Integer>> fromData = data.keywords;
        if (fromData != null) fromData.forEach((title, kw) -> add(all, title, kw));
        synchronized (searched) {
            searched.forEach((title, kw) -> add(all, title, kw));
        }
        return all;
    }

    private static void add(Map<String, Map<String, Integer>> into, String title, Map<String, Integer> kw) {
        Map<String, Integer> m = into.computeIfAbsent(title, t -> new LinkedHashMap<>());
        if (kw != null) kw.forEach((k, n) -> m.merge(k, n == null ? 0 : n, Integer::sum));
    }

    /** Keywords most counted first (ties keep first-seen order), at most MAX_KEYWORDS. */
    private static List<String> best(Map<String, Integer> kw) {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(kw.entrySet());
        list.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.size() && i < MAX_KEYWORDS; i++) out.add(list.get(i).getKey());
        return out;
    }

    private List<String> hot() {
        Map<String, Integer> sum = new LinkedHashMap<>();
        counts().values().forEach(kw -> kw.forEach((k, n) -> sum.merge(k, n, Integer::sum)));
        return best(sum);
    }

    private List<Map<String, Object>> top() {
        List<Map<String, Object>> out = new ArrayList<>();
        counts().forEach((title, kw) -> {
            if (kw.isEmpty()) return;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("category", title);
            m.put("keywords", best(kw));
            out.add(m);
        });
        return out;
    }

    // ---- torrents ----

    private List<Torrent> search(String keyword, Map<String, String> q) {
        Integer c = category(q);
        String kw = keyword.trim().toLowerCase(Locale.ROOT);
        if (!kw.isEmpty()) {
            String title = c != null && c >= 0 && c < TITLES.length ? TITLES[c] : "ALL";
            synchronized (searched) {
                searched.computeIfAbsent(title, t -> new LinkedHashMap<>()).merge(kw, 1, Integer::sum);
            }
        }
        String[] words = kw.isEmpty() ? new String[0] : kw.split("\\s+");
        List<Torrent> hits = select(c, t -> {
            String name = t.name == null ? "" : t.name.toLowerCase(Locale.ROOT);
            return Arrays.stream(words).allMatch(name::contains);
        });
        Comparator<Torrent> order = order((int) param(q, "o", 0));
        if (order != null) hits.sort(order);
        return page(hits, (int) param(q, "p", 1));
    }

    private List<Torrent> browse(Map<String, String> q) {
        Integer c = category(q);
        long below = Math.abs(param(q, "id", 0));
        List<Torrent> hits = select(c, t -> below == 0 || t.id < below);
        hits.sort(Comparator.comparingLong((Torrent t) -> t.id).reversed());
        return page(hits, (int) param(q, "p", 1));
    }

    /** 1 seeds, 2 size, 3 age (ascending age = newest first); negative = descending. */
    private static Comparator<Torrent> order(int o) {
        Comparator<Torrent> cmp = switch (Math.abs(o)) {
            case 1 -> Comparator.comparingInt(t -> t.seeds);
            case 2 -> Comparator.comparingLong(t -> t.length);
            case 3 -> Comparator.comparing((Torrent t) -> String.valueOf(t.create_time)).reversed();
            default -> null;
        };
        return cmp == null || o > 0 ? cmp : cmp.reversed();
    }

    /** Torrents in data order, of category c (null = all), that pass keep. */
    private List<Torrent> select(Integer c, Predicate<Torrent> keep) {
        List<Torrent> hits = new ArrayList<>();
        for (Torrent t : data.torrents == null ? List.<Torrent>of() : data.torrents) {
            if ((c == null || t.category == c) && keep.test(t)) hits.add(t);
        }
        return hits;
    }

    private static List<Torrent> page(List<Torrent> all, int p) {
        long from = (Math.max(p, 1) - 1L) * PAGE_SIZE;
        if (from >= all.size()) return List.of();
        return all.subList((int) from, (int) Math.min(all.size(), from + PAGE_SIZE));
    }

    private static Map<String, Object> result(List<Torrent> items) {
        return Map.of("result", Map.of("items", items));
    }

    /** Category code from c; null when absent or -1 (ALL). */
    private static Integer category(Map<String, String> q) {
        int c = (int) param(q, "c", -1);
        return c == -1 ? null : c;
    }

    // ---- helpers ----

    private void record(List<Map<String, String>> list, String what, String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        StringBuilder line = new StringBuilder(what).append(':');
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
            String oneLine = kv[i + 1].replace("\r", "\\r").replace("\n", "\\n");
            line.append(' ').append(kv[i]).append('=').append(oneLine);
        }
        list.add(Collections.unmodifiableMap(m));
        System.out.println(line);
    }

    /** Body "name=text": the form-encoded value after the first '=', decoded; empty body gives "". */
    private static String formText(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int eq = body.indexOf('=');
        return URLDecoder.decode(eq < 0 ? body : body.substring(eq + 1), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq);
            String v = eq < 0 ? "" : part.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static long param(Map<String, String> q, String name, long def) {
        try {
            String v = q.get(name);
            return v == null || v.isBlank() ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private void json(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void text(HttpExchange ex, int code, String msg) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
