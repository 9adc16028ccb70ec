/*
 * Checks the SDK's base layer against a local HTTP server that is started for each test. It covers
 * settings read from the app resources, the preference and file caches, signed Retrofit calls
 * whose replies become results or LDException, unsigned data-server calls, argument validation and
 * resource lookup. setUp initialises LDSdk and starts a server whose single handler records the
 * last request's headers and body and answers from the JSON "name" field. echo sends a request
 * through RetrofitManager and returns only once the LDApiCallback has run. tearDown stops the
 * server, so the next test binds a port again.
 */
package com.melvitor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonParser;
import com.jzru.MainLooper;
import com.melvitor.sdk.bean.LDResult;
import com.melvitor.sdk.cache.LDCache;
import com.melvitor.sdk.cache.LDFileCache;
import com.melvitor.sdk.internal.LDApiCallback;
import com.melvitor.sdk.internal.LDException;
import com.melvitor.sdk.internal.LDNative;
import com.melvitor.sdk.internal.LDQueryCallback;
import com.melvitor.sdk.internal.LDValidate;
import com.melvitor.sdk.net.LDApiModel;
import com.melvitor.sdk.net.RetrofitManager;
import com.melvitor.sdk.util.LDSp;
import com.melvitor.sdk.util.LDUtil;
import com.melvitor.sdk.util.ResIdManger;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RunWith(RobolectricTestRunner.class)
public class SdkBaseTest {

    /** A service of the shape the SDK's own services have. */
    interface EchoService {
        /**
         * The relative path is resolved against the base URL given to getService, and the handler
         * registered at "/" answers any path.
         */
        @POST("client/echo")
        Call<LDResult<Map<String, String>>> echo(@Body RequestBody body);
    }

