/*
 * Offers the Innova store intro once, only when the full store has been shown, the Innova store
 * has not, and the store is visible; each of these checks reads a UserSession flag.
 */
package intro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;

import fi.pelmeza.intro.IntroInnovaActivity;
import app.prefs.UserSession;

/**
 * Intro for a store feature.
 */
public class InnovaIntroFeature implements IntroFeature {

    @Override
    public boolean isEligible(Context context) {
        return UserSession.getInstance(context).isFullStoreShown()
                && !UserSession.getInstance(context).isInnovaStoreShown()
                && UserSession.getInstance(context).isStoreVisible();
    }

    @Override
    public void show(Context context, ActivityResultLauncher<Intent> launcher) {
        markShown(context);
        // The flag is set before launching, and the context must be an Activity for the cast
        // below; the result comes back to it with request code 23100.
        Intent i = new Intent(context, IntroInnovaActivity.class);
        ((Activity) context).startActivityForResult(i, 23100);
    }

    @Override
    public void onBeforeShow(Context context) {
    }

    @Override
    public void onAfterShow(Context context) {
    }

    @Override
    public void markShown(Context context) {
        UserSession.getInstance(context).setInnovaStoreShown(true);
    }
}
