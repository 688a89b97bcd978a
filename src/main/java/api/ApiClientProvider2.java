package api;

import android.content.Context;

import app.prefs.FlavorProperties;
import app.prefs.SettingsPrefs;

import okhttp3.HttpUrl;

import java.util.Properties;

public class ApiClientProvider2 {

    private final HttpUrl dashRetrofit;
    private final HttpUrl restRetrofit;
    private final HttpUrl weatherRetrofit;
    private final SettingsPrefs cache;

    private static ApiClientProvider2 instance = null;

    private ApiClientProvider2(Context context) {
        try {
            Properties properties = FlavorProperties.fromContext(context);

            // HttpUrl.get fails if the property is missing or not a valid http or https URL.
            this.restRetrofit = HttpUrl.get(properties.getProperty("fi.dgsc.rest.base_url"));
            this.dashRetrofit = HttpUrl.get(properties.getProperty("fi.dgsc.dash_url"));
            this.weatherRetrofit = HttpUrl.get(properties.getProperty("fi.dgsc.weather_url"));
            this.cache = SettingsPrefs.getInstance(context);

        } catch (Throwable e) {
            // Any failure propagates unwrapped.
            throw rethrow(e);
        }
    }

    /**
     * Created on first call; later calls ignore context and return the same instance.
     */
    public static ApiClientProvider2 getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClientProvider2(context);
        }
        return instance;
    }

    public final HttpUrl getDashRetrofit() {

        return cache.getPapiUrl() != null ? HttpUrl.get(cache.getPapiUrl()) : this.dashRetrofit;

    }

    public final HttpUrl getRestRetrofit() {

        return cache.getUpsiUrl() != null ? HttpUrl.get(cache.getUpsiUrl()) : this.restRetrofit;
    }

    public final HttpUrl getWeatherRetrofit() {

        return this.weatherRetrofit;

    }

    // rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
