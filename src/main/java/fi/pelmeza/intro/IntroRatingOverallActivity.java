/*
 * Defines a five-slide intro that can be started through createIntent. Each slide asks
 * getBgColorResId for its background colour.
 */
package fi.pelmeza.intro;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

import fi.pelmeza.R;

/**
 * Five-slide intro styled through getBgColorResId. It reads no extras.
 */
public class IntroRatingOverallActivity extends IntroThemedPagerActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, IntroRatingOverallActivity.class);
    }

    @Override
    Fragment[] createFragments() {
        // getBgColorResId is called once per slide, so all five slides get the colour that the
        // parent resolves at build time. The array length of five sets the page count.
        Fragment[] fragmentsToReturn = new Fragment[5];

        fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                getBgColorResId(),
                R.string.BUFF_RATING_NUMBER,R.drawable.nfb_rating_overall_number);

        fragmentsToReturn[1] = IntroSlideFragment.newInstance(getBgColorResId(),
                R.string.BUFF_RATING_BADGE,R.drawable.rating_badge_b3);

        fragmentsToReturn[2] = IntroSlideFragment.newInstance(getBgColorResId(),
                R.string.BUFF_RATING_TOGGLE,R.drawable.nfb_rating_overall_toggle);

        fragmentsToReturn[3] = IntroSlideFragment.newInstance(getBgColorResId(),
                R.string.BUFF_RATING_STATS,R.drawable.nfb_rating_overall_stats);

        fragmentsToReturn[4] = IntroSlideFragment.newInstance(getBgColorResId(),
                R.string.BUFF_RATING_RANKING,R.drawable.nfb_rating_overall_ranking);

        return fragmentsToReturn;
    }
}
