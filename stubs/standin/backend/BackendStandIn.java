/*
 * Stand-in for the app's backend server (not available here): a small HTTP server on 127.0.0.1
 * that answers the app's REST calls from the data it holds (backend-data.json beside this file)
 * and updates that data. Started by the README's start command and by the tests.
 */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackendStandIn {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final ObjectNode data;
    /** Request lines ("GET /api/config?checksum=...") in the order they arrived. */
    public final List<String> requests = new ArrayList<>();

    private BackendStandIn(int port) throws IOException {
        try (InputStream in = BackendStandIn.class.getResourceAsStream("backend-data.json")) {
            data = (ObjectNode) MAPPER.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (the port of backend_url). */
    public static BackendStandIn start(int port) throws IOException {
        return new BackendStandIn(port);
    }

    public void stop() {
        server.stop(0);
    }

    /** Replaces the modem config the backend hands out; its checksum changes with it. */
    public synchronized void setModemConfig(JsonNode config) {
        data.set("modem_config", config);
    }

    /** The checksum of the modem config held now: hex SHA-1 of its JSON text. */
    public synchronized String modemConfigChecksum() {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest(MAPPER.writeValueAsBytes(data.get("modem_config")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        synchronized (this) {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        }
        if (path.equals("/api/config") && "GET".equals(exchange.getRequestMethod())) {
            serveConfig(exchange, query.get("checksum"));
        } else {
            send(exchange, 404, null);
        }
    }

    /** 304 when the app's checksum is that of the held config, else 200 with checksum and config. */
    private synchronized void serveConfig(HttpExchange exchange, String appChecksum) throws IOException {
        String checksum = modemConfigChecksum();
        if (checksum.equals(appChecksum)) {
            send(exchange, 304, null);
            return;
        }
        ObjectNode body = MAPPER.createObjectNode();
        body.put("checksum", checksum);
        body.set("config", data.get("modem_config"));
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int code, JsonNode body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : MAPPER.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
