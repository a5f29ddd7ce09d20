// Stand-in server (not the real servers): the JDK HTTP server that answers for every host the project calls.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Stand-in server (not the real one): on the JDK's HTTP server on 127.0.0.1, it replaces every
 * server the project calls. A request for {@code https://host/path} arrives, through
 * ServerAddress, as {@code /host/path}; each *Routes class registers the hosts it answers for.
 * The same port number serves SNTP over UDP. Answers are computed from the request and the data
 * files in stubs/data.
 */
public class StubServer {
    private final HttpServer http;
    private final List<AutoCloseable> closeables = new ArrayList<>();

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    /**
     * Starts a server on the given port (0: the port an earlier server of this JVM had, else any
     * free one), with every route. Keeping the port lets clients built once per process (their
     * base URL read from the setting) reach a server started later.
     */
    public static StubServer start(int port) throws IOException {
        if (port == 0) {
            port = Integer.getInteger("stubs.port", 0);
        }
        StubServer server = new StubServer(port);
        System.setProperty("stubs.port", String.valueOf(server.port()));
        CoreRoutes.register(server);
        AppRoutes.register(server);
        AdmoreRoutes.register(server);
        TurboRoutes.register(server);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * host:port, the value for ServerAddress.PROPERTY.
     */
    public String address() {
        return "127.0.0.1:" + port();
    }

    public void route(String pathPrefix, HttpHandler handler) {
        http.createContext(pathPrefix, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "{\"error\":\"" + e + "\"}");
            } finally {
                exchange.close();
            }
        });
    }

    public void onStop(AutoCloseable closeable) {
        closeables.add(closeable);
    }

    public void stop() {
        http.stop(0);
        for (AutoCloseable c : closeables) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    public static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        }
    }

    /**
     * A data file under stubs/data (relative to the project root, or to the system property
     * stubs.data).
     */
    public static String data(String name) throws IOException {
        String dir = System.getProperty("stubs.data", "stubs/data");
        return new String(Files.readAllBytes(Paths.get(dir, name)), StandardCharsets.UTF_8);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on " + server.address());
    }
}
