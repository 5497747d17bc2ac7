/*
 * Stand-in for the app's servers (stubs/server). One HTTPS server on 127.0.0.1:443 answers every
 * host the app names: sdk.lorvotra.example (DcHttp.SDK_BASE_HOST: /sdk/, /hall/, /box/),
 * sdk.example, sdk.gamebox.example, api.example, sdk.gifthall.example, adapi.lorvotra.example and
 * static.lorvotra.example (generated images and APKs). State lives in memory, seeded from
 * stubs/server/data.json (see Store). Replies use the envelope {state, data, msg, message}.
 *
 * The app's JVM reaches it through settings only:
 *   -Djdk.net.hosts.file=stubs/server/hosts
 *   -Djavax.net.ssl.trustStore=stubs/server/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit
 * -Dlorvotra.stub.ip=<loopback address> sets the address it listens on (default 127.0.0.1).
 *
 * The key stores were made with (run in stubs/server):
 *   keytool -genkeypair -alias lorvotra-stub -keyalg RSA -keysize 2048 -sigalg SHA256withRSA \
 *     -validity 7300 -dname "CN=sdk.lorvotra.example, OU=stub, O=stub, C=CN" \
 *     -ext "SAN=dns:sdk.lorvotra.example,dns:sdk.example,dns:sdk.gamebox.example,dns:api.example,\
 *           dns:sdk.gifthall.example,dns:adapi.lorvotra.example,dns:static.lorvotra.example,\
 *           dns:localhost,ip:127.0.0.1" \
 *     -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
 *   keytool -exportcert -alias lorvotra-stub -keystore server.p12 -storetype PKCS12 \
 *     -storepass changeit -file /tmp/lorvotra-stub.cer
 *   keytool -importcert -noprompt -alias lorvotra-stub -file /tmp/lorvotra-stub.cer \
 *     -keystore truststore.p12 -storetype PKCS12 -storepass changeit
 * PEM for curl: keytool -exportcert -rfc -alias lorvotra-stub -keystore server.p12 -storepass changeit
 */
package com.lorvotra.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@SuppressWarnings("unchecked")
public final class StubServer {

    static final String SDK_HOST = "sdk.lorvotra.example";
    static final String STATIC_HOST = "static.lorvotra.example";
    private static final int PORT = 443;
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static HttpsServer server;
    private static boolean started;

    private StubServer() {
    }

    // ------------------------------------------------------------------ lifecycle

    /**
     * Starts the server once per JVM. When the port is already bound (this JVM under another class
     * loader) it is taken as started.
     */
    public static synchronized void ensureStarted() {
        if (started) {
            return;
        }
        try {
            startDaemon();
        } catch (BindException e) {
            System.out.println("[stub-server] port " + PORT + " already bound; using the running server");
        } catch (IOException | GeneralSecurityException e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
        started = true;
    }

    /**
     * Starts the server from a daemon thread: the server's dispatcher thread takes its daemon flag
     * from the thread that starts it, so an in-process server never keeps a test JVM alive.
     */
    private static void startDaemon() throws IOException, GeneralSecurityException {
        Object[] failure = new Object[1];
        Thread t = new Thread(() -> {
            try {
                start();
            } catch (IOException | GeneralSecurityException | RuntimeException e) {
                failure[0] = e;
            }
        }, "stub-server-start");
        t.setDaemon(true);
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted while starting", e);
        }
        if (failure[0] instanceof IOException) {
            throw (IOException) failure[0];
        }
        if (failure[0] instanceof GeneralSecurityException) {
            throw (GeneralSecurityException) failure[0];
        }
        if (failure[0] instanceof RuntimeException) {
            throw (RuntimeException) failure[0];
        }
    }

