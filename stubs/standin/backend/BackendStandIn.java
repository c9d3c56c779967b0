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
import java.util.Iterator;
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
            if (account) {
                startSession(exchange);
            }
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
        } else if (path.startsWith("/api/auth/device/") && !authorized(exchange)) {
            send(exchange, 401, null);
        } else if (path.equals("/api/auth/device/data") && "POST".equals(method)) {
            send(exchange, writeDeviceData(MAPPER.readTree(exchange.getRequestBody()).path("device_data")), null);
        } else if (path.matches("/api/auth/device/associated_devices/[0-9]+/(ever_connected_host|data)") && "POST".equals(method)) {
            String[] parts = path.split("/");
            JsonNode device = associatedDevice(Integer.parseInt(parts[5]));
            JsonNode body = MAPPER.readTree(exchange.getRequestBody());
            send(exchange, parts[6].equals("data") && !body.path("wifi").has("access_point") ? writeAssociatedWifi(device, body.path("wifi"))
                    : changeAssociatedDevice(device, parts[6], body), null);
        } else if (path.matches("/api/auth/device/associated_devices/[0-9]+/(access_control/.*|ever_connected_hosts)")) {
            serveAccessControl(exchange, associatedDevice(Integer.parseInt(path.split("/")[5])), path.split("/", 7)[6]);
        } else if (path.matches("/api(/auth)?/channel_optimizer") && "POST".equals(method)) {
            send(exchange, 200, optimizeChannels(MAPPER.readTree(exchange.getRequestBody())));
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
            send(exchange, 200, null, Files.readAllBytes(ASSETS.resolve("heatmap").resolve(path.substring(16))));
        } else if (path.equals("/api/device/data/ssids") && "GET".equals(method)) {
            send(exchange, 200, ownSsids());
        } else if (data.path("static_pages").has(path) && "GET".equals(method)) {
            send(exchange, 200, "text/html; charset=utf-8", data.path("static_pages").path(path).asText().getBytes(StandardCharsets.UTF_8));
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
        send(exchange, part.isEmpty() || part.equals("download") || part.equals("ping") || part.equals("upload") ? 200 : 404,
                part.isEmpty() ? "text/html; charset=utf-8" : "application/octet-stream", body);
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

    /** Replaces the household's modem by the premium router (FRITZ!Box) held in the data, with its 2.4 and 5 GHz Wi-Fi. */
    public synchronized void useFritzBoxModem() {
        ((ObjectNode) household()).set("modem", data.get("fritz_box_modem").deepCopy());
    }

    /** Adds the powerline Wi-Fi adapter held in the data to the household's associated devices. */
    public synchronized void addPlcAdapter() {
        ((ObjectNode) household()).withArray("associated_devices").add(data.get("plc_adapter").deepCopy());
    }

    /** The modem's data as held now (Wi-Fi bands with what was written). */
    public synchronized JsonNode modemData() {
        return household().path("modem").get("data").deepCopy();
    }

    /** The associated device's data as held now (mesh data with guest Wi-Fi, access control, hosts). */
    public synchronized JsonNode associatedDeviceData(int guid) {
        return associatedDevice(guid).deepCopy();
    }

    private final List<String> sessions = new ArrayList<>();

    /** A right login to the account starts a session, kept by the app as cookie for the api/auth calls. */
    private synchronized void startSession(HttpExchange exchange) {
        String id = Long.toHexString(Double.doubleToLongBits(Math.random()));
        sessions.add(id);
        exchange.getResponseHeaders().add("Set-Cookie", "HEIMO_SESSION=" + id + "; Path=/");
    }

    private synchronized boolean authorized(HttpExchange exchange) {
        Matcher cookie = Pattern.compile("HEIMO_SESSION=([0-9a-f]+)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
        return cookie.find() && sessions.contains(cookie.group(1));
    }

    /**
     * Writes the posted Wi-Fi bands (ssid, passphrase, security mode, channel or automatic channel) and the WAN
     * connection into the modem's data; 400 for an unknown band, a channel or security mode the band does not offer.
     */
    private synchronized int writeDeviceData(JsonNode posted) {
        ObjectNode held = (ObjectNode) household().path("modem").get("data");
        for (Iterator<Map.Entry<String, JsonNode>> it = posted.path("wifis").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> band = it.next();
            JsonNode wifi = held.path("wifis").get(band.getKey());
            JsonNode change = band.getValue();
            if (wifi == null || change.hasNonNull("channel") && !contains(wifi.path("possible_channels"), change.get("channel"))
                    || change.hasNonNull("security_mode") && !contains(wifi.path("possible_wifi_security_modes"), change.get("security_mode"))) {
                return 400;
            }
        }
        for (Iterator<Map.Entry<String, JsonNode>> it = posted.path("wifis").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> band = it.next();
            ObjectNode wifi = (ObjectNode) held.path("wifis").get(band.getKey());
            merge(wifi, band.getValue(), "ssid", "passphrase", "security_mode", "channel");
            if (band.getValue().hasNonNull("channel")) {
                wifi.put("auto_channel_enabled", false);
            } else if (band.getValue().path("auto_channel_enabled").asBoolean()) {
                wifi.put("auto_channel_enabled", true);
            }
        }
        if (posted.hasNonNull("wan_connection")) {
            merge((ObjectNode) held.with("wan_connection"), posted.get("wan_connection"), "always_on", "disconnect_prevention_hour");
        }
        return 200;
    }

    /**
     * Writes the default Wi-Fi posted for an associated device into its mesh or PLC data (a channel into the radio of
     * the posted band) and the guest Wi-Fi into its mesh data; 404 for an unknown device.
     */
    private synchronized int writeAssociatedWifi(JsonNode device, JsonNode posted) {
        JsonNode data = device == null ? null : device.path("data");
        JsonNode held = data == null ? null : data.has("mesh_data") ? data.get("mesh_data") : data.get("plc_data");
        if (held == null) {
            return 404;
        }
        JsonNode change = posted.path("default");
        merge((ObjectNode) held, change, "ssid", "passphrase", "security_mode");
        for (JsonNode radio : held.path("wifi").path("radios")) {
            if (radio.path("operating_frequency_band").equals(change.path("operating_frequency_band"))) {
                merge((ObjectNode) radio, change, "channel");
                ((ObjectNode) radio).put("auto_channel_enabled", change.path("auto_channel").asBoolean());
            }
        }
        if (posted.hasNonNull("guest")) {
            merge(((ObjectNode) held).with("guest"), posted.get("guest"), "ssid", "passphrase", "security_mode", "enabled");
        }
        return 200;
    }

    private static void merge(ObjectNode held, JsonNode posted, String... fields) {
        for (String field : fields) {
            if (posted.hasNonNull(field)) {
                held.set(field, posted.get(field));
            }
        }
    }

    private static boolean contains(JsonNode list, JsonNode value) {
        for (JsonNode item : list) {
            if (item.asText().equals(value.asText())) {
                return true;
            }
        }
        return list.isMissingNode();
    }

    /**
     * The associated device's access control: GET of the Wi-Fi, guest Wi-Fi and host profiles (host names looked up by
     * MAC among the ever connected hosts), POST of a profile's schedule (and MAC) by number, DELETE frees a host profile;
     * and its ever connected hosts.
     */
    private synchronized void serveAccessControl(HttpExchange exchange, JsonNode device, String part) throws IOException {
        if (device == null) {
            send(exchange, 404, null);
            return;
        }
        JsonNode access = device.path("access_control");
        if (part.equals("ever_connected_hosts")) {
            send(exchange, 200, wrap("ever_connected_hosts", device.path("ever_connected_hosts")));
            return;
        }
        if (part.equals("access_control/wifi_profile") || part.equals("access_control/guest_wifi_profile")) {
            send(exchange, 200, profiles(device, access.path(part.substring(15)), null));
            return;
        }
        Matcher numbered = Pattern.compile("access_control/host_profiles(/([0-9]+))?").matcher(part);
        if (!numbered.matches()) {
            send(exchange, 404, null);
            return;
        }
        Integer number = numbered.group(2) == null ? null : Integer.valueOf(numbered.group(2));
        ObjectNode profile = null;
        boolean hostProfile = false;
        for (JsonNode held : List.of(access.path("wifi_profile"), access.path("guest_wifi_profile"), access.path("host_profiles"))) {
            for (JsonNode candidate : held.isArray() ? held : List.of(held)) {
                if (number != null && candidate.path("profile_number").asInt() == number) {
                    profile = (ObjectNode) candidate;
                    hostProfile = held.isArray();
                }
            }
        }
        String method = exchange.getRequestMethod();
        if (number != null && profile == null) {
            send(exchange, 404, null);
        } else if ("GET".equals(method)) {
            send(exchange, 200, profiles(device, number == null ? access.path("host_profiles") : profile, number));
        } else if ("POST".equals(method)) {
            JsonNode posted = MAPPER.readTree(exchange.getRequestBody());
            profile.set("config", posted.path("config"));
            if (hostProfile) {
                profile.set("mac_address", posted.path("mac_address"));
            }
            send(exchange, 200, null);
        } else if ("DELETE".equals(method) && hostProfile) {
            profile.putNull("mac_address");
            profile.putArray("config");
            send(exchange, 200, null);
        } else {
            send(exchange, 405, null);
        }
    }

    /**
     * The profiles wrapped as the app reads them; a bound host profile carries the name of the host with its MAC (its
     * custom name unless that is "NULL").
     */
    private static ObjectNode profiles(JsonNode device, JsonNode held, Integer number) {
        ObjectNode wrapper = MAPPER.createObjectNode();
        ArrayNode list = wrapper.putArray("profiles");
        for (JsonNode profile : held.isArray() ? held : List.of(held)) {
            ObjectNode copy = profile.deepCopy();
            for (JsonNode host : device.path("ever_connected_hosts")) {
                if (host.path("phys_address").equals(profile.path("mac_address"))) {
                    copy.set("host_name", host.path("custom_name").asText("NULL").equals("NULL") ? host.get("host_name") : host.get("custom_name"));
                }
            }
            list.add(copy);
        }
        return wrapper;
    }

    /**
     * Rates each channel of the posted scan's bands that the modem offers: the fewer and weaker the other networks on
     * and beside it, the better (1.0 = none). Channels 12 and 13 are left out when the app asks to exclude them.
     */
    private synchronized ObjectNode optimizeChannels(JsonNode scan) {
        ObjectNode optimization = MAPPER.createObjectNode();
        for (Iterator<Map.Entry<String, JsonNode>> it = scan.path("other_wifi").fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> band = it.next();
            ArrayNode ratings = optimization.putArray(band.getKey());
            String held = band.getKey().equals("FB_24_GHZ") ? "2_4_ghz" : "5_ghz";
            for (JsonNode channel : household().path("modem").path("data").path("wifis").path(held).path("possible_channels")) {
                int c = channel.asInt();
                if (scan.path("exclude_channels").asBoolean() && (c == 12 || c == 13)) {
                    continue;
                }
                double load = 0;
                for (JsonNode wifi : band.getValue()) {
                    int distance = Math.abs(wifi.path("channel").asInt() - c);
                    if (distance < 5) {
                        load += (100 + wifi.path("rssi").asInt()) / 100.0 * (5 - distance) / 5.0;
                    }
                }
                ratings.addObject().put("channel", c).put("rating", 1 / (1 + load)).put("frequency_band", band.getKey());
            }
        }
        return wrap("optimization", optimization);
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
     * A host's new name (POST ever_connected_host) or an access point's new alias or LED level (POST data with the
     * access point); 404 for an unknown device, host or access point.
     */
    private synchronized int changeAssociatedDevice(JsonNode associated, String part, JsonNode body) {
        ObjectNode changed = null;
        if (associated != null && part.equals("ever_connected_host")) {
            changed = find(associated.path("ever_connected_hosts"), "host_number", body.path("host_number"));
            if (changed != null) {
                merge(changed, body, "custom_name");
            }
        } else if (associated != null) {
            JsonNode accessPoint = body.path("wifi").path("access_point");
            changed = find(associated.path("data").path("mesh_data").path("wifi").path("access_points"), "access_point_index",
                    accessPoint.path("access_point_index"));
            if (changed != null) {
                merge(changed, accessPoint, "alias", "led_brightness");
            }
        }
        return changed == null ? 404 : 200;
    }

    private static ObjectNode find(JsonNode list, String key, JsonNode value) {
        for (JsonNode item : list) {
            if (!value.isMissingNode() && item.path(key).equals(value)) {
                return (ObjectNode) item;
            }
        }
        return null;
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
        send(exchange, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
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
        send(exchange, code, "application/json; charset=utf-8", body == null ? new byte[0] : MAPPER.writeValueAsBytes(body));
    }

    /** Answers with the bytes (none: no body) and, when given, their content type. */
    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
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
