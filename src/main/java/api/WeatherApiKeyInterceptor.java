/*
 * Reads an API key from the app's manifest metadata once, at construction. intercept then adds
 * that key as an x-api-key header to each request, and passes requests through unchanged when no
 * key was found.
 */
package api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

class WeatherApiKeyInterceptor implements Interceptor {

    private String apiKey;

    /**
     * Throws NameNotFoundException if the package lookup fails. getString returns null when the
     * metadata has no entry for the key, and intercept treats that as no key.
     */
    public WeatherApiKeyInterceptor(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA
        );

        apiKey = ai.metaData.getString("org.openweathermap.API_KEY");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request r = chain.request();

        if (apiKey == null) {
            return chain.proceed(r);
        }

        // header() replaces any x-api-key value already on the request.
        r = r.newBuilder().header("x-api-key", apiKey).build();

        return chain.proceed(r);
    }
}
