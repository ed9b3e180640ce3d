/*
 * Stand-in for the coaching API server (the maker's server can't be had): a small HTTP server on this
 * machine's loopback that answers the app's requests from an in-memory store (seeded from
 * stubs/server/seed.json). It lives on the test class path; tests and the start command use it.
 */
package standin.server;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

/**
 * Start it once per JVM with {@link #start()} (it sets the system property {@code coaching.baseUrl}, which the
 * app's Constants.getBaseUrl() reads); call {@link #reset()} between tests to reload the seed data.
 * Port: system property {@code standin.port}, 0 (any free port) by default.
 */
public final class StandInServer {

    public static final String BASE_URL_PROPERTY = "coaching.baseUrl";

    private static StandInServer instance;

    private final HttpServer http;
    private final Router router = new Router();
    private final Store store = new Store();
    private int inFlight;
    private long lastActivity;

    private StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        Routes.registerAll(router);
        http.start();
    }

    /** Starts the server once (later calls return the same one) and points the app at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer(Integer.getInteger("standin.port", 0));
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server can't start", e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, instance.baseUrl());
        return instance;
    }

    /** Reloads the store from the seed data (starting the server if needed). */
    public static StandInServer reset() {
        StandInServer s = start();
        s.store.load();
        return s;
    }

    public static Store store() {
        return start().store;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/API/";
    }

    /** True while no request is being answered and none came in for the given time (the start command waits on it). */
    public synchronized boolean quietFor(long millis) {
        return inFlight == 0 && System.currentTimeMillis() - lastActivity >= millis;
    }

    /** Waits (30 s at most) until the server has sent its last answers: a test ends with it, so that none reaches the next test. */
    public static void awaitLastAnswers() {
        for (long deadline = System.currentTimeMillis() + 30_000; !start().quietFor(300) && System.currentTimeMillis() < deadline; ) {
            java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
        }
    }

    private synchronized void busy(int delta) {
        inFlight += delta;
        lastActivity = System.currentTimeMillis();
    }

    /** A request's body as the log shows it (-Dstandin.log=true): JSON on one line, shortened past 300 characters. */
    private static String logged(String body) {
        if (body.isEmpty()) return "";
        String line;
        try {
            line = JsonParser.parseString(body).toString();
        } catch (RuntimeException notJson) {
            line = body.replaceAll("\\s+", " ");
        }
        return "  " + (line.length() > 300 ? line.substring(0, 300) + "... (" + line.length() + " characters)" : line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        busy(1);
        try {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                    new String(body, StandardCharsets.UTF_8));
            Response response;
            try {
                synchronized (store) {
                    response = router.dispatch(request, store);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                response = Response.status(500, e.toString());
            }
            if (Boolean.getBoolean("standin.log") || response.code >= 400) {
                System.err.println("stand-in server: " + request.method + " " + exchange.getRequestURI() + " -> " + response.code
                        + (Boolean.getBoolean("standin.log") ? logged(request.body) : ""));
            }
            byte[] out = response.bytes != null ? response.bytes : response.body == null ? new byte[0] : response.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } finally {
            busy(-1);
        }
    }
}
