// Stand-in for the SDK's publisher server and data server. It runs in-process on loopback
// (127.0.0.1) for the tests and the start command; it is not the real service.
// Every answer is LDResult JSON: {"code":200,"message":"success","data":...}; a failure carries
// another code and a message (-998 for a missing or stale sdk_token).
package com.jzru.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * Routes each request by the key "METHOD path", such as "GET client/pay/order/query", to a handler
 * in api that calls Accounts, Payments or Collector. Other paths serve file uploads, stored files
 * and HTML pages for pages/ and pay/. The public read-back and control methods act on the same
 * Accounts, Payments and Collector objects. Handler threads are daemons, so a stub that is never
 * stopped does not keep the JVM running.
 */
public final class ServerStub {
    static final Gson GSON = new Gson();
    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;
    /** LDApiCode.ERROR_TOKEN in the app. */
    static final int TOKEN_ERROR = -998;

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "server-stub");
        t.setDaemon(true);
        return t;
    });
    private final String baseUrl;
    private final Accounts accounts = new Accounts();
    private final Payments payments;
    private final Collector collector;
    private final Map<String, Function<Request, Object>> api = new HashMap<>();
    private volatile List<String> allowLoginMethods = List.of("USERNAME", "EMAIL", "GOOGLE", "VK");

    private ServerStub(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        payments = new Payments(accounts, baseUrl);
        collector = new Collector(baseUrl);

        api.put("POST client/user/login", r -> accounts.login(r.json()));
        api.put("POST client/user/register", r -> accounts.register(r.json()));
        api.put("POST client/user/generateUsername", r -> accounts.generateUsername());
        api.put("POST client/user/sendEmailCode", r -> accounts.sendEmailCode(r.json()));
        api.put("POST client/user/changePassword", r -> accounts.changePassword(r.json()));
        api.put("POST client/user/bindEmail", r -> accounts.bindEmail(r.token(), r.json()));
        api.put("POST client/user/bindOauth", r -> accounts.bindOauth(r.token(), r.json()));
        api.put("POST client/user/cancelAccount", r -> accounts.cancelAccount(r.token()));
        api.put("POST client/user/profile", r -> accounts.profile(r.json()));
        api.put("POST client/user/logout", r -> accounts.logout(r.token()));
        api.put("POST client/user/genPcLoginCode", r -> accounts.genPcLoginCode(r.json()));
        api.put("POST client/user/pcLogin", r -> accounts.pcLogin(r.json()));
        api.put("POST client/common/genUploadAuth", r -> collector.genUploadAuth(r.json()));
        api.put("POST client/pay/config/resource", r -> config());
        api.put("POST client/pay/config/allowPayMethod", r -> payments.payMethods());
        api.put("POST client/pay/order/direct-purchase/init_create", r -> payments.createOrder(r.token(), r.json()));
        api.put("GET client/pay/order/query", r -> payments.query(r.query("orderId")));
        api.put("POST client/pay/cp/app/save/role/info", r -> payments.saveRole(r.token(), r.json()));
        api.put("POST client/pay/order/ticket/callback", r -> payments.ticket(r.json()));
        api.put("POST client/pay/google-pay/purchase/supplement", r -> Payments.supplement(r.json()));
        api.put("POST collection/config", r -> collector.eventConfig(r.form().get("appId")));
        api.put("POST collection/upload", r -> collector.upload(r.header("timestamp"), r.header("signature"), r.text()));

        http.createContext("/", this::handle);
        http.setExecutor(executor);
    }

    /** Starts the stand-in on 127.0.0.1; port 0 picks any free port. */
    public static ServerStub start(int port) {
        try {
            ServerStub stub = new ServerStub(port);
            stub.http.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the server stand-in on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:PORT/", the value for the ld_server_url setting. */
    public String baseUrl() {
        return baseUrl;
    }

    /**
     * "http://127.0.0.1:PORT/data/", the value for the data host setting. It differs from
     * baseUrl() so that the app's data-URL check (a contains test) does not match publisher calls.
     */
    public String dataUrl() {
        return baseUrl + "data/";
    }

    // ---- read-back and control calls for tests and the start command ----

    public String lastEmailCode(String email) {
        return accounts.lastEmailCode(email);
    }

    public List<Account> accounts() {
        return accounts.all();
    }

    public Account account(String userName) {
        return accounts.byName(userName);
    }

    /** Marks a pending PC login code as completed by a third-party login with this token. */
    public void completePcLogin(String code, String oauthToken) {
        accounts.completePcLogin(code, oauthToken);
    }

    public List<Order> orders() {
        return payments.orders();
    }

    public Order order(String orderId) {
        return payments.order(orderId);
    }

    public void markOrderPaid(String orderId) {
        payments.mark(orderId, "SUCCESS");
    }

    public void markOrderFailed(String orderId) {
        payments.mark(orderId, "FAIL");
    }

    public List<JsonObject> roleData() {
        return payments.roles();
    }

    /** Every event received by collection/upload, one object per event. */
    public List<JsonObject> events() {
        return collector.events();
    }

    /** Uploaded files by their key (the filePath given out by genUploadAuth). */
    public Map<String, byte[]> uploadedFiles() {
        return collector.files();
    }

    public void setAllowLoginMethods(String... methods) {
        allowLoginMethods = List.of(methods);
    }

    /** Replaces the pay methods; each code is also its pltType and label. */
    public void setPayMethods(String... codes) {
        payments.setPayMethods(codes);
    }

    // ---- HTTP plumbing ----

    private JsonObject config() {
        JsonObject c = new JsonObject();
        c.addProperty("termsOfServiceUrl", baseUrl + "pages/terms");
        c.addProperty("privacyPolicyUrl", baseUrl + "pages/privacy");
        c.addProperty("accountCancelUrl", baseUrl + "pages/account-cancel");
        c.addProperty("customerUrl", baseUrl + "pages/customer");
        c.add("allowLoginMethod", GSON.toJsonTree(allowLoginMethods));
        return c;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex);
            String path = ex.getRequestURI().getPath().substring(1);
            // Strips the data/ prefix so that calls sent to dataUrl() and calls sent to baseUrl()
            // reach the same collection/ handlers, for example data/collection/upload becomes
            // collection/upload.
            path = path.startsWith("data/collection/") ? path.substring("data/".length()) : path;
            Function<Request, Object> fn = api.get(ex.getRequestMethod() + " " + path);
            if (fn != null) {
                send(ex, 200, "application/json; charset=utf-8", result(fn, r));
            } else if (path.equals("upload") && r.method.equals("POST")) {
                boolean stored = collector.receiveFile(ex.getRequestHeaders().getFirst("Content-Type"), r.body);
                send(ex, stored ? 200 : 403, "text/plain", stored ? "stored" : "upload refused");
            } else if (path.startsWith("files/") && r.method.equals("GET")) {
                byte[] file = collector.files().get(path.substring("files/".length()));
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
            } else if (r.method.equals("GET") && (path.startsWith("pages/") || path.startsWith("pay/"))) {
                String html = path.startsWith("pay/") ? payments.payPage(path.substring(4)) : page(path.substring(6));
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "not found" : html);
            } else {
                send(ex, 404, "text/plain", "no such path: " + ex.getRequestMethod() + " /" + path);
            }
        } catch (RuntimeException e) {
            // Any other runtime failure, including one thrown by a handler, becomes HTTP 500 with
            // the exception text instead of an LDResult body.
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static String result(Function<Request, Object> fn, Request r) {
        JsonObject out = new JsonObject();
        try {
            Object data = fn.apply(r);
            out.addProperty("code", OK);
            out.addProperty("message", "success");
            out.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        } catch (ApiError e) {
            out.addProperty("code", e.code);
            out.addProperty("message", e.getMessage());
        }
        return out.toString();
    }

    private static String page(String name) {
        String title = switch (name) {
            case "terms" -> "Terms of Service";
            case "privacy" -> "Privacy Policy";
            case "account-cancel" -> "Account cancellation";
            case "customer" -> "Customer service";
            default -> null;
        };
        return title == null ? null : html(title, "Served by the local server stand-in.");
    }

    static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A business failure, answered as LDResult with this code and message. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One received request: method, body bytes and accessors for its parts. */
    static final class Request {
        final String method;
        final byte[] body;
        private final HttpExchange ex;

        Request(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.body = ex.getRequestBody().readAllBytes();
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The sdk_token header the app's signing interceptor adds for a logged-in user. */
        String token() {
            return header("sdk_token");
        }

        JsonObject json() {
            String t = text().trim();
            if (t.isEmpty()) {
                return new JsonObject();
            }
            try {
                return JsonParser.parseString(t).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(BAD_REQUEST, "body is not a JSON object");
            }
        }

        Map<String, String> form() {
            return decode(text());
        }

        String query(String name) {
            return decode(ex.getRequestURI().getRawQuery()).get(name);
        }

        private static Map<String, String> decode(String s) {
            Map<String, String> map = new HashMap<>();
            if (s == null || s.isEmpty()) {
                return map;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
            return map;
        }
    }

    /** A string field of a JSON body, or null when absent or JSON null. */
    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A required non-blank string field. */
    static String need(JsonObject o, String name) {
        String v = str(o, name);
        if (v == null || v.trim().isEmpty()) {
            throw new ApiError(BAD_REQUEST, name + " is required");
        }
        return v;
    }
}
