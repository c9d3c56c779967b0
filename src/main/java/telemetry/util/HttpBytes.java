package telemetry.util;

/**
 * Byte sequences of the HTTP/1.x wire format.
 */
public final class HttpBytes {
    public static final byte[] LINE_END = {'\r', '\n'};
    public static final byte[] HEADER_END = {'\r', '\n', '\r', '\n'};

    private HttpBytes() {
    }
}
