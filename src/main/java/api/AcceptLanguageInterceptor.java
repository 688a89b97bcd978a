/*
 * Adds an Accept-Language header carrying the device's default locale language code to every
 * request before passing it on down the OkHttp chain.
 */
package api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Locale;

public class AcceptLanguageInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request newRequest = chain.request();
        newRequest = newRequest.newBuilder().addHeader("Accept-Language", Locale.getDefault().getLanguage()).build();
        return chain.proceed(newRequest);
    }
}
