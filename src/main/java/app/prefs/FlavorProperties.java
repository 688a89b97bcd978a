/*
 * Loads a properties asset once, caches the parsed result in a static field, and answers boolean
 * flag lookups from it. fromContext delegates to fromResources, which reads the asset only while
 * nothing is cached. A failed read leaves the cache empty, so the next call tries again.
 */
package app.prefs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FlavorProperties extends Properties {

    private static FlavorProperties instance;

    private static final long serialVersionUID = 1L;

    public static final FlavorProperties fromContext(Context aContext) {

        return fromResources(aContext.getApplicationInfo(), aContext.getResources());
    }

    public static final FlavorProperties fromResources(ApplicationInfo applicationInfo, Resources resources) {

        if (instance == null) {
            AssetManager assets = resources.getAssets();
            String prop_name = "dgsc_flavor.properties";
            try (InputStream flavorResource = assets.open(prop_name)) {
                FlavorProperties loaded = new FlavorProperties();
                loaded.load(flavorResource);
                // Assigned only after load succeeds, so a partly read file is never cached.
                instance = loaded;

            } catch (IOException e) {
                Log.e(FlavorProperties.class.getName(), "Failed to open property file " + prop_name);
                throw new RuntimeException("Properties file " + prop_name + " not found", e);
            }

        }

        return instance;
    }

    private FlavorProperties() {
    }

    public final boolean isFlagEnabled(final String s) {
        // A missing key gives null, which parseBoolean turns into false; only the text true, in
        // any letter case, enables a flag.
        return Boolean.parseBoolean(this.getProperty(s));
    }
}
