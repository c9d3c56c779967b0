/*
 * Declares the Retrofit endpoints of the modem's web interface. Each endpoint returns an RxJava
 * Observable of the raw HTTP response, so callers read the status code and parse the body
 * themselves. Most calls carry a session pair: a verification token header and a Cookie header.
 * The basic information, session token info, API version and HH40 probe endpoints take neither, so
 * they can be called before any session values are held. Login and logout pin Content-Type to
 * application/xml, while the settings POSTs take their content type from the RequestBody they are
 * given.
 */
package at.rallevex.android.a1wlanbox.service.hilink;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface HiLinkConnectorAPI {

    /**
     * Both headers come from the caller, and each session-bound endpoint below repeats the same
     * pair.
     */
    @GET("api/user/state-login")
    Observable<Response<ResponseBody>> getUserLoginState(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie);

    /**
     * The XML body is built by the caller; this interface only fixes its content type.
     */
    @Headers("Content-Type: application/xml")
    @POST("api/user/login")
    Observable<Response<ResponseBody>> login(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie,
            @Body RequestBody requestBody);

    @Headers("Content-Type: application/xml")
    @POST("api/user/logout")
    Observable<Response<ResponseBody>> logout(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie,
            @Body RequestBody requestBody);

    /**
     * This is the only device read without session headers, so it can be used as an early probe.
     */
    @GET("api/device/basic_information")
    Observable<Response<ResponseBody>> getBasicInformation();

    @GET("api/device/information")
    Observable<Response<ResponseBody>> getDeviceInfo(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie);

    @GET("api/wlan/multi-basic-settings")
    Observable<Response<ResponseBody>> getMultiBasicSettings(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie);

    @GET("api/wlan/multi-security-settings-ex")
    Observable<Response<ResponseBody>> getMultiSecuritySettings(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie);

    /**
     * Unlike the other endpoints, every header here is a parameter, and the token goes under
     * _TclRequestVerificationKey instead of __RequestVerificationToken. The contentLength value is
     * sent as given, so it must equal the byte length of requestBody. For a 42-byte body the
     * caller passes 42.
     */
    @POST("jrd/webapi")
    Observable<Response<ResponseBody>> getHH40BasicInformation(@Header("Content-Type") String contentType,
                                                         @Header("Accept") String accept,
                                                         @Header("_TclRequestVerificationKey") String sessionToken,
                                                         @Header("Referer") String referer,
                                                         @Header("Content-Length") int contentLength,
                                                         @Body RequestBody requestBody);

    /**
     * HH40 probe at startup: the JSON-RPC endpoint of getHH40BasicInformation, called before any
     * session values are known, so it carries no token and no request body. The modem's JSON-RPC
     * answer (its "error" code or a "result") tells whether an HH40 is present.
     */
    @POST("jrd/webapi")
    Observable<Response<ResponseBody>> getBasicHh40Data();

    /**
     * It takes no headers, so it can be called before any token or cookie is held.
     */
    @GET ("api/webserver/SesTokInfo")
    Observable<Response<ResponseBody>> getSessionTokenInfo();

    @GET("api/monitoring/status")
    Observable<Response<ResponseBody>> getNetworkStatus(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie);

    @GET("api/wlan/basic-settings")
    Observable<Response<ResponseBody>> getBasicSettings(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie);

    @GET("api/wlan/security-settings")
    Observable<Response<ResponseBody>> getSecuritySettings(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie);

    /**
     * Each change endpoint POSTs to the same path that its read endpoint GETs, with the same
     * session headers plus the new settings as the body.
     */
    @POST("api/wlan/basic-settings")
    Observable<Response<ResponseBody>> changeBasicSettings(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie,
            @Body RequestBody requestBody);

    @POST("api/wlan/security-settings")
    Observable<Response<ResponseBody>> changeSecuritySettings(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie,
            @Body RequestBody requestBody);

    /**
     * This is the multi-network counterpart of changeBasicSettings and mirrors
     * getMultiBasicSettings.
     */
    @POST("api/wlan/multi-basic-settings")
    Observable<Response<ResponseBody>> changeMultiBasicSettings(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie,
            @Body RequestBody requestBody);

    /**
     * The path keeps the "-ex" suffix of getMultiSecuritySettings, so reads and writes hit the
     * same resource.
     */
    @POST("api/wlan/multi-security-settings-ex")
    Observable<Response<ResponseBody>> changeMultiSecuritySettings(
            @Header("__RequestVerificationToken") String sessionToken,
            @Header("Cookie") String sessionCookie,
            @Body RequestBody requestBody);

    /**
     * This endpoint takes no session headers, like getBasicInformation and getSessionTokenInfo.
     */
    @GET("api/device/api-version")
    Observable<Response<ResponseBody>> getAPIVersion();
}
