/*
 * Checked exception for connection failures, carrying a message and optionally the underlying
 * cause.
 */
package at.rallevex.android.a1wlanbox.service.connection;

public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }
}
