/*
 * Offers the Prodigy store intro once, only when the full store has been shown, the Prodigy store
 * has not, and the store is visible.
 */
package intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import fi.pelmeza.intro.IntroProdigyActivity;
import app.prefs.UserSession;

/**
 * Intro for a store feature.
 */
public class ProdigyIntroFeature implements IntroFeature {

    @Override
    public boolean isEligible(Context context) {
        return UserSession.getInstance(context).isFullStoreShown()
                && !UserSession.getInstance(context).isProdigyStoreShown()
                && UserSession.getInstance(context).isStoreVisible();
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        // Here the flag is set only after startActivityForResult returns, so an exception from the
        // launch leaves the intro eligible. The context must be an Activity, and the result comes
        // back with request code 23100.
        Intent i = new Intent(context, IntroProdigyActivity.class);
        ((Activity) context).startActivityForResult(i, 23100);
        markShown(context);
    }

    @Override
    public void onBeforeShow(Context context) {
    }

    @Override
    public void onAfterShow(Context context) {
    }

    @Override
    public void markShown(Context context) {
        UserSession.getInstance(context).setProdigyStoreShown(true);
    }
}
