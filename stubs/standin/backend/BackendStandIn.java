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
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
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
    /** The app's assets, whose heatmap scripts this server also hands out under static/heatmap/. */
    private static final Path ASSETS = Paths.get("src/main/assets");

    private final HttpServer server;
    public final ObjectNode data;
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

    /** Puts another modem model into the household: its device type, as the modem config's patterns match it. */
    public synchronized void setModemType(String deviceType) {
        ((ObjectNode) household().get("modem")).put("device_type", deviceType);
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
        } else if (path.matches("/api/auth/device/associated_devices/[0-9]+/(ever_connected_hosts|ever_connected_host|data)")) {
            String[] parts = path.split("/");
            serveAssociatedDeviceAuth(exchange, method, Integer.parseInt(parts[5]), parts[6]);
        } else if (path.equals("/api/auth/device/data") && "POST".equals(method)) {
            JsonNode changes = MAPPER.readTree(exchange.getRequestBody()).path("device_data");
            changeDeviceData(changes);
            send(exchange, changes.isObject() ? 200 : 400, null);
        } else if (path.equals("/api/device/mesh/optimizer") && "GET".equals(method)) {
            send(exchange, 200, household().get("mesh_optimizer"));
        } else if (path.equals("/api/device/reboot") && "POST".equals(method)) {
            recordReboot();
            send(exchange, 200, null);
        } else if (path.matches("/static/images/devices/(thumbnails/)?[\\w-]+\\.png") && "GET".equals(method)) {
            serveImage(exchange, path.substring(path.lastIndexOf('/') + 1));
        } else if (path.equals("/api/speedtest/mobile_device_supported") && "GET".equals(method)) {
            send(exchange, 200, MAPPER.createObjectNode().put("mobile_device_supported", speedtestSupported(query)));
        } else if (path.startsWith("/speedtest/")) {
            serveSpeedtest(exchange, path.substring("/speedtest/".length()));
        } else if (path.startsWith("/static/heatmap/") && Files.isRegularFile(ASSETS.resolve("heatmap").resolve(path.substring(16)))) {
            byte[] file = Files.readAllBytes(ASSETS.resolve("heatmap").resolve(path.substring(16)));
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        } else if (path.equals("/api/device/data/ssids") && "GET".equals(method)) {
            send(exchange, 200, ownSsids());
        } else if (path.equals("/api/channel_optimizer") && "POST".equals(method)) {
            send(exchange, 200, wrap("optimization", rateChannels(MAPPER.readTree(exchange.getRequestBody()))));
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

    /** Sets the lowest Android version the speed test supports and the phone models it does not run on. */
    public synchronized void setSpeedtestSupport(String minPlatformVersion, String... unsupportedModels) {
        ObjectNode support = (ObjectNode) data.get("speedtest_support");
        support.put("min_platform_version", minPlatformVersion);
        ArrayNode models = support.putArray("unsupported_models");
        for (String model : unsupportedModels) {
            models.add(model);
        }
    }

    /** Whether the phone (platform, platform_version, device_model_number) can run the speed-test page. */
    private synchronized boolean speedtestSupported(Map<String, String> phone) {
        JsonNode support = data.get("speedtest_support");
        for (JsonNode model : support.path("unsupported_models")) {
            if (model.asText().equalsIgnoreCase(phone.get("device_model_number"))) {
                return false;
            }
        }
        return support.path("platform").asText().equals(phone.get("platform"))
                && compareVersions(phone.getOrDefault("platform_version", "0").replaceAll("[^0-9.]", ""), support.path("min_platform_version").asText()) >= 0;
    }

    /**
     * The speed-test page the config names: it times a small request (ping), a download and an
     * upload against this server and hands the results to the script the app injects.
     */
    private void serveSpeedtest(HttpExchange exchange, String part) throws IOException {
        exchange.getRequestBody().readAllBytes();
        byte[] body = part.equals("download") ? new byte[1 << 20] : part.isEmpty() ? SPEEDTEST_PAGE.getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", part.isEmpty() ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(part.isEmpty() || part.equals("download") || part.equals("ping") || part.equals("upload") ? 200 : 404,
                body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static final String SPEEDTEST_PAGE = "<html><body><h1>Speedtest</h1><script>\n"
            + "window.runSpeedtest = function(done) {\n"
            + "  var start = Date.now();\n"
            + "  fetch('ping').then(function() {\n"
            + "    var ping = Date.now() - start, downStart = Date.now();\n"
            + "    return fetch('download').then(function(r) { return r.arrayBuffer(); }).then(function(data) {\n"
            + "      var down = data.byteLength * 8 / 1000 / Math.max(1, Date.now() - downStart), upStart = Date.now();\n"
            + "      return fetch('upload', {method: 'POST', body: data}).then(function() {\n"
            + "        done(ping, down, data.byteLength * 8 / 1000 / Math.max(1, Date.now() - upStart));\n"
            + "      });\n"
            + "    });\n"
            + "  });\n"
            + "};\n"
            + "</script></body></html>";

    /** The SSIDs the household's devices send: the modem's Wi-Fis and the associated devices' mesh Wi-Fi. */
    private synchronized ArrayNode ownSsids() {
        ArrayNode ssids = MAPPER.createArrayNode();
        JsonNode modem = household().get("modem");
        for (JsonNode wifi : modem.path("data").path("wifis")) {
            ssids.addObject().put("device_category", "MODEM").put("device_type", modem.path("device_type").asText())
                    .put("display_name", modem.path("display_name").asText()).put("ssid", wifi.path("ssid").asText());
        }
        for (JsonNode device : household().path("associated_devices")) {
            if (device.path("data").has("mesh_data")) {
                ssids.addObject().put("device_category", device.path("device_category").asText()).put("device_type", device.path("device_type").asText())
                        .put("display_name", device.path("display_name").asText()).put("ssid", device.path("data").path("mesh_data").path("ssid").asText());
            }
        }
        return ssids;
    }

    /**
     * Rates each channel of each band the app sent neighbours for: 1 / (1 + load), the load being the
     * neighbours' signal (0 at -100 dBm, 1 at -30 dBm) weighted by their overlap with the channel (on
     * 2.4 GHz channels less than five apart overlap, on 5 GHz only the same channel). Channels 12
     * and 13 are left out when the app excludes them.
     */
    private static ObjectNode rateChannels(JsonNode request) {
        ObjectNode ratings = MAPPER.createObjectNode();
        request.path("other_wifi").fields().forEachRemaining(band -> {
            boolean band24 = band.getKey().equals("FB_24_GHZ");
            int[] channels = band24 ? new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13} : new int[] {36, 40, 44, 48, 52, 56, 60, 64, 100, 104, 108, 112, 116, 120, 124, 128, 132, 136, 140};
            ArrayNode list = ratings.putArray(band.getKey());
            for (int channel : channels) {
                if (band24 && channel > 11 && request.path("exclude_channels").asBoolean()) {
                    continue;
                }
                double load = 0;
                for (JsonNode wifi : band.getValue()) {
                    int distance = Math.abs(wifi.path("channel").asInt() - channel);
                    double overlap = band24 ? Math.max(0, 5 - distance) / 5.0 : distance == 0 ? 1 : 0;
                    load += overlap * Math.min(1, Math.max(0, (wifi.path("rssi").asInt() + 100) / 70.0));
                }
                list.addObject().put("channel", channel).put("rating", 1 / (1 + load));
            }
        });
        return ratings;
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

    /**
     * The associated device's hosts (GET ever_connected_hosts), a host's new name (POST ever_connected_host)
     * and an access point's new alias or LED level (POST data); 404 for an unknown device, host or access point.
     */
    private synchronized void serveAssociatedDeviceAuth(HttpExchange exchange, String method, int guid, String part) throws IOException {
        JsonNode associated = associatedDevice(guid);
        if (associated != null && "GET".equals(method) && part.equals("ever_connected_hosts")) {
            send(exchange, 200, wrap("ever_connected_hosts", associated.path("ever_connected_hosts")));
            return;
        }
        JsonNode body = "POST".equals(method) ? MAPPER.readTree(exchange.getRequestBody()) : MAPPER.createObjectNode();
        ObjectNode changed = null;
        if (associated != null && part.equals("ever_connected_host")) {
            changed = find(associated.path("ever_connected_hosts"), "host_number", body.path("host_number"));
            copyFields(body, changed, "custom_name");
        } else if (associated != null && part.equals("data")) {
            JsonNode accessPoint = body.path("wifi").path("access_point");
            changed = find(associated.path("data").path("mesh_data").path("wifi").path("access_points"), "access_point_index",
                    accessPoint.path("access_point_index"));
            copyFields(accessPoint, changed, "alias", "led_brightness");
        }
        send(exchange, changed == null ? 404 : 200, null);
    }

    private static ObjectNode find(JsonNode list, String key, JsonNode value) {
        for (JsonNode item : list) {
            if (!value.isMissingNode() && item.path(key).equals(value)) {
                return (ObjectNode) item;
            }
        }
        return null;
    }

    private static void copyFields(JsonNode from, ObjectNode to, String... names) {
        for (String name : names) {
            if (to != null && from.hasNonNull(name)) {
                to.set(name, from.get(name));
            }
        }
    }

    /** Merges the posted device data (e.g. wan_connection) into the modem's data. */
    private synchronized void changeDeviceData(JsonNode changes) {
        merge((ObjectNode) household().path("modem").get("data"), changes);
    }

    private static void merge(ObjectNode target, JsonNode changes) {
        changes.fields().forEachRemaining(field -> {
            if (field.getValue().isObject() && target.get(field.getKey()) instanceof ObjectNode) {
                merge((ObjectNode) target.get(field.getKey()), field.getValue());
            } else {
                target.set(field.getKey(), field.getValue());
            }
        });
    }

    /** Counts the modem's reboots. */
    private synchronized void recordReboot() {
        ObjectNode modem = (ObjectNode) household().get("modem");
        modem.put("reboots", modem.path("reboots").asInt() + 1);
    }

    /** A device picture: the placeholder image beside this file (images/), the same for the thumbnail. */
    private static void serveImage(HttpExchange exchange, String file) throws IOException {
        byte[] png;
        try (InputStream in = BackendStandIn.class.getResourceAsStream("images/" + file)) {
            png = in == null ? null : in.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(png == null ? 404 : 200, png == null ? -1 : png.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (png != null) {
                out.write(png);
            }
        }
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
