package com.ixvoza.ixnebex;

/**
 * Failure of the IxneBex SDK, e.g. an unusable configuration. Unchecked: app code creates SDK
 * objects (speed tests) without handling it.
 */
public class IxneBexException extends RuntimeException {

    public IxneBexException(String message) {
        super(message);
    }

    public IxneBexException(String message, Throwable cause) {
        super(message, cause);
    }
}
