/*
 * Shows the putting stats intro once, and only while ScoreStatsUtil reports putting stats as
 * shown. A key in a private preferences file shared with other intros records that it was seen.
 * show logs an event, writes the key and starts the intro activity with the repository's isActive
 * value.
 */
package intro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;

import app.common.ScoreStatsUtil;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroPuttingStatsActivity;

/**
 * Intro for putting stats feature.
 */
public class PuttingStatsIntroFeature implements IntroFeature {

    final String prefsName = "NEW_FEATURE_BUFF_SP";
    private final String prefKey = "NF_PUTTING_STATS";

    @Override
    public boolean isEligible(Context context) {
        // Returns before the preferences are opened, so the intro waits until putting stats are
        // on, however long the key has been missing.
        if (!ScoreStatsUtil.isPuttingStatsShown(context)) {
            return false;
        }
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The key's presence alone marks the intro as seen.
        return !sp.contains(prefKey);
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_putting_stats", null);
        markShown(context);
        // isActive is taken from the data repository at launch time and passed into the intro
        // intent.
        context.startActivity(
                IntroPuttingStatsActivity.createIntent(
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
        sp.edit()
                .putBoolean(prefKey, true)
                .apply();
    }
}
