/*
 * Times one plain HTTP/1.1 GET over a raw socket phase by phase and condenses the outcome into a
 * ProbeResult. The constructor prebuilds the request bytes. connect, sendRequest,
 * readResponseHeader, parseResponseHeader and readContent each record a start and an end timestamp
 * under a phase name, close stamps the end time, and buildResult sums each phase into its summary
 * text. The steps share the 8192-byte buffer, bytesRead and headerLength, so they must run in that
 * order: parsing reads the header bytes left in the buffer, and readContent overwrites them.
 */
package app.net.probe;

import app.location.Clock;
import app.router.query.ProbeResult;
import telemetry.util.ByteCodec;
import telemetry.util.HttpBytes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class HttpTimingProbe {
    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    /**
     * Phases in the order their durations appear in the delay section of the summary; "read
     * stream" adds up every single socket read, so it overlaps the header and content phases.
     */
    public static final String[] PHASES = {"connect", "dns lookup", "tcp handshake", "send request", "read response header", "parse response header", "read content", "read stream"};
    public URL url;
    public int timeout;
    public int eventCount = 0;
    public long[] eventTimes;
    public String[] eventNames;
    public byte[] request;
    /**
     * Number of addresses DNS returned, with addressIndex giving the one that accepted the
     * connection.
     */
    public int addressCount;
    public int addressIndex;
    public byte[] remoteAddress;
    public long startTime;
    public long endTime;
    public int expectedLength;
    /**
     * Buffer offset where the end-of-header marker starts, so it excludes the marker itself, or
     * the offset of the first line break when the marker never arrived.
     */
    public int headerLength;
    public int bytesRead = 0;
    public String ifModifiedSince;
    public Socket socket;
    public InputStream input;
    public OutputStream output;
    public byte[] buffer;
    public ResponseInfo response;

    public HttpTimingProbe(URL url, int timeout) {
        this.url = url;
        this.timeout = timeout;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            dateFormat.setTimeZone(GMT);
            // 172800000 ms is 48 hours, so the date is two days before now, formatted as an HTTP
            // date in GMT.
            this.ifModifiedSince = dateFormat.format(new Date(Clock.now() - 172800000));
        } catch (Exception e) {
            // the request is then sent without If-Modified-Since
        }
        String since = this.ifModifiedSince;
        String host = this.url.getHost();
        // getFile keeps the query, and an empty path gets a leading slash: a URL with an empty
        // path and query a=1 requests /?a=1, and one with neither requests /.
        String path = this.url.getPath().isEmpty() ? "/" + this.url.getFile() : this.url.getFile();
        StringBuilder sb = new StringBuilder();
        sb.append("GET ").append(path).append(" HTTP/1.1").append("\r\n");
        sb.append("Accept-Encoding").append(":").append("gzip,deflate").append("\r\n");
        sb.append("Connection").append(":").append("close").append("\r\n");
        sb.append("Accept").append(":").append("*/*").append("\r\n");
        sb.append("Host").append(":").append(host).append("\r\n");
        if (since != null) {
            sb.append("If-Modified-Since").append(":").append(since).append("\r\n");
        }
        // The extra CRLF ends the header block; the bytes come from the platform default charset.
        this.request = sb.append("\r\n").toString().getBytes();
        this.buffer = new byte[8192];
        this.response = new ResponseInfo();
        this.eventTimes = new long[32];
        this.eventNames = new String[32];
    }

    // Sums the time between each start/end pair of events recorded under the given phase name.
    public final int phaseDuration(String phase) {
        int total = 0;
        int start = -1;
        int index = 0;
        // Events of one name pair up in order as start then end: "read stream" events at 10, 12,
        // 20 and 25 ms give 2 + 5 = 7, and a trailing unpaired start adds nothing.
        while (index < this.eventCount) {
            if (phase.equals(this.eventNames[index])) {
                if (start < 0) {
                    start = index;
                } else {
                    total += (int) (this.eventTimes[index] - this.eventTimes[start]);
                    start = -1;
                }
            }
            index++;
        }
        return total;
    }

    public final void recordEvent(String name, long time) {
        int count = this.eventCount;
        // The arrays double when full, since each stream read adds two events.
        if (count == this.eventNames.length) {
            this.eventTimes = Arrays.copyOf(this.eventTimes, count * 2);
            this.eventNames = Arrays.copyOf(this.eventNames, count * 2);
        }
        if (count >= 0 && count < this.eventNames.length) {
            this.eventTimes[count] = time;
            this.eventNames[count] = name;
            this.eventCount++;
        }
    }

    /**
     * Returns the first index in [from, to) holding value, or -1; a range with to at or before
     * from yields -1 without error.
     */
    public static int indexOf(byte[] data, int from, int to, byte value) {
        if (from < 0 || from > data.length || to < 0 || to > data.length) {
            throw new IndexOutOfBoundsException();
        }
        int index = from;
        while (index < to) {
            if (data[index] == value) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns the start of the first full match of sequence lying inside [from, to), or -1.
     */
    public static int indexOfSequence(byte[] data, int from, int to, byte[] sequence) {
        if (from < 0 || from > data.length || to < 0 || to > data.length) {
            throw new IndexOutOfBoundsException();
        }
        // Start positions run from from to last. With to = 10 and a 4-byte sequence, the
        // latest start tried is 6. A sequence longer than the range gives -1.
        int last = to - sequence.length;
        int found = -1;
        while (from <= last && found < 0) {
            int offset = 0;
            while (true) {
                if (offset >= sequence.length) {
                    found = from;
                    break;
                } else if (sequence[offset] != data[from + offset]) {
                    found = -1;
                    break;
                } else {
                    offset++;
                }
            }
            from++;
        }
        return found;
    }

    /**
     * Performs one read and records its start and end as a "read stream" pair; the returned count
     * is the stream's own, -1 at end of stream.
     */
    public static int timedRead(InputStream inputStream, byte[] target, int offset, int length, HttpTimingProbe probe) throws IOException {
        long start = Clock.now();
        int read = inputStream.read(target, offset, length);
        long end = Clock.now();
        probe.recordEvent("read stream", start);
        probe.recordEvent("read stream", end);
        return read;
    }

    public final void connect() throws IOException {
        String host = this.url.getHost();
        // A URL without an explicit port (getPort gives -1) uses port 80.
        int port = this.url.getPort() > 0 ? this.url.getPort() : 80;
        long start = Clock.now();
        this.startTime = start;
        // An unresolvable host throws here, before any event is recorded.
        InetAddress[] allByName = InetAddress.getAllByName(host);
        long end = Clock.now();
        // The "connect" phase opens at the DNS start and closes after the streams are set up, so
        // it spans lookup, handshake and setup.
        recordEvent("connect", start);
        recordEvent("dns lookup", start);
        recordEvent("dns lookup", end);
        this.addressCount = allByName.length;
        Socket socket = null;
        int index = 0;
        // tries each resolved address until one accepts the connection
        while (index < this.addressCount) {
            socket = new Socket();
            InetAddress inetAddress = allByName[index];
            try {
                start = Clock.now();
                // Each attempt waits at most timeout ms; start and end are retaken per attempt, so
                // the handshake time covers only the successful one.
                socket.connect(new InetSocketAddress(inetAddress, port), this.timeout);
                end = Clock.now();
                this.addressIndex = index;
                this.remoteAddress = inetAddress.getAddress();
            } catch (IOException e) {
                // A failure on the last address rethrows that attempt's exception; earlier
                // failures move on to the next address.
                if (index == this.addressCount - 1) {
                    throw e;
                }
                index++;
                continue;
            }
            break;
        }
        // socket is still null only when no address was resolved and the loop never ran.
        if (socket == null) {
            throw new IOException("Can't establish connection");
        }
        recordEvent("tcp handshake", start);
        recordEvent("tcp handshake", end);
        this.socket = socket;
        this.socket.setReceiveBufferSize(8192);
        this.socket.setKeepAlive(false);
        this.input = this.socket.getInputStream();
        this.output = this.socket.getOutputStream();
        recordEvent("connect", Clock.now());
    }

    public final void sendRequest() throws IOException {
        long start = Clock.now();
        this.output.write(this.request);
        this.output.flush();
        long end = Clock.now();
        recordEvent("send request", start);
        recordEvent("send request", end);
    }

    /**
     * Returns headerLength after reading into the buffer until the end-of-header marker shows up
     * in the bytes received, the stream ends, or the buffer fills.
     */
    public final int readResponseHeader() throws IOException {
        long start = Clock.now();
        byte[] data = this.buffer;
        int length = data.length;
        int read = timedRead(this.input, data, 0, length, this);
        int remaining = length;
        int headerEnd = -1;
        int offset = 0;
        while (true) {
            if (read <= 0) {
                break;
            }
            // With a read of 500 bytes and the marker at 300, headerLength becomes 300 while
            // bytesRead stays 500, so body bytes already received count toward readContent's
            // target.
            this.bytesRead += read;
            headerEnd = indexOfSequence(this.buffer, 0, this.bytesRead, HttpBytes.HEADER_END);
            if (headerEnd >= 0) {
                break;
            }
            offset += read;
            // Each read appends after the data already held; once remaining hits 0, the next read
            // returns 0 and the loop ends with the buffer full.
            remaining -= read;
            read = timedRead(this.input, this.buffer, offset, remaining, this);
        }
        // Without the marker, headerLength falls back to the first line break, so only the status
        // line is parsed; with no line break at all the response is rejected.
        if (headerEnd < 0) {
            headerEnd = indexOfSequence(this.buffer, 0, this.bytesRead, HttpBytes.LINE_END);
            if (headerEnd < 0) {
                throw new IOException("Invalid response headers");
            }
        }
        this.headerLength = headerEnd;
        long end = Clock.now();
        recordEvent("read response header", start);
        recordEvent("read response header", end);
        return headerEnd;
    }

    public final void parseResponseHeader() throws Exception {
        long start = Clock.now();
        int headerEnd = this.headerLength;
        int statusLineEnd = indexOfSequence(this.buffer, 0, headerEnd, HttpBytes.LINE_END);
        if (statusLineEnd < 0) {
            statusLineEnd = headerEnd;
        }
        // Byte 32 is an ASCII space, and the code is the text between the first two spaces, so
        // "HTTP/1.1 200 OK" gives 200. A status line lacking a second space or a numeric code
        // throws out of this method.
        int codeStart = indexOf(this.buffer, 0, statusLineEnd, (byte) 32) + 1;
        int codeEnd = indexOf(this.buffer, codeStart, statusLineEnd, (byte) 32);
        String statusText = new String(this.buffer, codeStart, codeEnd - codeStart);
        this.response.statusCode = Integer.parseInt(statusText);
        int lineStart = statusLineEnd + HttpBytes.LINE_END.length;
        while (true) {
            // The range runs one line-break length past headerEnd, so the break starting at
            // headerEnd still matches and the last header line is kept.
            int lineEnd = indexOfSequence(this.buffer, lineStart, headerEnd + HttpBytes.LINE_END.length, HttpBytes.LINE_END);
            if (lineEnd < 0) {
                break;
            }
            String name = "";
            String value;
            // Byte 58 is ':'; a line without one is stored with an empty name and the whole line
            // as its value.
            int colon = indexOf(this.buffer, lineStart, lineEnd, (byte) 58);
            if (colon > 0) {
                name = new String(this.buffer, lineStart, colon - lineStart);
                // skips the ":" after the header name; trim drops any following space
                value = new String(this.buffer, colon + 1, (lineEnd - colon) - 1);
            } else {
                value = new String(this.buffer, lineStart, lineEnd - lineStart);
            }
            ResponseInfo responseInfo = this.response;
            // Names and values go into one flat list, name then value, which ResponseInfo and
            // buildResult read in pairs.
            responseInfo.headers.add(name);
            responseInfo.headers.add(value.trim());
            lineStart = lineEnd + HttpBytes.LINE_END.length;
        }
        long end = Clock.now();
        recordEvent("parse response header", start);
        recordEvent("parse response header", end);
    }

    public final void readContent() throws IOException {
        long start = Clock.now();
        int previous = this.expectedLength;
        // expectedLength adds the header bytes to its previous value, which is 0 on the first
        // call. Without a Content-Length the sum stays below the bytes read, so no read happens.
        this.expectedLength = this.response.getContentLength() + previous + this.headerLength + HttpBytes.HEADER_END.length;
        while (this.bytesRead < this.expectedLength) {
            // Reads overwrite the buffer from offset 0, so body bytes are only counted, and the
            // header bytes are lost after this point.
            int read = timedRead(this.input, this.buffer, 0, this.buffer.length, this);
            if (read <= 0) {
                break;
            }
            this.bytesRead = read + this.bytesRead;
        }
        long end = Clock.now();
        recordEvent("read content", start);
        recordEvent("read content", end);
    }

    public final void close() {
        this.endTime = Clock.now();
        ByteCodec.closeQuietly(this.input);
        ByteCodec.closeQuietly(this.output);
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
            } finally {
                this.socket = null;
            }
        }
    }

    /**
     * Formats the summary as delay{eight phase sums each followed by #, then the
     * total}val{status#contentLength#contentType#headerLength#bytesRead#addressCount#addressIndex#address},
     * plus err{code#message} when errorCode is positive, and copies the same numbers into a
     * ProbeResult.
     */
    public final ProbeResult buildResult(int errorCode, String errorMessage) {
        ProbeResult probeResult = new ProbeResult();
        if (errorMessage == null) {
            errorMessage = "";
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder delays = sb.append("delay{");
        for (String phase : PHASES) {
            delays.append(phaseDuration(phase)).append("#");
        }
        StringBuilder values = delays.append((int) (this.endTime - this.startTime)).append("}").append("val{");
        // getContentLength gives -1 when the response has no Content-Length header.
        int contentLength = this.response.getContentLength();
        int statusCode = this.response.statusCode;
        StringBuilder details = values.append(statusCode).append("#").append(contentLength).append("#");
        ResponseInfo responseInfo = this.response;
        String contentType = responseInfo.contentType;
        // Content-Type is looked up once and cached on the response; a missing header caches an
        // empty string, so later calls skip the scan.
        if (contentType == null) {
            int size = responseInfo.headers.size() - 1;
            int index = 0;
            while (index < size) {
                String name = responseInfo.headers.get(index);
                String value = responseInfo.headers.get(index + 1);
                if ("Content-Type".equalsIgnoreCase(name)) {
                    responseInfo.contentType = value;
                    // Setting index to size, then adding 2, ends the scan at the first match.
                    index = size;
                }
                index += 2;
            }
            if (responseInfo.contentType == null) {
                responseInfo.contentType = "";
            }
            contentType = responseInfo.contentType;
        }
        StringBuilder summary = details.append(contentType).append("#").append(this.headerLength).append("#").append(this.bytesRead).append("#").append(this.addressCount).append("#").append(this.addressIndex).append("#");
        if (this.remoteAddress != null) {
            int index = 0;
            while (index < this.remoteAddress.length) {
                // Each address byte is masked with 255 to print as 0-255, and the bytes are joined
                // with dots; a 16-byte IPv6 address prints as 16 dotted numbers.
                summary.append(index < this.remoteAddress.length + -1 ? String.valueOf(this.remoteAddress[index] & 255) + "." : String.valueOf(this.remoteAddress[index] & 255));
                index++;
            }
        }
        summary.append("}");
        if (errorCode > 0) {
            // Braces are removed from the message so it cannot close the err section early.
            summary.append("err").append("{").append(errorCode).append("#").append(errorMessage.replace("{", "").replace("}", "")).append("}");
        }
        probeResult.summary = summary.toString();
        probeResult.totalTime = (int) (this.endTime - this.startTime);
        probeResult.handshakeTime = phaseDuration("tcp handshake");
        ResponseInfo parsedResponse = this.response;
        // contentLength is read from the field, which the getContentLength call above has already
        // filled.
        probeResult.contentLength = parsedResponse.contentLength;
        int parsedStatus = parsedResponse.statusCode;
        probeResult.statusCode = parsedStatus;
        int headerEnd = this.headerLength;
        probeResult.headerLength = headerEnd;
        int totalRead = this.bytesRead;
        probeResult.bytesRead = totalRead;
        probeResult.errorCode = errorCode;
        probeResult.errorMessage = errorMessage;
        return probeResult;
    }
}
