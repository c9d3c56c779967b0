package app.hilink.request;

import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;
import at.rallevex.android.a1wlanbox.service.hilink.response.HiLinkResponse;

import rx.Subscriber;

/**
 * Base of the rx callbacks of HiLink requests: an error answer of the modem goes to
 * {@link HiLinkCallback#onResult}, a failed request to {@link HiLinkCallback#onError}, and a
 * successful answer to {@link #onSuccess}.
 */
public abstract class HiLinkSubscriber<R extends HiLinkResponse<?>> extends Subscriber<R> {

    public final HiLinkManager manager;
    public final HiLinkCallback callback;
    public final HiLinkResponseType responseType;

    public HiLinkSubscriber(HiLinkManager manager, HiLinkCallback callback, HiLinkResponseType responseType) {
        this.manager = manager;
        this.callback = callback;
        this.responseType = responseType;
    }

    /**
     * The callback given to this request, or the manager's responseHandler when none was given.
     */
    public final HiLinkCallback target() {
        return manager.handler(callback);
    }

    /**
     * Handles an answer without error part; its body may still be null.
     */
    public abstract void onSuccess(R response);

    @Override
    public void onNext(R response) {
        if (response.hasError()) {
            String code = response.getError().getCode();
            target().onResult(responseType, code == null ? "" : code);
        } else {
            onSuccess(response);
        }
    }

    @Override
    public void onError(Throwable e) {
        target().onError(responseType, HiLinkClient.toHiLinkException(e));
    }

    @Override
    public void onCompleted() {
        // one answer per request; nothing left to do
    }
}
