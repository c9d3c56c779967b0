/*
 * Checked exception for failures in HiLink modem calls, taking a message and optionally a cause.
 * The errorCode field is public, so callers can set it directly, and getErrorCode reads it.
 */
package at.rallevex.android.a1wlanbox.service.hilink;

public class HiLinkException extends Exception {

    public int errorCode;

    public HiLinkException(String message) {
        super(message);
    }

    public HiLinkException(String message, String errorCode) {
        super(message);
    }

    public HiLinkException(String message, String errorCode, Throwable cause) {
        super(message, cause);
    }

    public HiLinkException(String message, Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        return errorCode;
    }
}
