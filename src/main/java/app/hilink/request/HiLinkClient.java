package app.hilink.request;

import at.rallevex.android.a1wlanbox.service.hilink.HiLinkConnectorAPI;
import at.rallevex.android.a1wlanbox.service.hilink.HiLinkException;
import at.rallevex.android.a1wlanbox.service.hilink.response.HiLinkResponse;

import app.device.response.ErrorResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.core.Persister;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * Retrofit client for the web API of the modem at the Wi-Fi gateway. Responses are read as raw
 * bodies and turned into the typed HiLinkResponse classes by mapResponse.
 */
public class HiLinkClient {

    public HiLinkConnectorAPI api;
    public final Persister persister = new Persister();

    /**
     * @param gatewayAddress host (IP address) of the modem, as reported by the Wi-Fi gateway
     */
    public HiLinkClient(String gatewayAddress) {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(loggingInterceptor)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl("http://" + gatewayAddress + "/")
                .client(client)
                .build();
        api = retrofit.create(HiLinkConnectorAPI.class);
    }

    /**
     * Returns a function turning a raw modem response into responseClass: an {@code <error>} answer
     * becomes the error part, any other answer is read as bodyClass (a String body class keeps the
     * raw text). HTTP failures and unreadable answers are thrown as HiLinkException.
     *
     * @param responseClass HiLinkResponse subclass with a (ErrorResponse, bodyClass) constructor
     * @param bodyClass     simple-xml class of the {@code <response>} element
     */
    public <R extends HiLinkResponse<B>, B> Func1<Response<ResponseBody>, R> mapResponse(
            final Class<R> responseClass, final Class<B> bodyClass) {
        return response -> {
            try {
                return parse(response, responseClass, bodyClass);
            } catch (HiLinkException e) {
                throw Exceptions.propagate(e);
            }
        };
    }

    public final <R extends HiLinkResponse<B>, B> R parse(Response<ResponseBody> response,
            Class<R> responseClass, Class<B> bodyClass) throws HiLinkException {
        if (!response.isSuccessful()) {
            throw new HiLinkException("HTTP status " + response.code(), String.valueOf(response.code()));
        }
        ResponseBody responseBody = response.body();
        try {
            String xml = responseBody == null ? "" : responseBody.string();
            ErrorResponse error = null;
            B body = null;
            if (xml.contains("<error>")) {
                error = persister.read(ErrorResponse.class, xml, false);
            } else if (bodyClass == String.class) {
                body = bodyClass.cast(xml);
            } else {
                body = persister.read(bodyClass, xml, false);
            }
            return responseClass.getConstructor(ErrorResponse.class, bodyClass).newInstance(error, body);
        } catch (Exception e) {
            throw new HiLinkException("Could not read the response as " + responseClass.getSimpleName(), e);
        }
    }

    /**
     * Wraps any failure of a request chain as HiLinkException.
     */
    public static HiLinkException toHiLinkException(Throwable throwable) {
        if (throwable instanceof HiLinkException) {
            return (HiLinkException) throwable;
        }
        if (throwable.getCause() instanceof HiLinkException) {
            return (HiLinkException) throwable.getCause();
        }
        return new HiLinkException(String.valueOf(throwable.getMessage()), throwable);
    }
}
