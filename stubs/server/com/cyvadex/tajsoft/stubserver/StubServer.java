/*
 * Stand-in for the app's server, which cannot be had here: a small HTTP server on 127.0.0.1 that
 * answers the endpoints of connection/API.java with the reply keys of connection/response and
 * model. It is seeded from the class-path resource /stub-data.json and keeps its state in memory:
 * users by phone and by user name and password, one-time codes (printed as an SMS gateway would),
 * tokens, coupons, card recharge (answered unpaid), paged notifications and surveys, survey
 * answers and points, free internet points, VPN profiles, status reports, and the files under
 * /Files/ (ads and uploads).
 */
package com.cyvadex.tajsoft.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    private static final int PAGE_SIZE = 10;
    private static final double LIST_RADIUS_METRES = 50_000;
    private static final Set<String> TOKEN_CALLS = new HashSet<>(Arrays.asList(
            "u1", "u3", "u9", "u10", "s1", "s2", "s3", "a1", "a2", "a3", "m1", "m2", "m4"));
    private static final String[] PROFILE_KEYS = {"userid", "name", "picture", "phone", "email",
            "points", "balance", "token", "firebaseid"};
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    /**
     * Card payments are billing, which is not rebuilt here: the recharge answers unpaid. Nothing
     * here sets this; only a test may.
     */
    private static volatile boolean paymentsTaken = false;
    private static boolean started;
    private static JsonObject data;
    private static Path fileRoot;
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, String> openCodes = new HashMap<>();
    private static final Set<String> answered = new HashSet<>();
    private static final List<Map<String, String>> reports = new ArrayList<>();

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** Starts the server once per class loader; a port already bound means it runs already. */
    public static synchronized void start() {
        if (started) return;
        URI base = URI.create(System.getProperty("tajsoft.server.url", "http://127.0.0.1:8089/"));
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
            try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
                data = new JsonParser().parse(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            }
            DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
            for (JsonObject n : objects("notifications")) {
                n.addProperty("timestamp", LocalDateTime.parse(n.get("date").getAsString(), format)
                        .toInstant(ZoneOffset.UTC).toEpochMilli());
            }
            fileRoot = Files.createTempDirectory("stubserver");
            Files.createDirectories(fileRoot.resolve("uploads"));
            server.createContext("/", StubServer::serve);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.out.println("Stub server listening on " + base);
        } catch (BindException e) {
            // another class loader of this JVM has started it
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        started = true;
    }

    /** The last code sent to this phone, as the user would read it in the SMS; null if none. */
    public static String codeFor(String phone) {
        synchronized (LOCK) {
            return lastCodes.get(normalize(phone));
        }
    }

    /** Copies of the status reports (a2) received: query params a1..a6 and "token". */
    public static List<Map<String, String>> statusReports() {
        synchronized (LOCK) {
            List<Map<String, String>> copy = new ArrayList<>();
            for (Map<String, String> r : reports) copy.add(new HashMap<>(r));
            return copy;
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        System.out.println(ex.getRequestMethod() + " " + path);
        try {
            int files = path.indexOf("/Files/");
            if (files >= 0) {
                serveFile(ex, path.substring(files + 7));
                return;
            }
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                params.putAll(form(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            }
            JsonObject reply;
            synchronized (LOCK) {
                reply = answer(path.substring(path.lastIndexOf('/') + 1), params,
                        ex.getRequestHeaders().getFirst("Token"));
            }
            send(ex, reply == null ? 404 : 200, reply == null ? result(true, "not found") : reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, result(true, "server error"));
        } finally {
            ex.close();
        }
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        byte[] bytes = null;
        if (!name.contains("..")) {
            if (name.startsWith("uploads/")) {
                Path file = fileRoot.resolve(name);
                if (Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
            } else {
                try (InputStream in = StubServer.class.getResourceAsStream("/files/" + name)) {
                    if (in != null) bytes = in.readAllBytes();
                }
            }
        }
        if (bytes == null) {
            send(ex, 404, result(true, "file not found"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static void send(HttpExchange ex, int status, JsonObject reply) throws IOException {
        byte[] bytes = GSON.toJson(reply).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return map;
    }

    private static JsonObject answer(String call, Map<String, String> p, String token) {
        JsonObject user = null;
        if (TOKEN_CALLS.contains(call)) {
            user = token == null || token.isEmpty() ? null : find("users", "token", token);
            if (user == null) {
                JsonObject r = result(true, "please login again");
                r.addProperty("need_login", true);
                return r;
            }
        }
        switch (call) {
            case "u5":
            case "u12":
                return sendCode(p.get("phone"));
            case "u6":
                return checkCode(p);
            case "u8":
                return register(p);
            case "u4":
                user = find("users", "username", p.getOrDefault("username", ""));
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    return result(true, "wrong user name or password");
                }
                return signIn(user, p.get("firebaseid"));
            case "u1":
                setIfGiven(user, "firebaseid", p.get("firebaseid"));
                return profile(result(false, "ok"), user);
            case "u9":
                String name = p.getOrDefault("name", "").trim();
                if (name.isEmpty()) return result(true, "please enter your name");
                user.addProperty("name", name);
                user.addProperty("email", p.getOrDefault("email", "").trim());
                return profile(result(false, "profile updated"), user);
            case "u10":
                return upload(user, p);
            case "u3":
                return coupon(user, p.getOrDefault("coupon", "").trim().toUpperCase());
            case "m1":
                return recharge(user, p);
            case "m4":
                return page(p, objects("notifications"), n -> n);
            case "s3":
                return page(p, objects("surveys"), s -> {
                    JsonObject item = new JsonObject();
                    for (String k : new String[]{"title", "surid", "points", "dateadd"}) item.add(k, s.get(k));
                    return item;
                });
            case "s1":
                JsonObject survey = find("surveys", "surid", p.getOrDefault("surid", ""));
                if (survey == null) return result(true, "survey not found");
                JsonObject r = result(false, "ok");
                r.add("items", survey.get("questions"));
                return r;
            case "s2":
                return answerSurvey(user, p);
            case "a3":
                return pointsNear(number(p.get("a1")), number(p.get("a2")));
            case "a1":
                return vpnProfile(user, number(p.get("a1")), number(p.get("a2")));
            case "a2":
                Map<String, String> report = new HashMap<>();
                for (int i = 1; i <= 6; i++) report.put("a" + i, p.get("a" + i));
                report.put("token", token);
                reports.add(report);
                return result(false, "ok");
            case "m2":
                String ad = data.has("main_ad") ? data.get("main_ad").getAsString() : "";
                return result(false, ad.isEmpty() ? "no_img.png" : ad);
            case "m3":
                return result(false, data.get("terms").getAsString());
            default:
                return null;
        }
    }

    private static JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("\\+?\\d{9,15}")) return result(true, "invalid phone number");
        phone = normalize(phone);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        openCodes.put(phone, code);
        lastCodes.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        return result(false, "code sent");
    }

    private static JsonObject checkCode(Map<String, String> p) {
        String phone = normalize(p.getOrDefault("phone", ""));
        String code = openCodes.get(phone);
        if (code == null || !code.equals(p.get("otp"))) return result(true, "wrong code");
        openCodes.remove(phone);
        JsonObject user = find("users", "phone", phone);
        if (user == null) {
            JsonObject r = result(true, "please register");
            r.addProperty("need_registering", true);
            return r;
        }
        return signIn(user, p.get("firebaseid"));
    }

    private static JsonObject register(Map<String, String> p) {
        String name = p.getOrDefault("name", "").trim();
        String phone = normalize(p.getOrDefault("phone", "").trim());
        if (name.isEmpty()) return result(true, "please enter your name");
        if (!phone.matches("\\d+")) return result(true, "invalid phone number");
        if (find("users", "phone", phone) != null) return result(true, "phone already registered");
        int id = 0;
        for (JsonObject u : objects("users")) id = Math.max(id, u.get("userid").getAsInt());
        JsonObject vpn = data.getAsJsonObject("vpn");
        JsonObject user = new JsonObject();
        user.addProperty("userid", id + 1);
        user.addProperty("name", name);
        user.addProperty("email", "");
        user.addProperty("phone", phone);
        user.addProperty("gender", p.getOrDefault("gender", ""));
        user.addProperty("picture", "");
        user.addProperty("points", 0);
        user.addProperty("balance", 0);
        user.addProperty("ads", "picture");
        user.add("seconds_left", vpn.get("duration"));
        user.add("quota_left", vpn.get("allowance"));
        data.getAsJsonArray("users").add(user);
        return signIn(user, p.get("firebaseid"));
    }

    private static JsonObject signIn(JsonObject user, String firebaseId) {
        user.addProperty("token", randomHex(16));
        setIfGiven(user, "firebaseid", firebaseId);
        return profile(result(false, "welcome " + user.get("name").getAsString()), user);
    }

    private static JsonObject upload(JsonObject user, Map<String, String> p) {
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(p.getOrDefault("photo_content", ""));
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) return result(true, "invalid picture");
        String path = p.getOrDefault("photo_path", "");
        String ext = path.matches(".*\\.[A-Za-z0-9]{1,5}") ? path.substring(path.lastIndexOf('.')) : ".jpg";
        String fileName = UUID.randomUUID() + ext.toLowerCase();
        try {
            Files.write(fileRoot.resolve("uploads").resolve(fileName), bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        user.addProperty("picture", "uploads/" + fileName);
        JsonObject r = result(false, "picture updated");
        r.addProperty("uploaded_name", "uploads/" + fileName);
        r.addProperty("file_name", fileName);
        r.addProperty("file_size", bytes.length);
        return r;
    }

    private static JsonObject coupon(JsonObject user, String code) {
        JsonObject coupon = find("coupons", "code", code);
        if (coupon == null) return result(true, "invalid coupon");
        if (coupon.has("used_by")) return result(true, "coupon already used");
        coupon.add("used_by", user.get("userid"));
        int sessions = coupon.get("sessions").getAsInt();
        user.addProperty("free_sessions", sessions + (user.has("free_sessions") ? user.get("free_sessions").getAsInt() : 0));
        JsonObject r = profile(result(false, "coupon accepted"), user);
        r.addProperty("free_sessions", sessions);
        return r;
    }

    private static JsonObject recharge(JsonObject user, Map<String, String> p) {
        JsonObject card = find("cards", "number", p.getOrDefault("m1", "").replace(" ", ""));
        if (card == null) return result(true, "invalid card");
        if (!card.get("expiry").getAsString().equals(p.getOrDefault("m2", "").trim())) return result(true, "wrong expiry date");
        if (!card.get("ipin").getAsString().equals(p.get("m3"))) return result(true, "wrong ipin");
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.getOrDefault("m4", "").trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        if (amount.signum() <= 0) return result(true, "invalid amount");
        if (!paymentsTaken) return result(true, "payment refused: card payments are not taken here");
        user.addProperty("balance", user.get("balance").getAsDouble() + amount.doubleValue());
        return result(false, "recharged " + amount.stripTrailingZeros().toPlainString());
    }

    private static JsonObject page(Map<String, String> p, List<JsonObject> all, Function<JsonObject, JsonObject> view) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            items.add(view.apply(all.get(i)));
        }
        JsonObject r = result(false, "ok");
        r.add("items", items);
        r.addProperty("page", page);
        return r;
    }

    private static JsonObject answerSurvey(JsonObject user, Map<String, String> p) {
        String surid = p.getOrDefault("surid", "");
        JsonObject survey = find("surveys", "surid", surid);
        if (survey == null) return result(true, "survey not found");
        String key = user.get("userid").getAsString() + ":" + surid;
        if (answered.contains(key)) return result(true, "survey already answered");
        Map<Integer, Integer> chosen = new HashMap<>();
        int entries = 0;
        try {
            for (JsonElement e : new JsonParser().parse(p.get("answers")).getAsJsonObject().getAsJsonArray("answers")) {
                JsonObject a = e.getAsJsonObject();
                chosen.put(a.get("qaid").getAsInt(), a.get("ansid").getAsInt());
                entries++;
            }
        } catch (RuntimeException e) {
            return result(true, "kindly answer all questions");
        }
        JsonArray questions = survey.getAsJsonArray("questions");
        boolean complete = entries == questions.size();
        for (JsonElement q : questions) {
            Integer ans = chosen.get(q.getAsJsonObject().get("qid").getAsInt());
            boolean valid = false;
            for (JsonElement a : q.getAsJsonObject().getAsJsonArray("answers")) {
                valid |= ans != null && a.getAsJsonObject().get("ansid").getAsInt() == ans;
            }
            complete &= valid;
        }
        if (!complete) return result(true, "kindly answer all questions");
        answered.add(key);
        int points = survey.get("points").getAsInt();
        user.addProperty("points", user.get("points").getAsInt() + points);
        return result(false, String.valueOf(points));
    }

    private static JsonObject pointsNear(double lat, double lng) {
        JsonArray items = new JsonArray();
        for (JsonObject pt : objects("points")) {
            if (distance(lat, lng, pt) <= LIST_RADIUS_METRES) {
                JsonObject item = new JsonObject();
                item.add("a1", pt.get("name"));
                item.add("a2", pt.get("type"));
                item.add("a3", pt.get("lat"));
                item.add("a4", pt.get("lng"));
                item.add("a5", pt.get("active"));
                items.add(item);
            }
        }
        JsonObject r = result(false, "ok");
        r.add("items", items);
        return r;
    }

    private static JsonObject vpnProfile(JsonObject user, double lat, double lng) {
        JsonObject point = null;
        double best = Double.MAX_VALUE;
        for (JsonObject pt : objects("points")) {
            double d = distance(lat, lng, pt);
            if (pt.get("active").getAsBoolean() && d <= pt.get("distance").getAsDouble() && d < best) {
                point = pt;
                best = d;
            }
        }
        if (point == null) return result(true, "no free internet point near you");
        String ads = user.get("ads").getAsString();
        JsonObject vpn = data.getAsJsonObject("vpn");
        JsonObject r = result(false, "ok");
        r.add("a1", point.get("name"));

        JsonObject details = new JsonObject();
        details.addProperty("a1", ads.equals("picture"));
        details.addProperty("a2", ads.equals("picture") ? "ad_picture.png" : ads.equals("video") ? "ad_video.mp4" : "");
        r.add("a2", details);

        JsonObject status = new JsonObject();
        status.addProperty("a1", "client\ndev tun\nproto " + vpn.get("proto").getAsString() + "\nremote "
                + vpn.get("remote").getAsString() + " " + vpn.get("port").getAsInt()
                + "\nauth-user-pass\nnobind\npersist-key\npersist-tun\nverb 3\n");
        status.addProperty("a2", "u" + user.get("userid").getAsString());
        status.addProperty("a3", randomHex(8));
        r.add("a3", status);

        JsonObject extra = new JsonObject();
        extra.add("a1", point.get("name"));
        extra.addProperty("a2", "server");
        extra.add("a3", point.get("lat"));
        extra.add("a4", point.get("lng"));
        extra.addProperty("a5", System.currentTimeMillis());
        extra.addProperty("a7", 0);
        extra.add("a8", point.get("id"));
        extra.addProperty("a9", ads.equals("none"));
        extra.add("a10", point.get("name"));
        extra.add("a11", user.get("seconds_left"));
        extra.add("a12", user.get("quota_left"));
        extra.add("a14", vpn.get("duration"));
        extra.add("a15", user.get("quota_left"));
        extra.add("a16", point.get("distance"));
        r.add("a4", extra);
        return r;
    }

    private static JsonObject result(boolean error, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("error", error);
        r.addProperty("need_registering", false);
        r.addProperty("need_login", false);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject profile(JsonObject reply, JsonObject user) {
        JsonObject profile = new JsonObject();
        for (String k : PROFILE_KEYS) {
            if (user.has(k)) profile.add(k, user.get(k));
        }
        reply.add("profile", profile);
        return reply;
    }

    private static List<JsonObject> objects(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(list)) out.add(e.getAsJsonObject());
        return out;
    }

    private static JsonObject find(String list, String key, String value) {
        for (JsonObject o : objects(list)) {
            if (o.has(key) && o.get(key).getAsString().equals(value)) return o;
        }
        return null;
    }

    private static void setIfGiven(JsonObject user, String key, String value) {
        if (value != null && !value.isEmpty()) user.addProperty(key, value);
    }

    private static String normalize(String phone) {
        return phone == null ? "" : phone.startsWith("+") ? phone.substring(1) : phone;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres from (lat, lng) to a seeded point; NaN for a bad place. */
    private static double distance(double lat, double lng, JsonObject pt) {
        double lat2 = pt.get("lat").getAsDouble(), lng2 = pt.get("lng").getAsDouble();
        double dLat = Math.toRadians(lat2 - lat), dLng = Math.toRadians(lng2 - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(a));
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
