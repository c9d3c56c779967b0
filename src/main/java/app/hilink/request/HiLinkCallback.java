package app.hilink.request;

import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;

/**
 * Receives the outcome of a request to the HiLink modem, tagged with the kind of request.
 */
public interface HiLinkCallback {

    /**
     * The request succeeded; its data is stored in the HiLinkManager.
     */
    void onComplete(HiLinkResponseType responseType);

    /**
     * The request failed with an exception (transport, HTTP status or parsing).
     */
    void onError(HiLinkResponseType responseType, HiLinkException error);

    /**
     * The modem answered with an error response; errorCode is the code it sent, never null.
     */
    void onResult(HiLinkResponseType responseType, String errorCode);
}