    private Context app;
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread after echo returns; it
     * holds the headers of the most recent request only.
     */
    private final AtomicReference<Headers> lastHeaders = new AtomicReference<>();
    private String lastBody;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        LDSdk.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the system pick a free port, which baseUrl reads back; a backlog of 0 leaves
        // the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastHeaders.set(exchange.getRequestHeaders());
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Every request is expected to carry a JSON object with a string "name", and an empty
            // name gets the error body, so one service reaches both the success and the error
            // branch.
            String name = JsonParser.parseString(lastBody).getAsJsonObject().get("name").getAsString();
            String reply = name.isEmpty()
                    ? "{\"code\":1002,\"message\":\"name is empty\"}"
                    : "{\"code\":200,\"data\":{\"hello\":\"" + name + "\"}}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The HTTP status is 200 for both replies, so an error can only be recognised from the
            // code field in the body.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private Object[] echo(String baseUrl, String name) {
        // Slot 0 takes the result, slot 1 the exception and slot 2 a done flag; the flag is
        // separate because a failed call leaves slot 0 null.
        Object[] outcome = new Object[3];
        EchoService service = RetrofitManager.getInstance().getService(baseUrl, EchoService.class);
        service.echo(LDUtil.toRequestBody(Collections.singletonMap("name", name))).enqueue(
                new LDApiCallback<Map<String, String>>() {
                    @Override
                    public void done(Map<String, String> result, LDException e) {
                        outcome[0] = result;
                        outcome[1] = e;
                        outcome[2] = true;
                    }
                });
        // Returns only after the callback has run, so callers may read the slots and the server's
        // recorded request straight away.
        MainLooper.idleUntil(() -> outcome[2] != null);
        return outcome;
    }

    @Test
    public void settingsComeFromTheAppResources() {
        // All values come from the application's resources as read by LDSdk.init; the data URL is
        // the server URL with a data/ path added.
        assertEquals("http://127.0.0.1:18930/", LDSdk.getServerUrl());
        assertEquals("http://127.0.0.1:18930/", LDApiModel.getApiUrl());
        assertEquals("http://127.0.0.1:18930/data/", LDSdk.getDataUrl());
        assertEquals("local-app-key", LDSdk.getAppKey());
        assertEquals("local-google-client-id", LDSdk.getGoogleClientId());
    }

    @Test
    public void preferencesAndCachesKeepValuesAcrossInstances() {
        LDSp.getInstance(app, "test_pref", Context.MODE_PRIVATE).put("count", 3);
        assertEquals(3, LDSp.getInstance(app, "test_pref", Context.MODE_PRIVATE).getInt("count"));
        // A key that was never stored reads back as -1.
        assertEquals(-1, LDSp.getInstance(app, "test_pref", Context.MODE_PRIVATE).getInt("absent"));

        LDCache.getInstance().save("user", Collections.singletonMap("name", "ann"));
        // A fresh LDFileCache sees what LDCache saved, so the entry lives in files and not only in
        // the LDCache instance; a valid time of Long.MAX_VALUE accepts an entry of any age.
        Map<?, ?> loaded = new LDFileCache().load("user", Long.MAX_VALUE, Map.class);
        assertEquals("ann", loaded.get("name"));
        assertNull("an entry older than its valid time is a miss", new LDFileCache().load("user", -1, Map.class));
        new LDFileCache().clear("user");
        assertNull(LDCache.getInstance().load("user", Long.MAX_VALUE, Map.class));
    }

    @Test
    public void signedCallIsUnwrappedAndErrorCodesBecomeExceptions() {
        // The zone is restored in finally, before any assertion, so a failure here cannot leave
        // the changed default in place for later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Object[] ok;
        try {
            ok = echo(baseUrl(), "ann");
        } finally {
            TimeZone.setDefault(zone);
        }
        // The zone is UTC+5:30, which the header carries as 5.5 hours.
        assertEquals("5.5", lastHeaders.get().getFirst("timeZone"));
        assertEquals(Collections.singletonMap("hello", "ann"), ok[0]);
        assertNull(ok[1]);
        Headers headers = lastHeaders.get();
        // The expected sign is recomputed from the body's JSON, from the time, requestId and
        // deviceId headers the request actually carried, and from the app key in the resources.
        String expectedSign = LDNative.INSTANCE.encrypt5(LDUtil.toJson(Collections.singletonMap("name", "ann")),
                headers.getFirst("time"), headers.getFirst("requestId"), headers.getFirst("deviceId"), "local-app-key");
        assertEquals(expectedSign, headers.getFirst("sign"));
        assertEquals(LDConst.DEFAULT_PUBLISH_APP_ID, headers.getFirst("packageId"));
        assertNotNull(headers.getFirst("sdkVersion"));

        Object[] failed = echo(baseUrl(), "");
        assertNull(failed[0]);
        // The HTTP 200 reply with code 1002 arrives as an LDException that carries this code and
        // the reply's message, with a null result.
        LDException error = (LDException) failed[1];
        assertEquals(1002, error.getErrorCode());
        assertEquals("name is empty", error.getMessage());
    }

    @Test
    public void dataServerRequestsGoOutUnsigned() {
        // Making the server's own address the data URL turns every echo request into a data-server
        // request.
        LDSdk.setDataUrl(baseUrl());
        try {
            assertTrue(LDApiModel.isDataUrl(baseUrl() + "collection/upload"));
            echo(baseUrl(), "ann");
            assertNull(lastHeaders.get().getFirst("sign"));
            assertNull(lastHeaders.get().getFirst("packageId"));
        } finally {
            // Puts back the resource value so that later tests in this JVM see the configured data
            // URL.
            LDSdk.setDataUrl("http://127.0.0.1:18930/data/");
        }
    }

    @Test
    public void failuresAndMissingArgumentsReachTheCallback() {
        // With the server stopped, the request fails before any reply, and the callback gets an
        // LDException with a negative code rather than a code read from a reply body.
        server.stop(0);
        Object[] down = echo(baseUrl(), "ann");
        assertTrue(((LDException) down[1]).getErrorCode() < 0);

        Object[] reported = new Object[1];
        LDQueryCallback<String> callback = (result, e) -> reported[0] = e;
        assertFalse(LDValidate.notNullOrEmpty("", "email", callback));
        assertEquals("Argument 'email' cannot be null or empty", ((LDException) reported[0]).getMessage());
        // A non-empty value passes, and in that case the callback may be null.
        assertTrue(LDValidate.notNullOrEmpty("a@b.c", "email", null));
    }

    @Test
    public void unknownResourceNamesGiveNothing() {
        // Unknown names give 0 for an id and null for a string or a layout instead of throwing.
        assertEquals(0, ResIdManger.getId(app, "no_such_view"));
        assertNull(ResIdManger.getResString(app, "no_such_string"));
        assertNull(ResIdManger.getResLayout(app, "no_such_layout", null));
        assertEquals("jz3d", ResIdManger.getResString(app, "app_name"));
    }
}
