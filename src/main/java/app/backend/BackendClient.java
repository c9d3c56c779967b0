/*
 * Builds one Retrofit API object for the backend and keeps the cookie store that its requests
 * share. The constructor sets up a Jackson mapper, an OkHttp client with three application
 * interceptors and a cookie jar, then creates the BackendConnectorAPI proxy held in api. Each
 * request passes the logging interceptor, AppInfoInterceptor and handleErrors in that order, and
 * the response comes back through them in reverse order. checkAccess is the one call wrapped here
 * with schedulers, so its result arrives on the Android main thread.
 */
package app.backend;

import android.util.Log;

import at.rallevex.android.a1wlanbox.common.dto.AccessDTO;
import at.rallevex.android.a1wlanbox.model.ErrorTypes;
import at.rallevex.android.a1wlanbox.service.backend.BackendConnectorAPI;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import d.y.c0;

import app.session.model.SessionModel;

import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import rx.Observable;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class BackendClient {

    public BackendConnectorAPI api;
    public CookieManager cookieManager;

    /**
     * As the innermost interceptor it sees the response first. It returns the response unchanged,
     * so callers still receive codes 940 and 943 and treat them as failures.
     */
    public static okhttp3.Response handleErrors(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        okhttp3.Response response = chain.proceed(request);

        if (response.code() == 940) {
            Crashlytics.log(Log.INFO, "cl-Backend", "940");
        }
        else if (response.code() == 943) {
            // Stored in the shared session before any subscriber runs, so callbacks reacting to a
            // 943 can read this error type.
            SessionModel.getInstance().errorType = ErrorTypes.AUTOLOGIN_NOT_ACTIVE;
        }

        return response;
    }

    public BackendClient() {
        ObjectMapper objectMapper = new ObjectMapper();
        // Maps Java property names to snake case in both directions, for example subscriberId and
        // subscriber_id.
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        // JSON fields with no matching property are ignored instead of failing deserialization.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
            false);
        // Null fields are left out of serialized request bodies.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        loggingInterceptor.setLevel(level);

        // With all cookies accepted, cookies set by one response are sent with later requests
        // through the cookie jar below.
        cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        OkHttpClient.Builder client = new OkHttpClient().newBuilder();
        client.addInterceptor(loggingInterceptor);
        client.addInterceptor(new AppInfoInterceptor());
        client.addInterceptor(BackendClient::handleErrors);
        // cookie jar backed by the cookie manager
        client.cookieJar(new JavaNetCookieJar(cookieManager));
        client.connectTimeout(60, TimeUnit.SECONDS);
        client.readTimeout(60, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .baseUrl(c0.h("backend_url"))
                .client(client.build())
                .build();
        api = retrofit.create(BackendConnectorAPI.class);
    }

    public Observable<Response<AccessDTO>> checkAccess() {
        return api.checkAccess()
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
