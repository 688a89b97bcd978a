/*
 * Offers the private game intro once to users with some billing access. Eligibility needs a key
 * missing from a preferences file shared with other intros and hasAnyAccess true. show logs an
 * event, writes the key and starts the intro activity with the repository's isActive value in its
 * intent.
 */
package intro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.activity.result.ActivityResultLauncher;

import billing.BillingManager;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroPrivateGameActivity;

/**
 * Intro for private game feature.
 */
public class PrivateGameIntroFeature implements IntroFeature {

    private final String prefsName = "NEW_FEATURE_BUFF_SP";

    private final String prefKey = "NF_PRIVATE_GAME";

    @Override
    public boolean isEligible(Context context) {
        BillingManager dataRep = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
        final SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Both conditions must hold; once the key exists, access no longer matters, and the key
        // check runs first so hasAnyAccess is skipped after that.
        return !sp.contains(prefKey) && dataRep.hasAnyAccess();
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_private_game", null);
        markShown(context);
        // isActive is read from the repository at launch and handed to the intro activity's
        // intent.
        context.startActivity(
                IntroPrivateGameActivity.createIntent(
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
        // Writing through apply() makes the key visible to reads at once, before the disk write
        // completes.
        sp.edit()
                .putBoolean(prefKey, true)
                .apply();
    }
}
