/*
 * Stand-in for the app's REST server, which can't be had here. It speaks the app's wire protocol
 * (every call a POST of a JSON command, every reply the JSON envelope with errorCode 200 on
 * success) and keeps accounts, sessions, codes, scenes and addresses in memory. Tests and Start
 * run it in-process on 127.0.0.1.
 */
package com.taltevo.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory REST server: transport, reply envelope, the pages and files it serves by GET,
 * the sessions and the shared state that UserCalls, PlaceCalls and ForumCalls work on.
 */
public class StubServer {
    static final Gson GSON = new Gson();
    /** A refused call (bad input, not allowed, not found). */
    static final int ERROR = 400;
    /** Bad phone/password or token on the logon calls (never 401 there). */
    static final int LOGON_FAILED = 10001;
    static final int UNAUTHORIZED = 401;

    private HttpServer http;
    private volatile boolean failing;
    private final Map<String, Call> routes = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final List<Upload> uploads = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private long lastId = 1000;

    final Map<Long, Account> accounts = new LinkedHashMap<>();
    /** Login token to uid. */
    final Map<String, Long> sessions = new HashMap<>();
    /** Phone to the last verification code sent to it. */
    final Map<String, String> codes = new HashMap<>();
    int latestMajor = -1, latestMinor, latestRevision;
    boolean forceUpgrade;

    private final PlaceCalls places;
    private final GroupCalls groups;
    private final MessageCalls messages;
    /** The OAuth calls, and the web apps that tests register with addWebApp. */
    public final OauthCalls oauth;

    public StubServer() {
        new UserCalls(this).register(routes);
        places = new PlaceCalls(this);
        places.register(routes);
        groups = new GroupCalls(this);
        groups.register(routes);
        new ForumCalls(this).register(routes);
        new NoticeCalls(this).register(routes);
        oauth = new OauthCalls(this, routes, pages);
        new LaunchPadCalls(this).register(routes);
        new ServiceCalls(this).register(routes);
        messages = new MessageCalls(this, groups);
        messages.register(routes);
        new PushCalls(this).register(routes);
        new LaunchAdCalls(this).register(routes);
        routes.put("/upload/file", this::upload);
        pages.put("/agreement.html", page("User agreement",
                "By using this app you agree to use it lawfully and to keep your password to yourself."));
        pages.put("/parking-agreement.html", page("Parking card agreement",
                "A monthly parking card is given in the order of the queue, one car per card."));
        pages.put("/version.html", page("New version", "This version brings fixes and improvements."));
    }

    /** Binds 127.0.0.1 on a free port and starts serving. */
    public void start() {
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't bind", e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** "http://127.0.0.1:port", the base the app is pointed at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The last verification code "sent" to phone, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** While on, every call answers errorCode 500. */
    public void setFailing(boolean failing) {
        this.failing = failing;
    }

    /** Seeds an account (password as the app sends it: SHA-256 hex); returns its uid. */
    public synchronized long addAccount(String phone, String passwordDigest, String nickName) {
        Account account = createAccount(phone, passwordDigest);
        account.nickName = nickName;
        return account.id;
    }

    /** Makes getUpgradeInfo offer this version (forced or not) to older apps. */
    public synchronized void setLatestVersion(int major, int minor, int revision, boolean force) {
        latestMajor = major;
        latestMinor = minor;
        latestRevision = revision;
        forceUpgrade = force;
    }

    /** The property office refuses the user's claim of the family's address: it shows as refused. */
    public synchronized void refuseClaim(long familyId, long uid) {
        places.family(familyId).members.put(uid, ServiceCalls.REJECT);
    }

    /** The chat messages users sent (/user/sendMessage), oldest first, as the server keeps them. */
    public synchronized List<JsonObject> sentMessages() {
        return messages.sent();
    }

    // ---- shared state helpers ----

    long nextId() {
        return ++lastId;
    }

    String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    /** "Sends" a fresh 6-digit code to phone: printed as the SMS would bring it, kept for lastCode. */
    void sendCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[StubServer] SMS to " + phone + ": your verification code is " + code);
    }

    Account createAccount(String phone, String passwordDigest) {
        Account account = new Account();
        account.id = nextId();
        account.phone = phone;
        account.password = passwordDigest;
        accounts.put(account.id, account);
        return account;
    }

    Account byPhone(String phone) {
        for (Account account : accounts.values()) {
            if (account.phone.equals(phone)) {
                return account;
            }
        }
        return null;
    }

    /** The account of the call's X-Login-Token; 401 without a valid one. */
    Account session(Req req) throws Fail {
        Long uid = req.token == null ? null : sessions.get(req.token);
        if (uid == null) {
            throw new Fail(UNAUTHORIZED, "Your session has ended, please log on again");
        }
        return accounts.get(uid);
    }

    /** An http url for a stored uri (an upload of this server) or the uri itself when it is one. */
    String urlOf(String uri) {
        if (uri == null || uri.isEmpty() || uri.startsWith("http")) {
            return uri;
        }
        return baseUrl() + "/" + uri;
    }

