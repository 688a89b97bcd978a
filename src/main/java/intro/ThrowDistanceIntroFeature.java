/*
 * Offers the throw distance intro once to users with some billing access. It is eligible while
 * UserSession's throw distance flag is unset and hasAnyAccess is true. show logs an event, sets
 * the flag and starts IntroMTActivity with the repository's isActive value in its intent.
 */
package intro;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import billing.BillingManager;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroMTActivity;
import app.prefs.UserSession;

/**
 * Intro for throw distance feature.
 */
public class ThrowDistanceIntroFeature implements IntroFeature {

    @Override
    public boolean isEligible(Context context) {
        BillingManager dataRep = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
        // && short-circuits, so hasAnyAccess is called only while the flag is unset.
        return !UserSession.getInstance(context).isMtShown()
                && dataRep.hasAnyAccess();
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_throwdistance", null);
        // Setting the flag before the launch keeps the intro from being offered again even if the
        // activity is closed at once.
        markShown(context);
        context.startActivity(
                IntroMTActivity.createIntent(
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
        UserSession.getInstance(context).setMtShown(true);
    }
}
