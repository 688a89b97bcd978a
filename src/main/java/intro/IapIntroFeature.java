/*
 * Offers the purchase intro once. It is eligible while UserSession's black-shown flag is unset and
 * the billing repository reports some access. show logs an analytics event, sets that flag and
 * then starts IntroIAPActivity, so the flag is written before the activity starts.
 */
package intro;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import billing.BillingManager;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroIAPActivity;
import app.prefs.UserSession;

/**
 * Intro for IAP (In-App Purchases).
 */
public class IapIntroFeature implements IntroFeature {

    @Override
    public boolean isEligible(Context context) {
        // The cast requires the application object to be an UpsiApplication.
        BillingManager dataRep = ((UpsiApplication) context.getApplicationContext()).getDataRepository();
        return !UserSession.getInstance(context).isBlackShown()
                && dataRep.hasAnyAccess();
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_upsiblack", null);
        markShown(context);
        context.startActivity(IntroIAPActivity.createIntent(context));
    }

    @Override
    public void onBeforeShow(Context context) {
    }

    @Override
    public void onAfterShow(Context context) {
    }

    @Override
    public void markShown(Context context) {
        UserSession.getInstance(context).setBlackShown(true);
    }
}
