package fi.pelmeza.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;
import fi.pelmeza.IAPActivity;

/**
 * Three-slide intro. Finishing opens the purchase screen only when blackEnabled is false.
 */
public class IntroPuttingStatsActivity extends IntroBlackOptionActivity {

    @Override
    public void onFinishAction() {
        // finish() does not return early, so the analytics event and the purchase screen still
        // follow it.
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
        // Keyed with IntroBlackOptionActivity.blackEnabledExtra rather than with a key of this
        // class.
        purchaseOfferIntent.putExtra(IntroBlackOptionActivity.blackEnabledExtra,blackEnabled);
        return purchaseOfferIntent;
    }

    @Override
    Fragment[] createFragments() {
        Fragment[] fragmentsToReturn = new Fragment[3];

        fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                2131099660,
                2131886223,2131231726);

        fragmentsToReturn[1] = IntroSlideFragment.newInstance(2131099660,
                2131886224,2131231727);

        // Only the last slide's text depends on blackEnabled. Its image is the same either way.
        if (blackEnabled) {
            fragmentsToReturn[2] = IntroSlideFragment.newInstance(2131099660,
                    2131886226,2131231463);
        } else {
            fragmentsToReturn[2] = IntroSlideFragment.newInstance(2131099660,
                    2131886225,2131231463);
        }

        return fragmentsToReturn;
    }
}
