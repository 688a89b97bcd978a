package intro;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.intro.IntroStoreActivity;
import app.prefs.UserSession;

/**
 * Intro for the store. The store brand intros wait until this one has been seen.
 */
public class StoreIntroFeature implements IntroFeature {

    /**
     * Offered once, and only while the store is visible to the user.
     */
    @Override
    public boolean isEligible(Context context) {
        return !UserSession.getInstance(context).isFullStoreShown()
                && UserSession.getInstance(context).isStoreVisible();
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        ((UpsiApplication) context.getApplicationContext())
                .getAnalytics().logEvent("nfbuff_store", null);
        // Marked before launching, so the intro is offered only once.
        markShown(context);
        // Started through the launcher: the intro's result selects the store tab.
        launcher.launch(new Intent(context, IntroStoreActivity.class));
    }

    @Override
    public void onBeforeShow(Context context) {
    }

    @Override
    public void onAfterShow(Context context) {
    }

    @Override
    public void markShown(Context context) {
        UserSession.getInstance(context).setFullStoreShown(true);
    }
}
