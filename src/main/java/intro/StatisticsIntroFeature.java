/*
 * Offers the statistics intro once to users with some billing access. Eligibility needs a key
 * missing from a preferences file shared with other intros and hasAnyAccess true. show logs an
 * event, writes the key and launches IntroStatisticsActivity through the caller's result launcher.
 */
package intro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;

import billing.BillingManager;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroStatisticsActivity;

/**
 * Intro for statistics feature.
 */
public class StatisticsIntroFeature implements IntroFeature {

    private final String prefsName = "NEW_FEATURE_BUFF_SP";

    private final String prefKey = "NF_STATISTICS";

    @Override
    public boolean isEligible(Context context) {
        BillingManager dataRep = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The key check comes first, so billing access is only queried until the intro has been
        // marked.
        return !sp.contains(prefKey) && dataRep.hasAnyAccess();
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("buff_statistics_1strelease", null);
        markShown(context);
        // Launching through the given ActivityResultLauncher delivers the intro's result to
        // whatever callback the caller registered with it; the launcher must not be null here.
        launcher.launch(IntroStatisticsActivity.createIntent(context));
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
