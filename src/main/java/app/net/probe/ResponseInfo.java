/*
 * Holds a parsed response's status code, its flat header list, and a content length and type
 * derived lazily.
 */
package app.net.probe;

import java.util.ArrayList;

public final class ResponseInfo {
    public int statusCode;
    public int contentLength = -1;
    public String contentType = null;
    public ArrayList<String> headers = new ArrayList<>();

    /**
     * Returns the cached length when set; otherwise it parses and caches the first Content-Length
     * pair, matched ignoring case. An unparsable value sets 0 and the scan goes on, and with no
     * match the result stays -1 and later calls scan again.
     */
    public final int getContentLength() {
        if (this.contentLength >= 0) {
            return this.contentLength;
        }
        // headers holds name/value pairs in sequence
        int size = this.headers.size() - 1;
        for (int i = 0; i < size; i += 2) {
            String name = this.headers.get(i);
            String value = this.headers.get(i + 1);
            if ("Content-Length".equalsIgnoreCase(name)) {
                try {
                    this.contentLength = Integer.parseInt(value);
                    break;
                } catch (Exception e) {
                    this.contentLength = 0;
                }
            }
        }
        return this.contentLength;
    }
}
