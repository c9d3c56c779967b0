package app.backend;

import android.os.Build;

import at.rallevex.android.a1wlanbox.HeimoApp;

import d.y.c0;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP interceptor adding build, device and operating system information headers.
 * <p>
 * Includes build info, device model and operating system version to header of each HTTP request.
 */
public class AppInfoInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // Yields "heimo-android-v3.1.7-b1141-prod". The root locale formats %d, so the digits
        // stay ASCII.
        String buildInfo = String.format(Locale.ROOT, "heimo-android-v%s-b%d-%s",
                "3.1.7", Integer.valueOf(1141), "prod");
        builder.addHeader("X-A1APPS-BUILDINFO", buildInfo);

        String deviceModel = HeimoApp.deviceModel;
        // Build.MODEL is used when no model is set on HeimoApp.
        String model = deviceModel == null
                ? Build.MODEL
                : deviceModel;
        builder.addHeader("X-A1APPS-DEVICE-MODEL-ID", model);

        // Only deviceName is checked for null. A null deviceFamily is printed as "null".
        String name = HeimoApp.deviceName == null
                ? Build.MODEL
                : String.format("%s %s", HeimoApp.deviceFamily, HeimoApp.deviceName);

        builder.addHeader("X-A1APPS-DEVICE-MODEL-NAME", name);

        builder.addHeader("X-A1APPS-OS-VERSION", "android-" + Build.VERSION.RELEASE);

        c0.a(builder);

        Request request = builder.build();
        // The rebuilt request, with the added headers, goes on instead of the original.
        Response response = chain.proceed(request);

        return response;
    }
}
