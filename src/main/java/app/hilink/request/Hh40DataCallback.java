package app.hilink.request;

import android.content.Context;

import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkResponseType;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;

/**
 * Receives the JSON-RPC answer of an HH40 modem: an "error" object is reported with its code
 * through onResult, a "result" object as completed.
 */
public class Hh40DataCallback extends Subscriber<Response<ResponseBody>> {

    public final HiLinkManager manager;
    public final HiLinkCallback callback;
    public final HiLinkResponseType responseType;
    public final Context context;

    public Hh40DataCallback(HiLinkManager manager, HiLinkCallback callback,
            HiLinkResponseType responseType, Context context) {
        this.manager = manager;
        this.callback = callback;
        this.responseType = responseType;
        this.context = context;
    }

    @Override
    public void onNext(Response<ResponseBody> response) {
        if (!response.isSuccessful()) {
            manager.handler(callback).onError(responseType, new HiLinkException("HTTP status " + response.code(),
                    String.valueOf(response.code())));
            return;
        }
        try {
            ResponseBody body = response.body();
            JsonNode root = new ObjectMapper().readTree(body == null ? "{}" : body.string());
            JsonNode error = root.get("error");
            if (error != null && !error.isNull()) {
                JsonNode code = error.get("code");
                manager.handler(callback).onResult(responseType, code == null ? "" : code.asText());
            } else if (root.has("result")) {
                manager.handler(callback).onComplete(responseType);
            } else {
                manager.handler(callback).onResult(responseType, "");
            }
        } catch (Exception e) {
            manager.handler(callback).onError(responseType, new HiLinkException("Could not read the HH40 answer", e));
        }
    }

    @Override
    public void onError(Throwable e) {
        manager.handler(callback).onError(responseType, HiLinkClient.toHiLinkException(e));
    }

    @Override
    public void onCompleted() {
        // one answer per request
    }
}
