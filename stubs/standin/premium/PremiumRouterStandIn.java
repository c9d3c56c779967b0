/*
 * Stand-in for the premium router (a FRITZ!Box, a device not available here) at the name the app
 * calls, fritz.box: its web login (https, port 443: login_sid.lua, challenge and check of the
 * response the app computes), the TR-064 query of its anonymous-login setting (https, port 49443)
 * and its settings pages for a logged-in session (http, port 80: /?sid=...&lp=<page>; the Wi-Fi
 * channel page keeps the 2.4 GHz coexistence setting its form posts). State and pages come from
 * premium-router.json beside this file; the TLS key from router-key.p12 (the run trusts its
 * certificate through trust.p12, the name points at this machine through the hosts file here).
 * Started by the tests.
 */
package standin.premium;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PremiumRouterStandIn {
    static final String NO_SESSION = "0000000000000000";
    static final String SECURITY_SERVICE = "urn:dslforum-org:service:LANConfigSecurity:1";

    /** The router's state as read from premium-router.json; tests may change it. */
    public final ObjectNode data;
    /** Request lines ("GET /login_sid.lua") in the order they arrived. */
    public final List<String> requests = new ArrayList<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final List<String> sessions = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private String challenge;

    private PremiumRouterStandIn(InetAddress address) throws IOException, GeneralSecurityException {
        try (InputStream in = PremiumRouterStandIn.class.getResourceAsStream("premium-router.json")) {
            data = (ObjectNode) new ObjectMapper().readTree(in);
        }
        KeyStore key = KeyStore.getInstance("PKCS12");
        try (InputStream in = PremiumRouterStandIn.class.getResourceAsStream("router-key.p12")) {
            key.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(key, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        for (int port : new int[] {443, 49443, 80}) {
            HttpServer server = port == 80 ? HttpServer.create(new InetSocketAddress(address, port), 0)
                    : HttpsServer.create(new InetSocketAddress(address, port), 0);
            if (server instanceof HttpsServer) {
                ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(tls));
            }
            server.createContext("/", exchange -> handle(exchange, port));
            server.start();
            servers.add(server);
        }
    }

    /** Starts the router at the address (the one fritz.box resolves to in the run). */
    public static PremiumRouterStandIn start(InetAddress address) throws IOException, GeneralSecurityException {
        return new PremiumRouterStandIn(address);
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private synchronized void handle(HttpExchange exchange, int port) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        requests.add(exchange.getRequestMethod() + " " + port + " " + path);
        if (port == 443 && path.equals("/login_sid.lua")) {
            send(exchange, 200, "text/xml", sessionInfo(login(query.get("username"), query.get("response"))));
        } else if (port == 49443 && path.equals("/upnp/control/lanconfigsecurity") && "POST".equals(exchange.getRequestMethod())) {
            anonymousLogin(exchange);
        } else if (port == 80 && path.equals("/")) {
            page(exchange, query);
        } else {
            send(exchange, 404, "text/html", "");
        }
    }

    /**
     * The session id for a right response to the last challenge (challenge + "-" + md5 of the UTF-16LE text
     * challenge-password, in hex) from the router's user, else no session; each login call uses up the challenge.
     */
    private String login(String username, String response) {
        String expected = challenge == null ? null : challenge + "-" + md5(challenge + "-" + data.path("password").asText());
        challenge = null;
        boolean userOk = data.path("anonymous_login_enabled").asBoolean() || data.path("username").asText().equals(username);
        if (response == null || !userOk || !response.equals(expected)) {
            challenge = hex(4);
            return NO_SESSION;
        }
        String sid = hex(8);
        sessions.add(sid);
        return sid;
    }

    private String sessionInfo(String sid) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><SessionInfo><SID>" + sid + "</SID><Challenge>"
                + (challenge == null ? hex(4) : challenge) + "</Challenge><BlockTime>0</BlockTime><Rights></Rights></SessionInfo>";
    }

    /** TR-064: X_AVM-DE_GetAnonymousLogin of the LAN configuration security service, else the UPnP fault Invalid Action. */
    private void anonymousLogin(HttpExchange exchange) throws IOException {
        String action = SECURITY_SERVICE + "#X_AVM-DE_GetAnonymousLogin";
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String soapAction = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPACTION")).replace("\"", "");
        String envelope = "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>";
        if (!soapAction.equals(action) || !body.contains("X_AVM-DE_GetAnonymousLogin")) {
            send(exchange, 500, "text/xml", envelope + "<s:Fault><faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring>"
                    + "<detail><UPnPError xmlns=\"urn:dslforum-org:control-1-0\"><errorCode>401</errorCode>"
                    + "<errorDescription>Invalid Action</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>");
            return;
        }
        send(exchange, 200, "text/xml", envelope + "<u:X_AVM-DE_GetAnonymousLoginResponse xmlns:u=\"" + SECURITY_SERVICE
                + "\"><NewX_AVM-DE_AnonymousLoginEnabled>" + (data.path("anonymous_login_enabled").asBoolean() ? 1 : 0)
                + "</NewX_AVM-DE_AnonymousLoginEnabled></u:X_AVM-DE_GetAnonymousLoginResponse></s:Body></s:Envelope>");
    }

    /**
     * A settings page for a logged-in session (else 403 with the login page); the Wi-Fi channel page ("chan") shows
     * the 2.4 GHz coexistence setting, which its form posts back.
     */
    private void page(HttpExchange exchange, Map<String, String> query) throws IOException {
        String sid = query.get("sid");
        String title = data.path("pages").path(String.valueOf(query.get("lp"))).asText(null);
        if (sid == null || !sessions.contains(sid)) {
            send(exchange, 403, "text/html", "<html><body><h1>Anmeldung</h1></body></html>");
            return;
        }
        if (title == null) {
            send(exchange, 404, "text/html", "");
            return;
        }
        if ("POST".equals(exchange.getRequestMethod())) {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            data.put("coexistence_24ghz", parseQuery(form).containsKey("coexistence"));
        }
        String content = "<h2>" + title + "</h2>";
        if (query.get("lp").equals("chan")) {
            content += "<form method=\"post\" action=\"/?sid=" + sid + "&lp=chan\"><label><input type=\"checkbox\" name=\"coexistence\""
                    + (data.path("coexistence_24ghz").asBoolean() ? " checked" : "") + "> WLAN-Koexistenz 2,4 GHz</label>"
                    + "<button type=\"submit\" name=\"apply\">Übernehmen</button></form>";
        } else {
            content += "<button name=\"apply\">Übernehmen</button>";
        }
        send(exchange, 200, "text/html", "<html><body><div id=\"blueBarBox\"></div><div id=\"uiPageTitleBox\">" + title
                + "</div><div id=\"tabMenu\"></div><div id=\"contentBox\">" + content + "</div></body></html>");
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_16LE))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] value = new byte[bytes];
        random.nextBytes(value);
        StringBuilder hex = new StringBuilder();
        for (byte b : value) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(eq < 0 ? "" : pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
