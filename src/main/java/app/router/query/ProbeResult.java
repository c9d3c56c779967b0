package app.router.query;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Set;

/**
 * Result of one HTTP probe request (app.net.probe.HttpTimingProbe.buildResult, the HTTP ping of
 * the speed test, the connection test). Times are in ms.
 */
public class ProbeResult {
    /** Report block of the request: delay{phase times#total}val{...}err{...}. */
    public String summary = "";
    /** Time of the whole request. */
    public int totalTime;
    /** Time of the TCP handshake. */
    public int handshakeTime;
    /** Content-Length of the reply, -1 when not given. */
    public int contentLength = -1;
    /** HTTP status code, or the code of the failed step. */
    public int statusCode;
    /** Length of the reply header in bytes. */
    public int headerLength;
    /** Bytes read in total (header and body). */
    public int bytesRead;
    /** Error code of the failed step, 0 when none. */
    public int errorCode;
    public String errorMessage = "";
    /** Address the probe host resolved to. */
    public String resolvedAddress;
    /** Addresses of the hosts reached. */
    public Set<InetAddress> addresses = new HashSet<>();
    /** Jitter of a series of probes, 0 when not measured. */
    public int jitter;
    /** URL that was probed, when known. */
    public String probeUrl = "";
    /** Id of the probe task that made this result, 0 when none. */
    public long probeId;

    /** Sets the error message of the result. */
    public void setMessage(String message) {
        this.errorMessage = message != null ? message : "";
    }
}
