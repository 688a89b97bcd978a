/*
 * Shows the fairway route points intro once. A key in a private preferences file shared with other
 * intro features marks it as seen. show logs an analytics event, stores the key and then starts
 * IntroFairwayRoutePointsActivity.
 */
package intro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroFairwayRoutePointsActivity;

/**
 * Intro for route points feature.
 */
public class RoutePointsIntroFeature implements IntroFeature {

    final String prefsName = "NEW_FEATURE_BUFF_SP";
    private final String prefKey = "NF_ROUTE_POINTS";

    @Override
    public boolean isEligible(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Only presence is tested, so a stored false would still count as shown.
        return !sp.contains(prefKey);
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_fairwayroutepoint", null);
        markShown(context);
        context.startActivity(IntroFairwayRoutePointsActivity.createIntent(context));
    }

    @Override
    public void onBeforeShow(Context context) {
    }

    @Override
    public void onAfterShow(Context context) {
    }

    @Override
    public void markShown(Context context) {
        // The in-memory preferences change at once under apply(), so a repeated eligibility check
        // fails even before the disk write ends.
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        sp.edit()
                .putBoolean(prefKey, true)
                .apply();
    }
}
