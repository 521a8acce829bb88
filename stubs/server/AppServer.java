package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server, which can't be had: serves data.json as the unified
 * /app-api.php response (checking api_key) and the other files in this folder (logos, tv.json,
 * notices.json, update.json, app-update.apk) on 127.0.0.1, with {BASE} in JSON replaced by this
 * server's own address.
 */
public class AppServer {
    public static volatile Path folder = Paths.get("stubs/server");
    public static volatile String key = "YOUR_API_KEY";

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", AppServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "AppServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Serving " + folder + " on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String base = "http://127.0.0.1:" + ex.getLocalAddress().getPort();
            if (path.equals("/app-api.php")) {
                if (!key.equals(param(ex.getRequestURI().getRawQuery(), "api_key"))) {
                    send(ex, 403, "text/plain; charset=utf-8", "Forbidden: bad api_key".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", json(folder.resolve("data.json"), base));
                return;
            }
            Path root = folder.toAbsolutePath().normalize();
            Path file = root.resolve(path.replaceFirst("^/+", "")).normalize();
            if (!file.startsWith(root) || !Files.isRegularFile(file)) {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".json")) {
                send(ex, 200, "application/json; charset=utf-8", json(file, base));
            } else {
                String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
                send(ex, 200, type, Files.readAllBytes(file));
            }
        } finally {
            ex.close();
        }
    }

    static byte[] json(Path file, String base) throws IOException {
        return Files.readString(file).replace("{BASE}", base).getBytes(StandardCharsets.UTF_8);
    }

    static String param(String query, String name) {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String pairName = eq < 0 ? pair : pair.substring(0, eq);
            if (pairName.equals(name)) return URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
