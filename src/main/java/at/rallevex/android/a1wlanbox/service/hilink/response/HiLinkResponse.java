/*
 * Immutable base that pairs a parsed reply body with an optional ErrorResponse; each subclass only
 * fixes the body type.
 */
package at.rallevex.android.a1wlanbox.service.hilink.response;

import app.device.response.ErrorResponse;

public abstract class HiLinkResponse<T> {

    public final T body;
    public final ErrorResponse error;

    public HiLinkResponse(ErrorResponse error, T body) {
        this.error = error;
        this.body = body;
    }

    public T getBody() {
        return body;
    }

    /**
     * A response counts as failed exactly when an error object was passed in. The constructor does
     * not stop a body from being set alongside it.
     */
    public boolean hasError() {
        return error != null;
    }

    public ErrorResponse getError() {
        return error;
    }
}
