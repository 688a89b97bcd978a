/*
 * Offers the Match Play intro once to users with some billing access. It is eligible while
 * UserSession's Match Play flag is unset and hasAnyAccess is true. show logs an event, sets the
 * flag and starts IntroMPActivity with the repository's isActive value in its intent.
 */
package intro;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import billing.BillingManager;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroMPActivity;
import app.prefs.UserSession;

/**
 * Intro for Match Play feature.
 */
public class MatchPlayIntroFeature implements IntroFeature {

    @Override
    public boolean isEligible(Context context) {
        BillingManager dataRep = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
        // Short-circuit evaluation means hasAnyAccess is only queried while the flag is still
        // unset.
        return !UserSession.getInstance(context).isMpShown()
                && dataRep.hasAnyAccess();
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_matchplay", null);
        // Marking before starting means the intro is not offered again even if the user leaves it
        // at once.
        markShown(context);
        context.startActivity(
                IntroMPActivity.createIntent(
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
        UserSession.getInstance(context).setMpShown(true);
    }
}
