/*
 * Stand-in for the measurement SDK's speed-test server (not available here): a small HTTP server on
 * 127.0.0.1, named by the speed-test config the measurement backend stand-in serves. It sends test
 * vectors of the size their name asks (GET /testfolder/testvec_<n>.bin: n KiB, testvec_<n>M.bin:
 * n MiB), takes uploads of any size (POST), answers the HTTP ping (GET /ping) and serves a small
 * web page (GET /testpage.../), counting the bytes it really sent and received. Started by the
 * README's start command and by the tests.
 */
package standin.speedtest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpeedTestServerStandIn {
    private static final Pattern TEST_VECTOR = Pattern.compile("/testfolder/testvec_(\\d+)(M?)\\.bin");
    private static final String PAGE = "<html><head><title>Test page</title></head><body><h1>Test page</h1>"
            + "<p>A small page for the speed test's website test.</p></body></html>";

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Body bytes sent to and received from the clients. */
    public final AtomicLong bytesSent = new AtomicLong(), bytesReceived = new AtomicLong();
    /** Request lines ("GET /ping") in the order they arrived. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private SpeedTestServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        // each download / upload stream of a test gets its own thread
        server.setExecutor(executor);
        server.start();
    }

    /** Starts the server on 127.0.0.1 at the port of the speed-test config's URLs. */
    public static SpeedTestServerStandIn start(int port) throws IOException {
        return new SpeedTestServerStandIn(port);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        Matcher vector = TEST_VECTOR.matcher(path);
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                long received = drain(exchange.getRequestBody());
                send(exchange, 200, ("received " + received).getBytes(StandardCharsets.UTF_8));
            } else if (vector.matches()) {
                sendVector(exchange, Long.parseLong(vector.group(1)) << (vector.group(2).isEmpty() ? 10 : 20));
            } else if (path.equals("/ping")) {
                send(exchange, 200, "pong".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/testpage")) {
                send(exchange, 200, PAGE.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, new byte[0]);
            }
        } catch (IOException e) {
            // the client ended the transfer (the test stops at its time or byte limit)
        } finally {
            exchange.close();
        }
    }

    private long drain(InputStream in) throws IOException {
        byte[] buffer = new byte[65536];
        long total = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            total += n;
            bytesReceived.addAndGet(n);
        }
        return total;
    }

    private void sendVector(HttpExchange exchange, long length) throws IOException {
        byte[] chunk = new byte[65536];
        new Random(length).nextBytes(chunk);
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, length);
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = length; left > 0; ) {
                int n = (int) Math.min(chunk.length, left);
                out.write(chunk, 0, n);
                bytesSent.addAndGet(n);
                left -= n;
            }
        }
    }

    private void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", body.length > 0 && body[0] == '<' ? "text/html" : "text/plain");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
            bytesSent.addAndGet(body.length);
        }
    }
}
