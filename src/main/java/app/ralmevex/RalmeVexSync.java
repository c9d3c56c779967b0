/*
 * Sends the modem config checksum to the backend and handles the returned config. Each call builds
 * its own Jackson mapper, OkHttp client and Retrofit API, runs getRalmeVex on an IO thread and
 * handles the response on the main thread. A 200 body is passed to c0.a and read back through c0.b
 * for logging, 304 is only logged, and other codes call c0.g. Request errors and JSON processing
 * errors reach the ConfigErrorCallback, while other IO errors during the update are only logged.
 */
package app.ralmevex;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

import at.rallevex.android.a1wlanbox.common.JsonException;
import at.rallevex.android.a1wlanbox.common.dto.config.ConfigWrapper;
import at.rallevex.android.a1wlanbox.service.backend.BackendConnectorAPI;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

import d.y.c0;

import app.backend.AppInfoInterceptor;
import app.backend.BackendClient;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import rx.Subscriber;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RalmeVexSync {
    public static void syncRalmeVex(final Context context, String modemChecksum, final ConfigErrorCallback callback) {
        Crashlytics.log(4, "cl-Config", "Sending local ralmeVex checksum to backend: " + modemChecksum);

        // Property names map to snake case, unknown JSON properties are ignored, and null fields
        // are left out when serializing.
        final ObjectMapper mapper = new ObjectMapper();
        mapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        // A new cookie store per call that accepts all cookies, so cookies live only as long as
        // this client.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        // The builder starts from default client settings. Interceptors run in the order added, so
        // logging sees each request before AppInfoInterceptor and BackendClient.handleErrors act
        // on it.
        OkHttpClient client = new OkHttpClient();
        OkHttpClient.Builder okhttpbuilder = client.newBuilder();
        okhttpbuilder.addInterceptor(logging);
        okhttpbuilder.addInterceptor(new AppInfoInterceptor());
        okhttpbuilder.addInterceptor(BackendClient::handleErrors);
        okhttpbuilder.cookieJar(new JavaNetCookieJar(cookieManager));
        // Connect and read each time out after 60 seconds.
        okhttpbuilder.connectTimeout(60L, TimeUnit.SECONDS);
        okhttpbuilder.readTimeout(60L, TimeUnit.SECONDS);

        OkHttpClient http = okhttpbuilder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(mapper))
                .baseUrl(c0.h("backend_url"))
                .client(http)
                .build();

        BackendConnectorAPI api = retrofit.create(BackendConnectorAPI.class);

        // Network work runs on the IO scheduler and results arrive on the Android main thread;
        // onCompleted has nothing to do.
        api.getRalmeVex(modemChecksum)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Response<ConfigWrapper>>() {
                    @Override
                    public void onCompleted() { }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request go to the callback unchanged.
                        callback.reportError(e);
                    }

                    @Override
                    public void onNext(Response<ConfigWrapper> response) {
                        Crashlytics.log(4, "cl-Config", "Response code:" + response.code());
                        // Only 200 carries a body to store. c0.b is called afterwards just to log
                        // the checksum, and a null wrapper or null checksum is logged as an empty
                        // string.
                        if (response.code() == 200) {
                            try {
                                c0.a(context, response.body());
                                ConfigWrapper wrapper = c0.b(context);

                                String checksum = "";
                                if(wrapper != null) checksum = wrapper.getChecksum();
                                if(checksum == null) checksum = "";

                                Crashlytics.log(4, "cl-Config", "Updated modem config to: " + checksum);
                            } catch (JsonProcessingException e) {
                                c0.g(context);
                                callback.reportError(new JsonException("Parsing config from Object to String failed!", e));
                            } catch (IOException e) {
                                Crashlytics.log(4, "cl-Config", "Updating modem config failed");
                            }
                        } else if (response.code() == 304) {
                            Crashlytics.log(4, "cl-Config", "Modem config is up-to-date");
                        } else {
                            c0.g(context);
                        }
                    }
                });
    }
}
