package fi.pelmeza;

/**
 * Build flags the Android build generates for the app package; this source build has no such step,
 * so the class is kept here. Release builds log nothing extra.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
