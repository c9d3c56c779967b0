/*
 * Stand-in for the modem device (a HiLink LTE router, not available here): a small HTTP server
 * that answers the modem web API the app calls at the Wi-Fi gateway address (http://<gateway>/,
 * port 80) from the state it holds: the admin password it checks (modem-data.json beside this
 * file), the sessions and verification tokens it issues, device information and Wi-Fi settings,
 * which logged-in sessions may change.
 * Answers are XML in the modem's <response>/<error> form. It also answers the line-data queries of
 * the SDK's speed test from its "line" data: GET /iad_status.stm (port 80) and the UPnP
 * GetCommonLinkProperties call on port 49000. Started by the README's start command and by the tests.
 */
package standin.modem;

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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HiLinkModemStandIn {
    /** Modem error codes: not supported, no rights (not logged in), wrong password, wrong token. */
    static final String NOT_SUPPORTED = "100002", NO_RIGHTS = "100003", WRONG_PASSWORD = "108006", WRONG_TOKEN = "125002";

    private final HttpServer server, upnp;
    /** The modem's state as read from modem-data.json; tests may change it (e.g. the firmware part). */
    public final ObjectNode data;
    /** Session id -> session of the sessions this modem has issued. */
    private final Map<String, Session> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Request lines ("GET /api/device/information") in the order they arrived. */
    public final List<String> requests = new ArrayList<>();

    private static final class Session {
        String token;
        boolean loggedIn;
    }

    private HiLinkModemStandIn(InetAddress address, int port) throws IOException {
        try (InputStream in = HiLinkModemStandIn.class.getResourceAsStream("modem-data.json")) {
            data = (ObjectNode) new ObjectMapper().readTree(in);
        }
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        server.start();
        upnp = HttpServer.create(new InetSocketAddress(address, 49000), 0);
        upnp.createContext("/", this::handle);
        upnp.start();
    }

    /** Starts the modem at address:port, the gateway the app reaches (127.0.0.1:80 here). */
    public static HiLinkModemStandIn start(InetAddress address, int port) throws IOException {
        return new HiLinkModemStandIn(address, port);
    }

    public void stop() {
        server.stop(0);
        upnp.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        requests.add(method + " " + path);
        Session session = sessions.get(sessionId(exchange.getRequestHeaders().getFirst("Cookie")));
        if (path.equals("/api/webserver/SesTokInfo") && "GET".equals(method)) {
            String id = newId();
            Session issued = new Session();
            issued.token = newId();
            sessions.put(id, issued);
            send(exchange, "<SesInfo>SessionID=" + id + "</SesInfo><TokInfo>" + issued.token + "</TokInfo>");
        } else if (path.equals("/api/device/api-version") && "GET".equals(method)) {
            send(exchange, "<Version>" + data.path("firmware").path("api_version").asText() + "</Version>");
        } else if (path.equals("/api/device/basic_information") && "GET".equals(method)) {
            JsonNode device = data.get("device");
            if (data.path("firmware").path("serves_basic_information").asBoolean()) {
                send(exchange, element("productfamily", device.path("ProductFamily").asText())
                        + element("classify", device.path("Classify").asText())
                        + element("devicename", device.path("DeviceName").asText())
                        + element("SoftwareVersion", device.path("SoftwareVersion").asText()));
            } else {
                sendError(exchange, NOT_SUPPORTED);
            }
        } else if (path.equals("/api/user/state-login") && "GET".equals(method)) {
            if (session == null) {
                sendError(exchange, NO_RIGHTS);
            } else {
                send(exchange, element("State", session.loggedIn ? "0" : "-1")
                        + element("Username", session.loggedIn ? data.path("admin").path("username").asText() : "")
                        + element("password_type", "4"));
            }
        } else if (path.equals("/api/user/login") && "POST".equals(method)) {
            login(exchange, session, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else if (path.equals("/api/device/information") && "GET".equals(method)) {
            sendFields(exchange, session, data.get("device"));
        } else if (path.equals("/api/wlan/basic-settings") && "GET".equals(method)) {
            sendFields(exchange, session, data.get("wlan"));
        } else if (path.equals("/iad_status.stm") && "GET".equals(method)) {
            JsonNode line = data.get("line");
            write(exchange, "<p>IAD.1.EasyBox.1.HardwareVersion: " + data.path("device").path("HardwareVersion").asText()
                    + "</p><p>IAD.1.DSLBandwidth.1.UpStream: " + line.path("upstream_kbit").asLong()
                    + "</p><p>IAD.1.DSLBandwidth.1.DownStream: " + line.path("downstream_kbit").asLong() + "</p>");
        } else if (path.equals("/igdupnp/control/WANCommonIFC1") && "POST".equals(method)) {
            // GetCommonLinkProperties of WANCommonInterfaceConfig:1, else the UPnP fault Invalid Action
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
            if (!soapAction.equals("urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1#GetCommonLinkProperties")
                    || !body.contains("GetCommonLinkProperties")) {
                write(exchange, 500, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>"
                        + "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail><UPnPError"
                        + " xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>401</errorCode><errorDescription>Invalid Action"
                        + "</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
                return;
            }
            JsonNode line = data.get("line");
            write(exchange, "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<u:GetCommonLinkPropertiesResponse xmlns:u=\"urn:schemas-upnp-org:service:WANCommonInterfaceConfig:1\">"
                    + element("NewWANAccessType", line.path("access_type").asText())
                    + element("NewLayer1UpstreamMaxBitRate", String.valueOf(line.path("upstream_kbit").asLong() * 1000))
                    + element("NewLayer1DownstreamMaxBitRate", String.valueOf(line.path("downstream_kbit").asLong() * 1000))
                    + element("NewPhysicalLinkStatus", "Up") + "</u:GetCommonLinkPropertiesResponse></s:Body></s:Envelope>");
        } else if (path.equals("/api/wlan/security-settings") && "GET".equals(method)) {
            sendFields(exchange, session, data.get("security"));
        } else if (path.matches("/api/wlan/(basic|security)-settings") && "POST".equals(method)) {
            writeFields(exchange, session, (ObjectNode) data.get(path.contains("basic") ? "wlan" : "security"),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } else {
            // e.g. POST jrd/webapi: no such API on this modem
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    /**
     * Checks the posted credentials against the admin account (password type 4:
     * base64(sha256hex(username + base64(sha256hex(password)) + token)) with the session's token);
     * a right login starts a new logged-in session, sent as cookie and new token.
     */
    private void login(HttpExchange exchange, Session session, String body) throws IOException {
        if (session == null || !session.token.equals(exchange.getRequestHeaders().getFirst("__RequestVerificationToken"))) {
            sendError(exchange, WRONG_TOKEN);
            return;
        }
        String username = value(body, "Username");
        JsonNode admin = data.get("admin");
        String expected = base64(sha256Hex(admin.path("username").asText()
                + base64(sha256Hex(admin.path("password").asText())) + session.token));
        if (!admin.path("username").asText().equals(username) || !"4".equals(value(body, "password_type"))
                || !expected.equals(value(body, "Password"))) {
            sendError(exchange, WRONG_PASSWORD);
            return;
        }
        sessions.values().remove(session);
        String id = newId();
        Session loggedIn = new Session();
        loggedIn.token = newId();
        loggedIn.loggedIn = true;
        sessions.put(id, loggedIn);
        exchange.getResponseHeaders().set("Set-Cookie", "SessionID=" + id + ";path=/;HttpOnly;");
        exchange.getResponseHeaders().set("__RequestVerificationTokenone", loggedIn.token);
        send(exchange, null);
    }

    /** Sends all fields of the held object as elements; only to a logged-in session. */
    private void sendFields(HttpExchange exchange, Session session, JsonNode fields) throws IOException {
        if (session == null || !session.loggedIn) {
            sendError(exchange, NO_RIGHTS);
            return;
        }
        StringBuilder body = new StringBuilder();
        for (Iterator<Map.Entry<String, JsonNode>> it = fields.fields(); it.hasNext(); ) {
            Map.Entry<String, JsonNode> field = it.next();
            body.append(element(field.getKey(), field.getValue().asText()));
        }
        send(exchange, body.toString());
    }

    /**
     * Takes the posted values of the held settings (a logged-in session with its current token only) and hands out a
     * new token; a channel outside 0 (automatic) to 13 is refused as not supported.
     */
    private void writeFields(HttpExchange exchange, Session session, ObjectNode fields, String body) throws IOException {
        if (session == null || !session.loggedIn) {
            sendError(exchange, NO_RIGHTS);
            return;
        }
        if (!session.token.equals(exchange.getRequestHeaders().getFirst("__RequestVerificationToken"))) {
            sendError(exchange, WRONG_TOKEN);
            return;
        }
        String channel = value(body, "WifiChannel");
        if (channel != null && !channel.matches("[0-9]|1[0-3]")) {
            sendError(exchange, NOT_SUPPORTED);
            return;
        }
        for (Iterator<String> it = fields.fieldNames(); it.hasNext(); ) {
            String name = it.next();
            String posted = value(body, name);
            if (posted != null) {
                fields.put(name, posted);
            }
        }
        session.token = newId();
        exchange.getResponseHeaders().set("__RequestVerificationToken", session.token);
        send(exchange, null);
    }

    private static String sessionId(String cookie) {
        Matcher m = Pattern.compile("SessionID=([^;]+)").matcher(cookie == null ? "" : cookie);
        return m.find() ? m.group(1) : null;
    }

    private static String value(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&amp;", "&") : null;
    }

    private String newId() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String sha256Hex(String value) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(value.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(String value) {
        return Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }

    private static String element(String name, String value) {
        return "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + name + ">";
    }

    private static void send(HttpExchange exchange, String elements) throws IOException {
        write(exchange, elements == null ? "<response>OK</response>" : "<response>" + elements + "</response>");
    }

    private static void sendError(HttpExchange exchange, String code) throws IOException {
        write(exchange, "<error><code>" + code + "</code><message></message></error>");
    }

    private static void write(HttpExchange exchange, String xml) throws IOException {
        write(exchange, 200, xml);
    }

    private static void write(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
