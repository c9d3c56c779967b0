/*
 * Builds the HTTP stack that BackendService calls through: a Jackson mapper for snake_case JSON,
 * an OkHttp client with a cookie store, logging, status handling and an auth header, and a
 * Retrofit instance that implements AuthBackendConnectorAPI with Observables. The constructor does
 * all the work and leaves the results in public fields. OkHttp runs application interceptors in
 * the order they are added, so the status interceptor gets its response only after the auth-header
 * interceptor further down the chain has sent the request. Both of those interceptors touch
 * SessionModel on every request, which ties the session's security level to HTTP status codes.
 */
package app.backend;

import android.util.Log;

import at.rallevex.android.a1wlanbox.model.ErrorTypes;
import at.rallevex.android.a1wlanbox.model.SecurityLevel;
import at.rallevex.android.a1wlanbox.service.backend.AuthBackendConnectorAPI;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import app.session.model.SessionModel;

import d.y.c0;

import com.crashlytics.android.Crashlytics;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class BackendConnector {

    public AuthBackendConnectorAPI backendApi;
    /**
     * Same object as backendApi, under the name some screens use.
     */
    public AuthBackendConnectorAPI api;
    public CookieManager cookieManager;

    public BackendConnector() {
        ObjectMapper objectMapper = new ObjectMapper();
        // Java property names map to snake_case JSON keys, e.g. everConnectedHosts and
        // ever_connected_hosts. Unknown keys in replies are ignored instead of failing the parse,
        // and null fields are left out of request bodies.
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        // define logging level
        HttpLoggingInterceptor.Level loggingLevel = HttpLoggingInterceptor.Level.BASIC;

        // Interceptor (Logging)
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BASIC logs only the request and response lines with status and duration, without headers
        // or bodies.
        loggingInterceptor.setLevel(loggingLevel);

        // cookies
        cookieManager = new CookieManager();
        // ACCEPT_ALL keeps every cookie the server sets. The manager sits in a public field, so
        // other code can read or clear the same store that the JavaNetCookieJar below sends from.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // build okHttpclient
        OkHttpClient client = new OkHttpClient().newBuilder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(new AppInfoInterceptor())
                .addInterceptor(chain -> {
                    // Proceeds first and only inspects the status code; the response is returned
                    // unchanged in every case. A 401 or 403 lowers a LEVEL_3 session to LEVEL_2. A
                    // 910 marks the session as NO_A1_CUSTOMER and sets any level other than
                    // LEVEL_0 to LEVEL_1. A 940 is only logged, and all other codes pass
                    // untouched.
                    Request request = chain.request();
                    Response response = chain.proceed(request);

                    switch (response.code()) {
                        case 401:
                        case 403:
                            if (SessionModel.getInstance().getSecurityLevel() == SecurityLevel.LEVEL_3) {
                                SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_2);
                            }
                            break;
                        case 940:
                            Crashlytics.log(Log.INFO, "cl-Backend", "940");
                            break;
                        case 910:
                            SessionModel.getInstance().errorType = ErrorTypes.NO_A1_CUSTOMER;
                            if (SessionModel.getInstance().getSecurityLevel() != SecurityLevel.LEVEL_0) {
                                SessionModel.getInstance().setSecurityLevel(SecurityLevel.LEVEL_1);
                            }
                            break;
                    }
                    return response;
                })
                .addInterceptor(chain -> {
                    // set authorization header and build request
                    Request request = chain.request();

                    Request.Builder builder = request.newBuilder();

                    // The ssid is read from SessionModel on each request, so a new value applies
                    // from the next call on without rebuilding the client.
                    builder.addHeader("X-A1HEIMO-AUTH-CODE", SessionModel.getInstance().ssid);

                    c0.a(builder);

                    request = builder.build();

                    return chain.proceed(request);
                })
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // build retrofit
        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .baseUrl(c0.h("backend_url"))
                .client(client)
                .build();

        // With the 30 second read timeout above, a stalled reply surfaces as
        // SocketTimeoutException, which BackendService turns into an empty success for its device
        // and LED writes. The RxJava adapter lets the API methods return Observables.
        backendApi = retrofit.create(AuthBackendConnectorAPI.class);
        api = backendApi;
    }

}
