/*
 * Shows the overall rating intro once, and only while RatingUtils reports ratings enabled. A key
 * in a private preferences file shared with other intros tracks whether it was seen. show logs an
 * analytics event, writes the key and starts IntroRatingOverallActivity.
 */
package intro;

import app.common.RatingUtils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroRatingOverallActivity;

/**
 * Intro for overall ratings feature.
 */
public class RatingOverallIntroFeature implements IntroFeature {

    final String prefsName = "NEW_FEATURE_BUFF_SP";
    private final String prefKey = "NF_RATING_OVERALL";

    @Override
    public boolean isEligible(Context context) {
        // With ratings off the intro stays hidden, and because nothing is written it stays
        // eligible for when they are switched on.
        if (!RatingUtils.isRatingEnabled(context)) {
            return false;
        }
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Presence of the key, not its value, decides.
        return !sp.contains(prefKey);
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_rating_overall", null);
        markShown(context);
        context.startActivity(IntroRatingOverallActivity.createIntent(context));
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
        // apply() makes the key readable at once and saves it in the background.
        sp.edit()
                .putBoolean(prefKey, true)
                .apply();
    }
}
