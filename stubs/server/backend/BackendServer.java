/*
 * Backend replacement for the tests and the start (the app's real REST server can't be had): a
 * small working server on 127.0.0.1 (JDK HttpServer + Gson) with in-memory state seeded from
 * /backend/seed.json, serving the endpoints the app calls.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Start with {@code BackendServer server = BackendServer.start(0)} (0 = any free port) or
 * {@link #DEFAULT_PORT}, the port of the app's R.string.server_url. {@link #state()} reads and
 * alters the state from a test; {@link #stop()} ends it. Each area's routes are in their own class
 * (AuthRoutes, UserRoutes, CommonRoutes, HomeRoutes, ...): a new endpoint is one more route there.
 */
public class BackendServer {

    /** The app's R.string.server_url is http://127.0.0.1:18321. */
    public static final int DEFAULT_PORT = 18321;

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Router router = new Router();
    private volatile boolean log;

    private BackendServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        router.register(new AuthRoutes(state))
                .register(new UserRoutes(state))
                .register(new CommonRoutes(state))
                .register(new HomeRoutes(state))
                .register(new MediaRoutes())
                .register(new ChronicleRoutes(state))
                .register(new ReceiptRoutes(state));
        router.register(new RecipeRoutes(state));
        router.register(new RegistrationRoutes(state));
        router.register(new CookbookRoutes(state));
        router.register(new MealRoutes(state));
        router.register(new ShareRoutes(state));
        router.register(new CommentPhotoRoutes(state));
        router.register(new SettingRoutes(state));
        router.register(new WikiArticleRoutes(state));
        router.register(new StepMediaRoutes(state));
        router.register(new ProfileRoutes(state));
        router.register(new SearchRoutes(state));
        router.register(new MarketRoutes(state));
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    /** Starts a server with a fresh seeded state on 127.0.0.1:port (0 = any free port). */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            String url = "http://127.0.0.1:" + http.getAddress().getPort();
            BackendServer server = new BackendServer(http, State.fromSeed(url));
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("backend replacement cannot listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:&lt;port&gt;", without a trailing slash, as R.string.server_url. */
    public String url() {
        return state.url();
    }

    public State state() {
        return state;
    }

    public Router router() {
        return router;
    }

    /** Prints each request and its status to stderr. */
    public BackendServer setLogging(boolean log) {
        this.log = log;
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        try {
            Request request = Request.read(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders(), exchange.getRequestBody());
            synchronized (state) {
                state.recordRequest(request.method, request.path(), Request.rawTarget(exchange.getRequestURI())[1]);
                reply = router.dispatch(request);
            }
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body);
            reply.headers.putAll(e.headers);
        } catch (Exception e) {
            e.printStackTrace();
            com.google.gson.JsonObject body = new com.google.gson.JsonObject();
            body.addProperty("detail", "Server error: " + e);
            reply = Reply.json(500, body);
        }
        if (log) {
            System.err.println("backend: " + line + " -> " + reply.status);
        }
        Headers headers = exchange.getResponseHeaders();
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            headers.set(h.getKey(), h.getValue());
        }
        if (reply.contentType != null) {
            headers.set("Content-Type", reply.contentType);
        }
        boolean noBody = reply.body.length == 0 || reply.status == 204 || reply.status == 304
                || "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** Runs the server standalone on DEFAULT_PORT (or the port given) until the process ends. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer server = start(port).setLogging(true);
        System.out.println("Backend replacement listening on " + server.url());
        for (String route : server.router().describe()) {
            System.out.println("  " + route);
        }
        Thread.currentThread().join();
    }
}
