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

import g.c.a.a;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.concurrent.TimeUnit;

import k.b0;
import k.d0;
import k.f0;
import k.j0.e.g_2;
import k.x;
import k.y;

import n.e_2;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class BackendClient {

    public BackendConnectorAPI api;
    public CookieManager cookieManager;

    /**
     * Runs on every response. Status 943 records in the session model that autologin is not
     * active, and 940 is only logged. The response is always returned unchanged, so callers still
     * see and handle the code themselves.
     */
    public static f0 handleErrors(x.a chain) throws IOException {
        d0 request = ((g_2) chain).f;
        f0 response = ((g_2) chain).a(request);

        if (response.f == 940) {
            a.a(Log.INFO, "cl-Backend", "940");
        }
        else if (response.f == 943) {
            SessionModel.getInstance().errorType = ErrorTypes.AUTOLOGIN_NOT_ACTIVE;
        }

        return response;
    }

    public BackendClient() {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);
        // Unknown JSON fields are ignored, so extra fields sent by the backend do not fail
        // parsing.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
            false);
        // Null fields are left out of request bodies.
        objectMapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BASIC;
        loggingInterceptor.b = level;

        cookieManager = new CookieManager();
        // Accepts all cookies so that cookies set by the backend are kept in this client's manager
        // and sent with later calls.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);

        b0.a client = new b0.a(new b0());
        client.a(loggingInterceptor);
        client.a(new AppInfoInterceptor());
        client.a(BackendClient::handleErrors);
        // cookie jar backed by the cookie manager
        client.j_4 = new y(cookieManager);
        client.a(60, TimeUnit.SECONDS);
        client.b(60, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(objectMapper))
                .baseUrl(c0.h("backend_url"))
                .client(client.a())
                .build();
        // Created once per client. BackendRepository keeps a single client, so all requests share
        // this API and its cookies.
        api = retrofit.create(BackendConnectorAPI.class);
    }

    public e_2<Response<AccessDTO>> checkAccess() {
        return api.checkAccess()
            .b(n.u.a.d())
            .a(n.o.b.a.a());
    }

}
