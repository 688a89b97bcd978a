/*
 * Course map intro built on the black-option base, with five slides whose fourth slide's text
 * depends on blackEnabled. When blackEnabled is false, finishing also logs an in-app purchase view
 * and opens IAPActivity.
 */
package fi.pelmeza.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;
import fi.pelmeza.IAPActivity;
import fi.pelmeza.R;

public class IntroVirtualMapActivity extends IntroBlackOptionActivity {

    /**
     * The flag goes under the base class's key, where onCreate reads it on first launch before
     * building the slides.
     */
    public static Intent createIntent(Context context, boolean blackEnabled) {
        return new Intent(context, IntroVirtualMapActivity.class).
                putExtra(blackEnabledExtra, blackEnabled);
    }

    @Override
    public void onFinishAction() {
        // finish() does not end this method, so the activity still serves as context for the event
        // and the startActivity call below.
        finish();
        // When blackEnabled is true, finishing only closes the screen; when false, the purchase
        // screen follows.
        if (!blackEnabled) {
            // The bundle gives buff_course_map as the source of the purchase screen and is sent
            // with the iap_options_viewed event.
            Bundle bundle = new Bundle();
            bundle.putString("iap_source", "buff_course_map");
            analytics.logEvent("iap_options_viewed", bundle);
            startActivity(IAPActivity.createIntent(IntroVirtualMapActivity.this));
        }
    }

    @Override
    Fragment[] createFragments() {
        // Both arrays hold five slides and differ only in the fourth slide's text. That slide
        // passes a fixed first argument instead of getBgColorResId(). With an offscreen limit of 2,
        // the last two slides are released while the first is shown.
        if (blackEnabled) {
            return new Fragment[] {
                    IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_COURSE_MAP_OVERVIEW, R.drawable.nfb_virutal_map_1),
                    IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_COURSE_MAP_POSITION, R.drawable.nfb_virutal_map_2),
                    IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_COURSE_MAP_DISTANCE, R.drawable.nfb_virutal_map_3),
                    IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.BUFF_COURSE_MAP_PREMIUM_ACTIVE, R.drawable.nfb_virutal_map_4),
                    IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_COURSE_MAP_OPEN, R.drawable.nfb_virutal_map_5)
            };
        } else {
            // Reached when the intent carried false or no extras, since blackEnabled then keeps
            // its default of false.
            return new Fragment[] {
                    IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_COURSE_MAP_OVERVIEW, R.drawable.nfb_virutal_map_1),
                    IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_COURSE_MAP_POSITION, R.drawable.nfb_virutal_map_2),
                    IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_COURSE_MAP_DISTANCE, R.drawable.nfb_virutal_map_3),
                    IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.BUFF_COURSE_MAP_PREMIUM, R.drawable.nfb_virutal_map_4),
                    IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_COURSE_MAP_OPEN, R.drawable.nfb_virutal_map_5)
            };
        }
    }
}
