/*
 * Stand-in for the app's backend server (not available here): a small HTTP server on 127.0.0.1
 * that answers the app's REST calls from the data it holds (backend-data.json beside this file)
 * and updates that data. Started by the README's start command and by the tests.
 */
package standin.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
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
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** Sets the newest app version and the version below which an update is required. */
    public synchronized void setAppVersions(String newest, String forcedUpdateBefore) {
        ((ObjectNode) data.get("app_update")).put("newest_version", newest).put("forced_update_before_version", forcedUpdateBefore);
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
        String method = exchange.getRequestMethod();
        if (answerError(exchange, path)) {
            return;
        }
        if (path.equals("/api/config") && "GET".equals(method)) {
            serveConfig(exchange, query.get("checksum"));
        } else if (path.equals("/api/update/status") && "GET".equals(method)) {
            serveUpdateStatus(exchange);
        } else if (path.equals("/api/access") && "GET".equals(method)) {
            exchange.getResponseHeaders().set("X-A1HEIMO-AUTH-CODE", household().path("line").path("auth_code").asText());
            send(exchange, 200, wrap("access", access()));
        } else if (path.equals("/api/auth/access") && "GET".equals(method)) {
            boolean account = basicCredentialsMatch(exchange);
            send(exchange, account ? 200 : 401, account ? wrap("access", access()) : null);
        } else if (path.equals("/api/rds/dataSecurityLetter") && "POST".equals(method)) {
            serveDataSecurityLetter(exchange);
        } else if (path.equals("/api/device") && "GET".equals(method)) {
            send(exchange, 200, wrap("device", device("true".equals(query.get("include_associated_devices")))));
        } else if (path.equals("/api/device/data") && "GET".equals(method)) {
            send(exchange, 200, wrap("device_data", household().path("modem").get("data")));
        } else if (path.matches("/api/device/associated_devices/[0-9]+/data") && "GET".equals(method)) {
            JsonNode associated = associatedDevice(Integer.parseInt(path.split("/")[4]));
            send(exchange, associated == null ? 404 : 200, associated == null ? null : wrap("associated_device", associated.get("data")));
        } else if (data.path("static_pages").has(path) && "GET".equals(method)) {
            byte[] page = data.path("static_pages").path(path).asText().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        } else {
            send(exchange, 404, null);
        }
    }

    /**
     * Makes the endpoint at path fail: status > 0 answers that HTTP status, 0 closes the connection
     * unanswered (the app sees it as a timeout); null answers normally again.
     */
    public synchronized void setError(String path, Integer status) {
        if (status == null) {
            data.with("errors").remove(path);
        } else {
            data.with("errors").put(path, status);
        }
    }

    /** Answers the error the data holds for this path ("errors": path -> status), if any. */
    private synchronized boolean answerError(HttpExchange exchange, String path) throws IOException {
        JsonNode status = data.path("errors").get(path);
        if (status == null) {
            return false;
        }
        if (status.asInt() > 0) {
            send(exchange, status.asInt(), null);
        } else {
            exchange.close();
        }
        return true;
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

    private JsonNode household() {
        return data.get("household");
    }

    /** The line's access as the app reads it: access type, subscriber id and the account's login name. */
    private synchronized ObjectNode access() {
        ObjectNode access = MAPPER.createObjectNode();
        access.put("access_type", household().path("line").path("access_type").asText());
        access.put("subscriber_id", household().path("line").path("subscriber_id").asText());
        access.put("login_name", household().path("account").path("username").asText());
        return access;
    }

    /** The modem with its data and, when asked for, the associated devices, each data part wrapped as the app reads it. */
    private synchronized ObjectNode device(boolean withAssociatedDevices) {
        ObjectNode device = household().get("modem").deepCopy();
        device.set("data", wrap("device_data", device.get("data")));
        if (withAssociatedDevices) {
            ArrayNode associated = device.putArray("associated_devices");
            for (JsonNode held : household().path("associated_devices")) {
                ObjectNode copy = held.deepCopy();
                copy.set("data", wrap("associated_device", held.get("data")));
                associated.add(copy);
            }
        }
        return device;
    }

    private synchronized JsonNode associatedDevice(int guid) {
        for (JsonNode held : household().path("associated_devices")) {
            if (held.path("guid").asInt() == guid) {
                return held;
            }
        }
        return null;
    }

    /** Whether the request's HTTP Basic credentials are those of the household's account. */
    private synchronized boolean basicCredentialsMatch(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            return false;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.ISO_8859_1);
        } catch (IllegalArgumentException e) {
            return false;
        }
        JsonNode account = household().path("account");
        return credentials.equals(account.path("username").asText() + ":" + account.path("password").asText());
    }

    /** Sends the data-security letter to the account's contacts: by e-mail and/or SMS, as far as they are known. */
    private synchronized void serveDataSecurityLetter(HttpExchange exchange) throws IOException {
        JsonNode account = household().path("account");
        ObjectNode sent = MAPPER.createObjectNode();
        sent.put("email", account.hasNonNull("email"));
        sent.put("sms", account.hasNonNull("mobile"));
        ((ObjectNode) household()).withArray("data_security_letters").add(sent);
        send(exchange, 200, sent);
    }

    /** Compares the app version in the X-A1APPS-BUILDINFO header with the newest and the forced version held. */
    private synchronized void serveUpdateStatus(HttpExchange exchange) throws IOException {
        ObjectNode update = data.get("app_update").deepCopy();
        Matcher build = Pattern.compile("-v([0-9.]+)-").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("X-A1APPS-BUILDINFO")));
        if (!build.find()) {
            send(exchange, 400, null);
            return;
        }
        String installed = build.group(1);
        update.put("installed_version", installed);
        update.put("status", compareVersions(installed, update.path("forced_update_before_version").asText()) < 0 ? "update_required"
                : compareVersions(installed, update.path("newest_version").asText()) < 0 ? "new_version_available" : "up_to_date");
        send(exchange, 200, wrap("update", update));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static ObjectNode wrap(String name, JsonNode value) {
        ObjectNode wrapper = MAPPER.createObjectNode();
        wrapper.set(name, value);
        return wrapper;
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
