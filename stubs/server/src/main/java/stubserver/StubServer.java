package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Replacement for the app's servers: answers, on this machine only (127.0.0.1, ports 80 and 443), the
 * hosts that stubs/server/hosts names, from the data in stubserver/data and what users save while it runs.
 * Tests call {@link #start()} and {@link #stop()}; {@link #main} runs it alone.
 */
public final class StubServer {

    /** Answers one request; returns a JsonElement, a String or a {@link Raw}. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A body with its own content type (files). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] bytes;
        String location;

        Raw(String type, byte[] bytes) {
            this(200, type, bytes);
        }

        Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }

        /** A 302 to another address (a download's file under its own name). */
        static Raw redirect(String location) {
            Raw r = new Raw(302, "text/plain; charset=utf-8", new byte[0]);
            r.location = location;
            return r;
        }

        /** A refusal with an HTTP error status (for downloads, whose callers save any 200 body). */
        static Raw refuse(int status, JsonObject body) {
            return new Raw(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static final int HTTP_PORT = 80;
    static final int HTTPS_PORT = 443;
    private static final String PASS = "changeit";

    private static StubServer running;

    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> prefixes = new HashMap<>();
    private final Map<String, BiFunction<String, Integer, List<JsonObject>>> searchers = new HashMap<>();
    private final Data data;
    private final Store store;
    private HttpServer http;
    private HttpsServer https;
    private ExecutorService pool;

    private StubServer() {
        data = new Data();
        store = new Store(data);
        new AccountRoutes(this).register();
        GuidelineRoutes guides = new GuidelineRoutes(this);
        guides.register();
        new UserRoutes(this).register();
        new PayRoutes(this).register();
        new CloudRoutes(this).register();
        ContentRoutes content = new ContentRoutes(this);
        content.register();
        new MiscRoutes(this).register();
        new GiftRoutes(this).register();
        new GroupRoutes(this).register();
        new ApiClientRoutes(this, guides, content).register();
        new AssistantRoutes(this, guides).register();
        new DrugRoutes(this, content).register();
        new WikiRoutes(this, content).register();
        new TransRoutes(this).register();
        new MrRoutes(this).register();
        new SdkContentRoutes(this).register();
    }

    Data data() {
        return data;
    }

    Store store0() {
        return store;
    }

    /**
     * path ("user/get_user_info.php") or host + "/" + path for a path that only one host answers; a key ending in
     * "*" answers every path that starts with it.
     */
    void route(String key, Handler h) {
        if (key.endsWith("*")) prefixes.put(key.substring(0, key.length() - 1), h);
        else routes.put(key, h);
    }

    /** Answers a request as another path would (an API that reaches the same data by a second path). */
    Object answer(String path, Req r) throws Exception {
        Handler h = find(r.host, path);
        if (h == null) throw new IllegalStateException("no route " + path);
        return h.handle(r);
    }

    /** Lets an area answer the all-content search for one kind ("drug", "wiki", ...). */
    void searcher(String kind, BiFunction<String, Integer, List<JsonObject>> f) {
        searchers.put(kind, f);
    }

    /** Up to {@code size} records of one kind matching the keyword (none when no area answers that kind). */
    List<JsonObject> search(String kind, String q, int size) {
        BiFunction<String, Integer, List<JsonObject>> f = searchers.get(kind);
        return f == null ? new ArrayList<>() : f.apply(q, size);
    }

    private Handler find(String host, String path) {
        Handler h = routes.get(host + "/" + path);
        if (h == null) h = routes.get(path);
        if (h != null) return h;
        String best = null;
        for (String p : prefixes.keySet()) {
            String full = p.contains("/") && p.substring(0, p.indexOf('/')).contains(".") ? host + "/" + path : path;
            if (full.startsWith(p) && (best == null || p.length() > best.length())) best = p;
        }
        return best == null ? null : prefixes.get(best);
    }

    /** Starts the server if it is not running. Waits up to two minutes for ports 80/443 held by another run. */
    public static synchronized void start() {
        if (running != null) return;
        DeviceUrls.install();
        StubServer s = new StubServer();
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                s.bind();
                break;
            } catch (BindException e) {
                s.unbind();
                if (System.currentTimeMillis() > deadline) throw new IllegalStateException("ports 80/443 are in use", e);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException(ie);
                }
            } catch (Exception e) {
                s.unbind();
                throw new IllegalStateException("stub server did not start", e);
            }
        }
        running = s;
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.unbind();
        running = null;
    }

    /** The running server's saved state: tests read the SMS code sent and set a user's VIP status through it. */
    public static synchronized Store store() {
        if (running == null) throw new IllegalStateException("stub server is not running");
        return running.store;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stub server: listening on 127.0.0.1:" + HTTP_PORT + " (http) and :" + HTTPS_PORT + " (https)");
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        Thread.currentThread().join();
    }

    private void bind() throws Exception {
        InetAddress local = InetAddress.getByAddress(new byte[]{127, 0, 0, 1});
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
        http.createContext("/", this::serve);
        http.setExecutor(pool);
        https = HttpsServer.create(new InetSocketAddress(local, HTTPS_PORT), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", this::serve);
        https.setExecutor(pool);
        http.start();
        https.start();
    }

    private void unbind() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        if (pool != null) pool.shutdownNow();
        http = null;
        https = null;
        pool = null;
    }

    /** The key pair the build makes (stubserver/server.p12 in the classes). */
    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream("server.p12")) {
            if (in == null) throw new IllegalStateException("stubserver/server.p12 is missing: build stubs/server");
            ks.load(in, PASS.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASS.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        // sets up the TLS classes now, with the JDK's own providers (Robolectric puts another provider
        // first later on, which the JDK's TLS set-up can't read)
        ctx.createSSLEngine();
        return ctx;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Req r = new Req(ex);
            Handler h = find(r.host, r.path);
            if (h == null) {
                status = 404;
                out = ("no such page: " + r.path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
                log("404 " + r);
            } else {
                Object result = h.handle(r);
                if (result instanceof Raw) {
                    status = ((Raw) result).status;
                    type = ((Raw) result).type;
                    out = ((Raw) result).bytes;
                    if (((Raw) result).location != null) ex.getResponseHeaders().set("Location", ((Raw) result).location);
                } else if (result instanceof JsonElement) {
                    out = result.toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    String s = String.valueOf(result);
                    if (!s.startsWith("{") && !s.startsWith("[")) type = "text/html; charset=utf-8";
                    out = s.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            log("500 " + ex.getRequestURI() + " " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void log(String msg) {
        System.out.println("stub server: " + msg);
    }
}
