/*
 * Builds and caches three Retrofit instances, one per base URL. Each sits on its own OkHttp client
 * with 30-second timeouts, a chain of header interceptors, and a Gson converter that parses
 * leniently and reads dates in a fixed pattern. The default client is created first and owns the
 * authenticator and token interceptor. The session client reuses those same two objects, so both
 * share one token refresh path. The weather client has no authenticator and gets a key interceptor
 * instead. Cookies pass between calls through shared preferences: responses store their Set-Cookie
 * values, and later requests on any client replay them.
 */
package api;

import okhttp3.Authenticator;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.preference.PreferenceManager;

import app.prefs.UserSession;

import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class ApiClientProvider {

    private final Interceptor tokenInterceptor;
    private final Authenticator authenticator;

    /**
     * Each is created lazily on first use, one per base URL, and this class never resets them.
     */
    private static ApiClientProvider sessionClient;
    private static ApiClientProvider defaultClient;
    private static ApiClientProvider weatherClient;
    /**
     * Static across all clients, so only the first CookieJarInterceptor constructed wipes the
     * stored cookies; clients built later keep what earlier ones saved.
     */
    private static boolean cookiesCleared;
    private final Retrofit retrofit;

    /**
     * Both auth arguments may be of any type, or null for the authenticator; only the concrete
     * auth types take the authenticating branch and the handler wiring below.
     */
    private ApiClientProvider(HttpUrl wrapper, Authenticator authenticator, Interceptor tokenInterceptor,Context context) {

        this.tokenInterceptor = tokenInterceptor;
        this.authenticator = authenticator;

        OkHttpClient httpClient;

        // OkHttp calls an authenticator on a 401 response to obtain a retry request. The weather
        // client passes null here and so takes the else branch, where a 401 goes straight back to
        // the caller.
        if (tokenInterceptor instanceof AuthInterceptor && authenticator instanceof AuthAuthenticator) {
            // Application interceptors run in the order added: token, cookie replay, language,
            // then cookie capture innermost. The authenticator's retried request does not pass
            // through them again, but it does pass the network interceptor again.
            httpClient = (new OkHttpClient.Builder())
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .authenticator(authenticator)
                    .addInterceptor(tokenInterceptor)
                    .addNetworkInterceptor(new UserAgentInterceptor())
                    .addInterceptor(new CookieJarInterceptor(context))
                    .addInterceptor(new AcceptLanguageInterceptor())
                    .addInterceptor(new SetCookieInterceptor(context))
                    .build();
        } else {
            httpClient = (new OkHttpClient.Builder())
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .writeTimeout(30L, TimeUnit.SECONDS)
                    .addInterceptor(tokenInterceptor)
                    .addNetworkInterceptor(new UserAgentInterceptor())
                    .addInterceptor(new CookieJarInterceptor(context))
                    .addInterceptor(new AcceptLanguageInterceptor())
                    .addInterceptor(new SetCookieInterceptor(context))
                    .build();

        }

        // Dates are parsed without a zone part, as in yyyy-MM-ddTHH:mm:ss; the base URL decides
        // where relative endpoint paths resolve.
        retrofit = (new Retrofit.Builder())
                .client(httpClient)
                .baseUrl(wrapper)
                .addConverterFactory(GsonConverterFactory.create((new GsonBuilder()).setDateFormat("yyyy-MM-dd'T'HH:mm:ss").setLenient().create()))
                .build();

        // The handler needs a Retrofit that can call AuthApi, and that exists only once this
        // client is built, so it is wired in here. The session client receives objects that are
        // already wired, so the null checks skip it.
        if (authenticator instanceof AuthAuthenticator) {
            AuthAuthenticator a = (AuthAuthenticator) authenticator;

            if (a.getHandler() == null) {

                if (tokenInterceptor instanceof AuthInterceptor) {
                    AuthInterceptor ai = (AuthInterceptor) tokenInterceptor;
                    if (ai.getSessionManager() == null) {
                        // getInstance returns one cached handler, so the authenticator and the
                        // interceptor get the same object. Its AuthApi is bound to this client's
                        // Retrofit and interceptors.
                        a.setHandler(AuthHandler.getInstance(retrofit.create(AuthApi.class), UserSession.getInstance(context),context));
                        ai.setSessionManager(AuthHandler.getInstance(retrofit.create(AuthApi.class), UserSession.getInstance(context),context));
                    }
                }
            }
        }
    }

    /**
     * Creates the default client first, because the session client borrows its authenticator and
     * token interceptor while pointing at the dash URL.
     */
    public static final Retrofit getSessionRetrofit(Context context) {

        if (sessionClient == null) {
            if (defaultClient == null) {
                ApiClientProvider.getDefaultRetrofit(context);
            }

            sessionClient = new ApiClientProvider(
                    ApiClientProvider2.getInstance(context).getDashUrl(),
                    defaultClient.authenticator,
                    defaultClient.tokenInterceptor,
                    context
            );
        }

        return sessionClient.getRetrofit();
    }

    private Retrofit getRetrofit() {
        return this.retrofit;
    }

    /**
     * The first call fixes the session and context captured by the auth objects; later calls
     * return the cached Retrofit whatever context they pass.
     */
    public static final Retrofit getDefaultRetrofit(Context context) {
        if (defaultClient == null) {
            defaultClient = new ApiClientProvider(
                    ApiClientProvider2.getInstance(context).getRestUrl(),
                    new AuthAuthenticator(context, UserSession.getInstance(context)),
                    new AuthInterceptor(UserSession.getInstance(context)),
                    context
            );
        }

        return defaultClient.getRetrofit();
    }

    /**
     * With no authenticator, a 401 from the weather service is returned to the caller rather than
     * retried with a fresh token.
     */
    public static final Retrofit getWeatherRetrofit(Context context) throws PackageManager.NameNotFoundException {
        if (weatherClient == null) {
            weatherClient = new ApiClientProvider(
                    ApiClientProvider2.getInstance(context).getWeatherUrl(),
                    null,
                    new WeatherApiKeyInterceptor(context),
                    context
            );
        }

        return weatherClient.getRetrofit();
    }

    /**
     * As a network interceptor it runs once per network attempt, including authenticator retries,
     * after the application interceptors have added their headers.
     */
    private class UserAgentInterceptor implements Interceptor {
        private UserAgentInterceptor() {
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // Only method and URL are logged, headers may carry session cookies
            Log.i("REQUEST INFO",originalRequest.method() + " " + originalRequest.url());
            // add appends rather than replaces, so any headers of the same name already on the
            // request are kept alongside these.
            Headers headers = originalRequest.headers().newBuilder().add("UpsiVersion", "1.18.14").add("OSPlatform", "Android").build();
            Request upsiRequest = originalRequest.newBuilder().headers(headers).build();
            return chain.proceed(upsiRequest);
        }
    }

    /**
     * Being the innermost application interceptor added, it sees each response before the outer
     * interceptors return it.
     */
    private class SetCookieInterceptor implements Interceptor {
        private Context context;

        private SetCookieInterceptor(Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {

            Request originalReq = chain.request();
            Response response = chain.proceed(originalReq);

            // Replaces the whole stored set with this response's cookies, and a HashSet drops
            // duplicate lines. A cookie absent from this response is forgotten, while a response
            // with no Set-Cookie leaves the store unchanged.
            if(!response.headers("Set-Cookie").isEmpty()){
                // Check if a cookie has been set

                HashSet<String> cookies = new HashSet<>();

                for(String cookie:response.headers("Set-Cookie")){
                    cookies.add(cookie);
                }

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
                editor.putStringSet("PREF_COOKIES", cookies).apply();
                editor.commit();
            }
            return response;
        }
    }

    private class CookieJarInterceptor implements Interceptor {
        private Context context;

        /**
         * Runs for every client built, but the static flag limits the wipe to the first
         * construction.
         */
        private CookieJarInterceptor(Context context) {
            this.context = context;
            // The first client created clears the shared stored cookies; later clients keep
            // cookies saved by an earlier one.
            if (!cookiesCleared) {
                cookiesCleared = true;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
                editor.remove("PREF_COOKIES").apply();
                editor.commit();
            }
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request origReq = chain.request();

            Request.Builder chainRequest = origReq.newBuilder();

            // Reads the set saved by SetCookieInterceptor; with nothing stored, the empty default
            // adds no Cookie header.
            HashSet<String> preferences = (HashSet<String>) PreferenceManager.getDefaultSharedPreferences(this.context).getStringSet("PREF_COOKIES", new HashSet<>());

            for(String cookie:preferences){
                // Keeps only the name=value part before the first semicolon and sends each stored
                // cookie as its own Cookie header. For example, "sid=abc; Path=/; HttpOnly"
                // becomes "sid=abc".
                chainRequest = chainRequest.addHeader("Cookie", cookie.split(";")[0]);
            }

            Request cookieRequest = chainRequest.build();
            return chain.proceed(cookieRequest);
        }
    }
}
