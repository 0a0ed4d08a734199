package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the app's update server, which cannot be reached here. It serves /version.json
 * on this machine with the version code, version name and download address it was given, in the
 * form UpdateHelper reads:
 * java -cp target/classes updateserver.UpdateServer 8765 2 1.1.0 http://localhost:8765/app.apk
 */
public class UpdateServer {

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
        System.out.println("Serving http://localhost:" + args[0] + "/version.json");
    }

    public static synchronized void start(int port, int versionCode, String versionName, String url) throws IOException {
        stop();
        final byte[] body = ("{\"versionCode\":" + versionCode + ",\"versionName\":\"" + versionName
                + "\",\"url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/version.json", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }
}
