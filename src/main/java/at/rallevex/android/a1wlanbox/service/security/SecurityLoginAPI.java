/*
 * Retrofit interface with one GET to an absolute URL that overrides any base URL, sending the
 * given Authorization header and returning the reply as a String.
 */
package at.rallevex.android.a1wlanbox.service.security;

import rx.Observable;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;

public interface SecurityLoginAPI {

    @GET("https://auth.backend.example/heimo-dev/api/auth/access")
    Observable<Response<String>> securityLogin(@Header("Authorization") String basicAuthorization);
}
