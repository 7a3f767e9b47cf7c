// Stand-in for the cloud platform (accounts, e-mail codes, files, messages, feedback, warranty, tracking, firmware, rating activity) on 127.0.0.1: users in memory, codes printed, no mail.
package com.obtafen.stub;

import java.util.Arrays;
import com.dorbevo.data.entity.EventData;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

public class PlatformServer {
    public static final int OK = 1000, WRONG_CODE = 1051, BAD_FORMAT = 1052, WRONG_PASSWORD = 1053, EXISTS = 1054, NO_ACCOUNT = 1055;
    private static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}$");
    private static final Gson GSON = new Gson();

    /** One request: its query, JSON body (or raw bytes), and the account of its api_token (null if none). */
    public static class Request {
        public final Map<String, String> query = new HashMap<>();
        public JsonObject json;
        public byte[] bytes;
        public String account;

        public String get(String key) {
            if (query.containsKey(key)) return query.get(key);
            return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
        }
    }

    /** A file answered with its ETag (the MD5 the platform took when it was stored). */
    public static class Blob {
        public final byte[] bytes;
        public final String etag;

        public Blob(byte[] bytes, String etag) {
            this.bytes = bytes;
            this.etag = etag;
        }
    }

    /** Answers a request: a Map/bean becomes {code, msg, data}; a byte[] is sent as is, a String as an HTML page. */
    public interface Route {
        Object handle(Request request) throws IOException;
    }

    /** An account as the platform keeps it; password is the MD5 the app sends. */
    public static class User {
        public String account, password, nickname, photo, uid;
        public long registerTime;
        public final List<Map<String, Object>> warranties = new ArrayList<>();
    }

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    public final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** The tracking posts received, decoded with the app's EventData messages. */
    public final List<EventData.NSEvInfo> tracked = new ArrayList<>();
    private final Random random = new Random();

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        route("GET region", r -> ok(map("web", baseUrl())));
        route("POST user/register_code", r -> {
            String email = r.get("email");
            if (email == null || !EMAIL.matcher(email).matches()) return answer(BAD_FORMAT, "bad e-mail", null);
            if (users.containsKey(email)) return answer(EXISTS, "account exists", null);
            return issueCode(email);
        });
        route("POST user/register_verify", r -> checkCode(r) ? ok(null) : answer(WRONG_CODE, "wrong code", null));
        route("POST user/register", r -> {
            if (!checkCode(r)) return answer(WRONG_CODE, "wrong code", null);
            if (users.containsKey(r.get("account"))) return answer(EXISTS, "account exists", null);
            User user = new User();
            user.account = r.get("account");
            user.password = r.get("password");
            user.nickname = user.account.substring(0, user.account.indexOf('@'));
            user.uid = String.valueOf(users.size() + 1);
            user.registerTime = System.currentTimeMillis() / 1000;
            users.put(user.account, user);
            codes.remove(user.account);
            return ok(token(user));
        });
        route("POST user/login", r -> {
            String account = r.get("account");
            if (account == null || !EMAIL.matcher(account).matches()) return answer(BAD_FORMAT, "bad account", null);
            User user = users.get(account);
            if (user == null) return answer(NO_ACCOUNT, "no such account", null);
            if (!user.password.equals(r.get("password"))) return answer(WRONG_PASSWORD, "wrong password", null);
            Map<String, Object> info = map("account", user.account, "nickname", user.nickname, "photo", user.photo,
                    "loginType", 0, "register_time", user.registerTime);
            return ok(map("token", token(user), "user", info));
        });
        route("POST user/login_send", r -> users.containsKey(r.get("email")) ? issueCode(r.get("email"))
                : answer(NO_ACCOUNT, "no such account", null));
        route("POST user/passwd_verify", r -> checkCode(r) ? ok(null) : answer(WRONG_CODE, "wrong code", null));
        route("POST user/passwd_reset", r -> {
            User user = users.get(r.get("account"));
            if (user == null) return answer(NO_ACCOUNT, "no such account", null);
            if (!checkCode(r)) return answer(WRONG_CODE, "wrong code", null);
            user.password = r.get("password");
            codes.remove(user.account);
            return ok(null);
        });
        route("POST user/update", r -> {
            User user = users.get(r.account);
            if (user == null) return answer(NO_ACCOUNT, "not logged in", null);
            if (r.get("password") != null) {
                if (!user.password.equals(r.get("oldpwd"))) return answer(WRONG_PASSWORD, "wrong password", null);
                user.password = r.get("password");
            }
            if (r.get("nickname") != null) user.nickname = r.get("nickname");
            return ok(null);
        });
        route("POST user/logout", r -> {
            tokens.values().remove(r.account);
            return ok(null);
        });
        route("POST file/upload", r -> {
            if (r.account == null) return answer(NO_ACCOUNT, "not logged in", null);
            files.put(r.get("name"), r.bytes);
            return ok(r.get("name"));
        });
        route("GET file/url", r -> files.containsKey(r.get("key"))
                ? ok(baseUrl() + "file/get?key=" + r.get("key")) : answer(BAD_FORMAT, "no such file", null));
        route("GET file/get", r -> files.get(r.get("key")));
        route("POST tracking", r -> {
            tracked.add(EventData.NSEvInfo.parseFrom(r.bytes));
            return ok(null);
        });
        route("GET firmware/version", r -> {
            Map<String, Object> fw = firmwares.get(r.get("name"));
            return fw == null ? answer(BAD_FORMAT, "no firmware", null) : ok(map("type", "firmware", "model", r.get("name"),
                    "version_code", fw.get("version_code"), "key", fw.get("key"), "log", fw.get("log")));
        });
        route("GET firmware/url", r -> firmwares.containsKey(r.get("model"))
                ? ok(baseUrl() + "firmware/get?model=" + r.get("model")) : answer(BAD_FORMAT, "no firmware", null));
        route("GET firmware/get", r -> {
            Map<String, Object> fw = firmwares.get(r.get("model"));
            return fw == null ? null : new Blob((byte[]) fw.get("file"), (String) fw.get("md5"));
        });
        putFirmware("C580", "C580_V1.0.4", "Fixes the loop recording gaps.");
        // Rating activity (id 0: none) and whether a phone (uuid) has had its gift.
        route("GET activity/info", r -> ok(map("id", activityId, "reward_grade", "5")));
        route("GET activity/gift", r -> ok(gifted.contains(r.get("uuid")) ? 1 : 0));
        // The rating page (setting "rating_url"): shows the stars the app hands over, reports success through the bridge.
        route("GET v2/h5/", r -> "<!DOCTYPE html><html><body><h3>Rate us</h3><p id=\"stars\"></p>"
                + "<button onclick=\"nativeJsObject.nativeIsRatingsSuccess(true)\">Submit</button><script>"
                + "document.getElementById('stars').textContent = JSON.parse(nativeJsObject.nativeGetStarNum()).starNum + ' stars';"
                + "</script></body></html>");
        route("GET warranty/list", r -> r.account == null ? answer(NO_ACCOUNT, "not logged in", null)
                : ok(users.get(r.account).warranties));
        route("GET message/list", r -> {
            if (r.account == null) return answer(NO_ACCOUNT, "not logged in", null);
            int rows = Integer.parseInt(r.get("rows")), time = Integer.parseInt(r.get("time")), type = Integer.parseInt(r.get("type"));
            List<Map<String, Object>> page = new ArrayList<>();
            // Type 1 is the message centre's list of every type; another type (7: replies to feedback) lists that type alone.
            for (Map<String, Object> m : messagesOf(r.account))
                if ((time == 0 || (int) m.get("time") < time) && (type == 1 || (int) m.get("type") == type)) page.add(m);
            page.sort((a, b) -> (int) b.get("time") - (int) a.get("time"));
            return ok(page.subList(0, Math.min(rows, page.size())));
        });
        route("POST message/read", r -> {
            for (Map<String, Object> m : messagesOf(r.account)) if (String.valueOf(m.get("id")).equals(r.get("id"))) {
                m.put("status", Integer.parseInt(r.get("status")));
                return ok(null);
            }
            return answer(BAD_FORMAT, "no such message", null);
        });
        // User centre: supported products, feedback types and commits (a sender may send FEEDBACK_LIMIT), warranty applications.
        route("GET support/products", r -> ok(products));
        route("GET feedback/types", r -> ok(feedbackTypes));
        route("GET feedback/check", r -> r.account == null ? answer(NO_ACCOUNT, "not logged in", null) : feedbackAllowed(r.account));
        route("POST feedback/commit", r -> {
            String sender = r.account != null ? r.account : r.get("contact");
            Map<String, Object> allowed = feedbackAllowed(sender);
            if (!allowed.get("code").equals(OK)) return allowed;
            if (r.get("content") == null || r.get("contact") == null) return answer(BAD_FORMAT, "content and contact needed", null);
            r.json.addProperty("account", sender);
            feedbacks.add(r.json);
            return ok(null);
        });
        route("POST warranty/commit", r -> {
            if (r.account == null) return answer(NO_ACCOUNT, "not logged in", null);
            if (r.get("order") == null || r.get("product_name") == null) return answer(BAD_FORMAT, "order and product needed", null);
            Map<String, Object> warranty = map("product_name", r.get("product_name"), "order", r.get("order"), "email", r.get("email"),
                    "address", r.get("address"), "phone", r.get("phone"),
                    "expired_time", String.valueOf(System.currentTimeMillis() / 1000 + 365L * 24 * 3600));
            users.get(r.account).warranties.add(warranty);
            return ok(null);
        });
    }

    /** Firmware by model: version_code, key, log, file (its first line is the version) and md5, taken when put. */
    public final Map<String, Map<String, Object>> firmwares = new HashMap<>();
    public int activityId = 1;
    public final java.util.Set<String> gifted = new java.util.HashSet<>();

    public synchronized void putFirmware(String model, String version, String log) throws IOException {
        byte[] file = new byte[64 * 1024];
        new Random(version.hashCode()).nextBytes(file);
        byte[] head = (version + "\n").getBytes(StandardCharsets.ISO_8859_1);
        System.arraycopy(head, 0, file, 0, head.length);
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(file)) md5.append(String.format("%02x", b));
            firmwares.put(model, map("version_code", version, "key", "firmware/" + version + ".bin", "log", log, "file", file, "md5", md5.toString()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Each account's messages: {id, type, time (s), status (1 read), msg (the type's payload)}. */
    public final Map<String, List<Map<String, Object>>> messages = new HashMap<>();

    /** Gives the account a new unread message and returns it. */
    public synchronized Map<String, Object> addMessage(String account, int type, int time, Object msg) {
        int id = messages.values().stream().mapToInt(List::size).sum() + 1;
        Map<String, Object> message = map("id", id, "type", type, "time", time, "status", 0, "msg", msg);
        messagesOf(account).add(message);
        return message;
    }

    private List<Map<String, Object>> messagesOf(String account) {
        return messages.computeIfAbsent(String.valueOf(account), a -> new ArrayList<>());
    }

    public static final int FEEDBACK_LIMIT_REACHED = 1901, FEEDBACK_LIMIT = 3;
    public final List<Map<String, Object>> products = new ArrayList<>(Arrays.asList(map("id", "1", "name", "C580"), map("id", "2", "name", "AC009")));
    public final List<Map<String, Object>> feedbackTypes = new ArrayList<>(Arrays.asList(map("id", "1", "name", "Camera"), map("id", "2", "name", "App")));
    /** Feedback bodies received, each with the "account" (or contact) that sent it. */
    public final List<JsonObject> feedbacks = new ArrayList<>();

    private Map<String, Object> feedbackAllowed(String sender) {
        long sent = feedbacks.stream().filter(f -> f.get("account").getAsString().equals(sender)).count();
        return sent < FEEDBACK_LIMIT ? ok(null) : answer(FEEDBACK_LIMIT_REACHED, "too many feedbacks", null);
    }

    /** Adds or replaces the handler of "METHOD path" (path without the leading slash). */
    public synchronized void route(String methodAndPath, Route route) {
        routes.put(methodAndPath, route);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The last verification code issued to this e-mail. */
    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    private Map<String, Object> issueCode(String email) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(email, code);
        System.out.println("verification code for " + email + ": " + code);
        return ok(null);
    }

    private boolean checkCode(Request r) {
        String code = codes.get(r.get("account"));
        return code != null && code.equals(r.get("code"));
    }

    private Map<String, Object> token(User user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.account);
        return map("uid", user.uid, "api_token", token);
    }

    public static Map<String, Object> ok(Object data) {
        return answer(OK, "success", data);
    }

    public static Map<String, Object> answer(int code, String msg, Object data) {
        return map("code", code, "msg", msg, "data", data);
    }

    public static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Request request = new Request();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            request.bytes = readAll(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/json") && request.bytes.length > 0) {
                request.json = GSON.fromJson(new String(request.bytes, StandardCharsets.UTF_8), JsonObject.class);
            }
            String token = exchange.getRequestHeaders().getFirst("api_token");
            request.account = token == null ? null : tokens.get(token);
            Object answer = route.handle(request);
            if (answer instanceof Blob) {
                exchange.getResponseHeaders().set("ETag", "\"" + ((Blob) answer).etag + "\"");
                answer = ((Blob) answer).bytes;
            }
            byte[] body = answer instanceof byte[] ? (byte[]) answer : answer instanceof String
                    ? ((String) answer).getBytes(StandardCharsets.UTF_8) : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                    : answer instanceof String ? "text/html; charset=utf-8" : "application/json");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
            if (answer != null) try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        PlatformServer server = new PlatformServer(args.length > 0 ? Integer.parseInt(args[0]) : 8601);
        server.start();
        System.out.println("platform stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }
}
