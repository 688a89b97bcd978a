/*
 * Shows the location activity intro once. Whether it was seen is tracked by the presence of a key
 * in a private preferences file that other intro features also use. show logs an analytics event,
 * writes the key and then starts the intro activity.
 */
package intro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroLocationActivity;

/**
 * Intro for location activity feature.
 */
public class LocationIntroFeature implements IntroFeature {

    private final String prefsName = "NEW_FEATURE_BUFF_SP";

    private final String prefKey = "NF_LOCATION_ACTIVITY";

    @Override
    public boolean isEligible(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Only the key's presence matters, so even a stored false would count as shown.
        return !sp.contains(prefKey);
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_location_activity", null);
        markShown(context);
        context.startActivity(IntroLocationActivity.createIntent(context));
    }

    @Override
    public void onBeforeShow(Context context) {
    }

    @Override
    public void onAfterShow(Context context) {
    }

    @Override
    public void markShown(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate isEligible already returns false.
        sp.edit()
                .putBoolean(prefKey, true)
                .apply();
    }
}
