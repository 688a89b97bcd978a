/*
 * Holds the base URLs for the REST, dash and weather services, read once from flavor properties,
 * and hands them out through one lazily created shared instance. The dash and REST getters check
 * settings prefs on every call and prefer a stored URL when one is set, so a stored value
 * overrides the flavor default without rebuilding the instance. The weather URL has no such
 * override.
 */
package api;

import android.content.Context;

import app.prefs.FlavorProperties;
import app.prefs.SettingsPrefs;

import okhttp3.HttpUrl;

import java.util.Properties;

public class ApiClientProvider2 {

    private final HttpUrl dashUrl;
    private final HttpUrl restUrl;
    private final HttpUrl weatherUrl;
    private final SettingsPrefs cache;

    private static ApiClientProvider2 instance = null;

    /**
     * Any failure while loading properties or parsing a URL (HttpUrl.get throws on a malformed
     * string) escapes the constructor, so getInstance throws and instance stays null.
     */
    private ApiClientProvider2(Context context) {
        try {
            Properties properties = FlavorProperties.fromContext(context);

            this.restUrl = HttpUrl.get(properties.getProperty("fi.dgsc.rest.base_url"));
            this.dashUrl = HttpUrl.get(properties.getProperty("fi.dgsc.dash_url"));
            this.weatherUrl = HttpUrl.get(properties.getProperty("fi.dgsc.weather_url"));
            this.cache = SettingsPrefs.getInstance(context);

        } catch (Throwable e) {
            // Any failure propagates unwrapped.
            throw rethrow(e);
        }
    }

    /**
     * The first call builds the instance from its context. Later calls return that same instance
     * and ignore the context passed.
     */
    public static ApiClientProvider2 getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClientProvider2(context);
        }
        return instance;
    }

    public final HttpUrl getDashUrl() {

        // A non-null stored value is parsed again on each call, so a malformed stored URL throws
        // here rather than at construction.
        return cache.getPapiUrl() != null ? HttpUrl.get(cache.getPapiUrl()) : this.dashUrl;

    }

    public final HttpUrl getRestUrl() {

        return cache.getUpsiUrl() != null ? HttpUrl.get(cache.getUpsiUrl()) : this.restUrl;
    }

    public final HttpUrl getWeatherUrl() {

        return this.weatherUrl;

    }

    // rethrows any throwable, checked ones included, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because of erasure the cast is unchecked, so any throwable passes it and is thrown
        // unchanged. The declared return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
