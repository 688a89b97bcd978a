/*
 * Reads and writes user settings kept in the app's default SharedPreferences through one lazily
 * created shared instance. Each getter supplies its own default when a key is absent. The
 * unit-format getters derive their default from the device locale's country, and the two theme
 * getters choose a style resource from the stored upsiTheme flag. Writes use apply, so they change
 * the in-memory values at once and reach disk later.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import fi.pelmeza.R;

import java.util.Locale;

/**
 * Wrapper for SharedPreferences.
 *
 */
public class SettingsPrefs {

    private static SettingsPrefs instance;

    private SharedPreferences preferences;

    private SettingsPrefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Gets the singleton instance.  If no instance exists yet, creates one using the given context to access
     * SharedPreferences from.
     */
    public static SettingsPrefs getInstance(Context context) {

        // The context is used only on the first call; every later call returns the same object
        // whatever context it passes.
        if (instance == null) {

            final SharedPreferences sPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            instance = new SettingsPrefs(sPreferences);
        }

        return instance;
    }

    private String getDefaultUnitFormat(final Locale locale) {

        // Returns the stored-format code for a country: US, LR and MM give "0", every other
        // country gives "1", and callers treat only "1" as metric. For example, a locale with
        // country US yields "0", so isMetricTemperature is false until the user stores "1".
        switch (locale.getCountry()) {

            case "US":
            case "LR":
            case "MM": {
                return "0";
            }

            default: {
                return "1";
            }
        }

    }

    public boolean isAutomaticFairwayChange() {
        return this.preferences.getBoolean("pref_automatic_fairway_change", true);
    }

    public boolean isFairwayPointButtons() {
        return this.preferences.getBoolean("pref_fairway_point_buttons", true);
    }

    public boolean isGpsLocation() {
        return this.preferences.getBoolean("pref_game_gps_location", true);
    }

    public String getPapiUrl() {
        return this.preferences.getString("fi.pelmeza.preference.papiUrl", null);
    }

    public int getDialogThemeRes(boolean actionBar) {

        boolean upsiTheme = this.preferences.getBoolean("upsiTheme", false);
        // The black dialog style needs both conditions; with actionBar false the plain dialog
        // style is returned even when upsiTheme is set.
        if (actionBar && upsiTheme) {
            return R.style.AppTheme_Black_Dialog;
        } else {
            return R.style.AppTheme_Dialog;
        }
    }

    public int getThemeRes(boolean actionBar) {

        boolean upsiTheme = this.preferences.getBoolean("upsiTheme", false);
        // Same rule as getDialogThemeRes, but choosing between the two no-action-bar styles.
        if (actionBar && upsiTheme) {
            return R.style.AppTheme_Black_NoActionBar;
        } else {
            return R.style.AppTheme_NoActionBar;
        }
    }

    public String getUpsiUrl() {
        return this.preferences.getString("fi.pelmeza.preference.upsiUrl", null);
    }

    public boolean isNewMessageNotify() {
        return this.preferences.getBoolean("notifications_new_message", true);
    }

    public String getNewMessageRingtone() {
        return this.preferences.getString("notifications_new_message_ringtone", "content://settings/system/notification_sound");
    }

    public boolean isNewMessageVibrate() {
        return this.preferences.getBoolean("notifications_new_message_vibrate", true);
    }

    public boolean isPuttingStats() {
        return this.preferences.getBoolean("pref_game_putting_stats", true);
    }

    /**
     * Removing the key makes getPapiUrl fall back to null.
     */
    public void clearPapiUrl() {
        this.preferences.edit().remove("fi.pelmeza.preference.papiUrl").apply();
    }

    public void clearUpsiUrl() {
        this.preferences.edit().remove("fi.pelmeza.preference.upsiUrl").apply();
    }

    public void setUpsiTheme(boolean upsiTheme) {
        this.preferences.edit().putBoolean("upsiTheme", upsiTheme).apply();
    }

    public boolean isScoresTotal() {
        return this.preferences.getBoolean("pref_scores_total", true);
    }

    public boolean isParRelativeInput() {
        return this.preferences.getBoolean("score_input_pref_par_relative", false);
    }

    public boolean isScoresTotalParRelative() {
        return this.preferences.getBoolean("pref_scores_total_par_relative", true);
    }

    public boolean isRightHandInput() {
        return this.preferences.getBoolean("score_input_pref_right_hand", true);
    }

    public boolean isMetricTemperature() {
        final Locale locale = Locale.getDefault();
        // The locale-derived default applies only when the key is absent; any stored value wins,
        // and any value other than "1" counts as non-metric.
        String unitFormat = this.preferences.getString("pref_unit_format_temp", this.getDefaultUnitFormat(locale));
        return unitFormat.equals("1");
    }

    public boolean isMetricWind() {
        final Locale locale = Locale.getDefault();
        // Shares the locale default with temperature but is stored under its own key, so the two
        // units can differ.
        String unitFormat = this.preferences.getString("pref_unit_format_wind", this.getDefaultUnitFormat(locale));
        return unitFormat.equals("1");
    }
}