    private static void start() throws IOException, GeneralSecurityException {
        Store.root();
        File dir = Store.stubDir();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            ks.load(in, PASSWORD);
        }
        KeyManagerFactory kmf;
        SSLContext ctx;
        try {
            kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            ctx = SSLContext.getInstance("TLS", "SunJSSE");
        } catch (GeneralSecurityException e) {
            kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            ctx = SSLContext.getInstance("TLS");
        }
        kmf.init(ks, PASSWORD);
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(System.getProperty("lorvotra.stub.ip", "127.0.0.1")), PORT), 64);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        s.setExecutor(pool);
        s.createContext("/", StubServer::handle);
        s.start();
        server = s;
    }

    // ------------------------------------------------------------------ test hooks

    /** The SMS code last issued for phone and type (phoneLogin, editpwd, bind), or null. */
    public static String lastCode(String phone, String type) {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            return Store.lastCode(phone, type);
        }
    }

    /** The names of the analytics events logged so far, oldest first. */
    public static List<String> events() {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            List<String> names = new ArrayList<>();
            for (Object o : (List<Object>) root.get("events")) {
                names.add(Store.str(((Map<String, Object>) o).get("event")));
            }
            return names;
        }
    }

    /** The raw query strings of the API requests received so far, oldest first. */
    public static List<String> queries() {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            return new ArrayList<>((List<String>) (List<?>) root.get("queries"));
        }
    }

    /**
     * The live init config (show_privacy, wx_login, wx_app_id, qq_login, qq_app_id, update{...},
     * sign_points{"1".."7"}, sdk_check_id, sdk_phone_bind, ...). Changes apply to later replies.
     */
    public static Map<String, Object> config() {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            return Store.config();
        }
    }

    /** Sets the update block the init reply carries (an empty url means no update). */
    public static void setConfigUpdate(String updateUrl, int updateType, String content, String ver, String size) {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            Store.config().put("update", Store.obj("update_url", updateUrl, "update_type", (long) updateType,
                    "content", content, "ver", ver, "size", size));
        }
    }

    /** The live record of a user (score, balance, phone, id_check, gift_codes, ...), or null. */
    public static Map<String, Object> user(String username) {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            return Store.userByName(username);
        }
    }

    /**
     * The live seeded data (games, feed, slide, news, versions, ...): changes apply to later
     * replies until reset().
     */
    public static Map<String, Object> data() {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            return Store.data();
        }
    }

    /** Drops all sessions, codes, events, queries and changes, and reseeds the state from data.json. */
    public static void reset() {
        Map<String, Object> root = Store.root();
        synchronized (root) {
            Store.seed(root);
        }
    }

    // ------------------------------------------------------------------ HTTP

    /** A raw reply (HTML, image, APK); endpoint results that are not a Raw go into the envelope. */
    static final class Raw {
        int status = 200;
        String type;
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", 1);
        m.put("data", data);
        m.put("msg", "ok");
        m.put("message", "ok");
        return m;
    }

    static Map<String, Object> fail(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", 0);
        m.put("msg", text);
        m.put("message", text);
        return m;
    }

    static Raw html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
        return new Raw("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static void handle(HttpExchange ex) throws IOException {
        Raw raw;
        try {
            String host = ex.getRequestHeaders().getFirst("Host");
            host = host == null ? SDK_HOST : host.toLowerCase(Locale.ROOT);
            int colon = host.indexOf(':');
            if (colon >= 0) {
                host = host.substring(0, colon);
            }
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                readBody(ex, params);
            }
            if (STATIC_HOST.equals(host)) {
                raw = StaticFiles.serve(path, ex.getRequestHeaders().getFirst("Range"));
            } else {
                Object result;
                Map<String, Object> root = Store.root();
                synchronized (root) {
                    ((List<Object>) root.get("queries")).add(String.valueOf(ex.getRequestURI().getRawQuery()));
                    result = route(host, path, params);
                }
                if (result instanceof Raw) {
                    raw = (Raw) result;
                } else {
                    raw = new Raw("application/json; charset=utf-8",
                            Json.write(result).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            raw = new Raw("application/json; charset=utf-8",
                    Json.write(fail("服务器错误")).getBytes(StandardCharsets.UTF_8));
            raw.status = 500;
        }
        for (Map.Entry<String, String> h : raw.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", raw.type);
        boolean head = "HEAD".equalsIgnoreCase(ex.getRequestMethod());
        ex.sendResponseHeaders(raw.status, head ? -1 : (raw.body.length == 0 ? -1 : raw.body.length));
        if (!head && raw.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(raw.body);
            }
        }
        ex.close();
    }

    /** Dispatches on host, path and ct/ac; called with the state lock held. */
    private static Object route(String host, String path, Map<String, String> params) {
        String ct = Store.str(params.get("ct"));
        String ac = Store.str(params.get("ac"));
        try {
            if (path.startsWith("/sdk/") || path.equals("/sdk")) {
                if ("kefu".equals(ct)) {
                    return Sdk.kefu(params);
                }
                Store.checkSign(params);
                return ok(Sdk.handle(ct, ac, params));
            }
            if (path.startsWith("/hall/") || path.equals("/hall")) {
                Store.checkSign(params);
                return ok(Hall.handle(ct, ac, params));
            }
            if (path.startsWith("/box/") || path.equals("/box")) {
                Store.checkSign(params);
                return ok(Box.handle(host, ct, ac, params));
            }
            if (path.equals("/") && "box".equals(ct) && "click".equals(ac)) {
                return ok(Box.adClick(params));
            }
            return notFound();
        } catch (Store.Refused r) {
            return fail(r.getMessage());
        }
    }

    static Map<String, Object> notFound() {
        return fail("接口不存在");
    }

    private static void readBody(HttpExchange ex, Map<String, String> params) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] b = new byte[8192];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
        String type = Store.str(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase(Locale.ROOT);
        if (type.contains("json") || body.startsWith("{")) {
            Object parsed = Json.parse(body);
            if (parsed instanceof Map) {
                for (Map.Entry<String, Object> e : ((Map<String, Object>) parsed).entrySet()) {
                    params.put(e.getKey(), e.getValue() == null ? "" : Store.str(e.getValue()));
                }
            }
        } else {
            parseForm(body, params);
        }
    }

    static void parseForm(String raw, Map<String, String> params) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
