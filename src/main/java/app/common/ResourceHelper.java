package app.common;

import android.content.Context;

/**
 * Looks up string resources by name, e.g. the localization keys that push payloads carry.
 */
public abstract class ResourceHelper {

    /**
     * Returns 0 when the app has no string resource with that name.
     */
    public static int getStringResId(Context context, String name) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static boolean isStringResource(Context context, String name) {
        return getStringResId(context, name) != 0;
    }
}
