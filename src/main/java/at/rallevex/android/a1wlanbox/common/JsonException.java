/*
 * A checked exception for JSON failures, built with a message and, optionally, the underlying
 * cause.
 */
package at.rallevex.android.a1wlanbox.common;

public class JsonException extends Exception {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public JsonException(String message) {
        super(message);
    }
}