    PlaceCalls places() {
        return places;
    }

    MessageCalls messages() {
        return messages;
    }

    // ---- JSON helpers ----

    /** A JSON object of key/value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v != null) {
                o.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return o;
    }

    static JsonArray arr(Iterable<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    // ---- transport ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveGet(ex, path);
                return;
            }
            byte[] raw = readAll(ex.getRequestBody());
            JsonObject reply;
            synchronized (this) {
                reply = dispatch(path, raw, ex.getRequestHeaders());
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject dispatch(String path, byte[] raw, Headers headers) {
        int code = 200;
        String description = "OK";
        JsonElement response = null;
        try {
            if (failing) {
                throw new Fail(500, "The server is not available now, please try again later");
            }
            Call call = routes.get(path);
            if (call == null) {
                throw new Fail(404, "Unknown call " + path);
            }
            String type = headers.getFirst("Content-Type");
            JsonObject body = null;
            if (type == null || !type.startsWith("multipart/")) {
                String text = new String(raw, StandardCharsets.UTF_8).trim();
                body = text.isEmpty() ? null : GSON.fromJson(text, JsonObject.class);
            }
            response = call.call(new Req(body == null ? new JsonObject() : body, headers.getFirst("X-Login-Token"), raw, type));
        } catch (Fail f) {
            code = f.code;
            description = f.getMessage();
        } catch (JsonParseException | ClassCastException | IllegalStateException | NumberFormatException e) {
            code = ERROR;
            description = "Malformed request: " + e.getMessage();
        }
        return obj("version", "1.0", "errorScope", "default", "errorCode", code,
                "errorDescription", description, "response", response);
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        String html;
        Upload upload = null;
        synchronized (this) {
            html = pages.get(path);
            if (html == null && path.startsWith("/upload/")) {
                for (Upload u : uploads) {
                    if (path.equals("/" + u.uri)) {
                        upload = u;
                    }
                }
            }
        }
        if (html != null) {
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (upload != null) {
            send(ex, 200, upload.type, upload.data);
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** /upload/file: keeps the multipart part "upload_file" and answers its uri and url. */
    private JsonElement upload(Req req) throws Fail {
        session(req);
        String type = req.contentType == null ? "" : req.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new Fail(ERROR, "The upload is not a multipart form");
        }
        String boundary = "--" + type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(req.raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"upload_file\"")) {
                continue;
            }
            String head = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Upload upload = new Upload();
            upload.data = content.getBytes(StandardCharsets.ISO_8859_1);
            upload.type = "application/octet-stream";
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    upload.type = line.substring(13).trim();
                }
            }
            String name = "file";
            int f = head.indexOf("filename=\"");
            if (f >= 0) {
                name = head.substring(f + 10, head.indexOf('"', f + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
            }
            upload.uri = "upload/" + nextId() + "/" + name;
            uploads.add(upload);
            return obj("uri", upload.uri, "url", urlOf(upload.uri));
        }
        throw new Fail(ERROR, "No file was uploaded");
    }

    // ---- types ----

    /** One API call. */
    interface Call {
        JsonElement call(Req req) throws Fail;
    }

    /** A refused call: its errorCode and the errorDescription the user sees. */
    static class Fail extends Exception {
        final int code;

        Fail(int code, String description) {
            super(description);
            this.code = code;
        }
    }

    /** A call's JSON command, login token and raw body. */
    static class Req {
        final JsonObject body;
        final String token;
        final byte[] raw;
        final String contentType;

        Req(JsonObject body, String token, byte[] raw, String contentType) {
            this.body = body;
            this.token = token;
            this.raw = raw;
            this.contentType = contentType;
        }

        boolean has(String key) {
            return body.has(key) && !body.get(key).isJsonNull();
        }

        String str(String key) {
            return has(key) ? body.get(key).getAsString() : null;
        }

        Long lng(String key) {
            return has(key) ? body.get(key).getAsLong() : null;
        }

        /** A required text value; a clear error when it is missing or blank. */
        String need(String key, String what) throws Fail {
            String value = str(key);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail(ERROR, "Please give " + what);
            }
            return value.trim();
        }
    }

    static class Account {
        long id;
        String phone;
        String password;
        String nickName;
        String avatarUri;
        /** A new account keeps its gender secret (0) until the user picks one. */
        Byte gender = 0;
        String birthday;
        String statusLine;
        String occupation;
        /** The community chosen through listScenesByCommunityId; null until then. */
        Long communityId;
        Byte shakeOpenDoor;
        final Map<String, Byte> mutes = new HashMap<>();
        final Set<Long> organizations = new HashSet<>();
        /** The notices the server keeps for the user (NoticeCalls), oldest first. */
        final List<JsonObject> notices = new ArrayList<>();
    }

    private static class Upload {
        String uri;
        String type;
        byte[] data;
    }
}
