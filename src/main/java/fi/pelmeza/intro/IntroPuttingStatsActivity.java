/*
 * Sets the slides for a three-page intro and decides what finishing does, both based on the
 * inherited blackEnabled flag. Finishing always closes the screen. When the flag is false, it also
 * logs an analytics event with this screen's source and opens the purchase screen.
 */
package fi.pelmeza.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;
import fi.pelmeza.IAPActivity;
import fi.pelmeza.R;

public class IntroPuttingStatsActivity extends IntroBlackOptionActivity {

    @Override
    public void onFinishAction() {
        finish();

        if (!blackEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("iap_source", "buff_putting_stats");
            analytics.logEvent("iap_options_viewed", bundle);
            startActivity(IAPActivity.createIntent(this));
        }
    }

    public static Intent createIntent(Context context, boolean blackEnabled) {
        Intent purchaseOfferIntent = new Intent(context, IntroPuttingStatsActivity.class);
        // Uses the parent's extra key, so the value lands where the parent looks for it.
        purchaseOfferIntent.putExtra(IntroBlackOptionActivity.blackEnabledExtra,blackEnabled);
        return purchaseOfferIntent;
    }

    @Override
    Fragment[] createFragments() {
        // The first two slides are fixed. Only the third slide's text changes, with the active
        // variant shown when blackEnabled is true.
        Fragment[] fragmentsToReturn = new Fragment[3];

        fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                R.color.intro_background_premium,
                R.string.BUFF_PUTTING_STATS_RECORD,R.drawable.nfb_putting_stats_1);

        fragmentsToReturn[1] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                R.string.BUFF_PUTTING_STATS_FOLLOW,R.drawable.nfb_putting_stats_2);

        if (blackEnabled) {
            fragmentsToReturn[2] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_PUTTING_STATS_PREMIUM_ACTIVE,R.drawable.buff_putting_stats);
        } else {
            fragmentsToReturn[2] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_PUTTING_STATS_PREMIUM,R.drawable.buff_putting_stats);
        }

        return fragmentsToReturn;
    }
}
