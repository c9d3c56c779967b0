package com.tm.measure.error;

import app.location.Clock;

/**
 * One failed step of a measurement task: the step's error code (e.g. 501 URL, 502 connect,
 * 503 stream, 504 request stream, 505 transfer), the exception type and message, and when it
 * happened.
 */
public class TaskError {
    public final int code;
    public final String type;
    public final String message;
    public final long timestamp;

    public TaskError(int code, String type, String message, long timestamp) {
        this.code = code;
        this.type = type;
        this.message = message;
        this.timestamp = timestamp;
    }

    public static TaskError fromException(int code, Exception e) {
        return new TaskError(code, e != null ? e.getClass().getSimpleName() : "",
                e != null && e.getMessage() != null ? e.getMessage() : "", Clock.now());
    }

    /** Report form: err{code|type|message} without braces inside the message. */
    @Override
    public String toString() {
        return "err{" + code + "|" + type + "|" + message.replace("{", "").replace("}", "") + "}";
    }
}
