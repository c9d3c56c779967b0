/*
 * Stand-in for the measurement SDK's backend (not available here): a small HTTP server on
 * 127.0.0.1 that serves the SDK the config, task list and speed-test config (naming the speed-test
 * server stand-in) it holds (measurement-data.json beside this file) and receives the SDK's
 * uploads, decoding and keeping them. The SDK's .cfg asset points at it. Started by the README's
 * start command and by the tests.
 */
package standin.measurement;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MeasurementBackendStandIn {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    /** The config, task list and speed-test config it serves (measurement-data.json); tests may change them. */
    public final ObjectNode data;
    /** The uploads received, decoded: type, mode, ts, id, app, ver, cfg, content, ... */
    public final List<JsonNode> reports = new CopyOnWriteArrayList<>();
    /** Request lines ("GET /mobile_clients/...") in the order they arrived. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private MeasurementBackendStandIn(int port) throws IOException {
        try (InputStream in = MeasurementBackendStandIn.class.getResourceAsStream("measurement-data.json")) {
            data = (ObjectNode) MAPPER.readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 at the given port (the port of the .cfg's URLs). */
    public static MeasurementBackendStandIn start(int port) throws IOException {
        return new MeasurementBackendStandIn(port);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        long configId = data.path("config").path("core.config.id").asLong();
        long taskDefId = data.path("tasks").path("id").asLong();
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/Services/StoreMessage/")) {
            JsonNode report = MAPPER.readTree(readAll(exchange.getRequestBody()));
            reports.add(report);
            // The answer names the config and task list the client should load when it has others.
            ObjectNode answer = MAPPER.createObjectNode();
            if (report.path("cfg").asLong() != configId) {
                answer.put("config", configId);
            }
            if (taskDefId > 0) {
                answer.put("taskdef", taskDefId);
            }
            send(exchange, 200, MAPPER.writeValueAsBytes(answer));
        } else if (path.equals("/mobile_clients/configs/android/" + configId + ".cfg")) {
            send(exchange, 200, encodeConfigFile(data.get("config")));
        } else if (path.equals("/mobile_clients/tasks/android/" + taskDefId + ".task")) {
            send(exchange, 200, encodeConfigFile(data.get("tasks")));
        } else if (path.equals("/mobile_clients/configs/" + data.path("config").path("core.location.cfg.speedtest").asText())) {
            send(exchange, 200, encodeConfigFile(data.get("speedtest")));
        } else if (path.equals("/favicon.ico")) {
            send(exchange, 200, new byte[]{0, 0, 1, 0});
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The SDK's config file format: Base64 of a 4-byte header (plain JSON) and the JSON text. */
    private static byte[] encodeConfigFile(JsonNode json) throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{-1, -1, -1, -1});
        file.write(MAPPER.writeValueAsBytes(json));
        return Base64.getEncoder().encode(file.toByteArray());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
