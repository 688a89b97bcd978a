/*
 * Shows the virtual course map intro once, gated by MarkerFactory's virtual map setting. A key in
 * a private preferences file shared with other intro features records that it was seen. show logs
 * an analytics event, writes the key and starts IntroVirtualMapActivity with the repository's
 * isActive value.
 */
package intro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;

import app.common.MarkerFactory;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroVirtualMapActivity;

/**
 * Intro for the virtual course map.
 */
public class VirtualMapIntroFeature implements IntroFeature {

    private final String prefsName = "NEW_FEATURE_BUFF_SP";

    private final String prefKey = "NF_COURSE_MAP";

    @Override
    public boolean isEligible(Context context) {
        // The map must be switched on for the user before its intro is offered.
        if (!MarkerFactory.isVirtualMapEnabled(context)) {
            // Nothing is written on this path, so the intro stays pending until the map is
            // enabled.
            return false;
        }
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Only presence of the key is checked; its stored value is ignored.
        return !sp.contains(prefKey);
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_course_map", null);
        markShown(context);
        // isActive is read at launch and passed into the intro intent.
        context.startActivity(
                IntroVirtualMapActivity.createIntent(
                        context,
                        ((UpsiApplication) context.getApplicationContext())
                                .getDataRepository().isActive()));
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
        // apply() makes the key visible to reads at once while the save to disk runs in the
        // background.
        sp.edit()
                .putBoolean(prefKey, true)
                .apply();
    }
}
