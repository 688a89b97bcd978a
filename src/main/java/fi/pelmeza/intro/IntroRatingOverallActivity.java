package fi.pelmeza.intro;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

/**
 * Five-slide intro styled through getBgColorResId. It reads no extras.
 */
public class IntroRatingOverallActivity extends IntroThemedPagerActivity {

    public static Intent createIntent(Context context) {
        Intent purchaseOfferIntent = new Intent(context, IntroRatingOverallActivity.class);
        return purchaseOfferIntent;
    }

    @Override
    Fragment[] createFragments() {
        // Array order is page order. The text resources are not in ascending order, so keep each
        // pair at its index when editing.
        Fragment[] fragmentsToReturn = new Fragment[5];

        fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                getBgColorResId(),
                2131886227,2131231728);

        fragmentsToReturn[1] = IntroSlideFragment.newInstance(getBgColorResId(),
                2131886230,2131231789);

        fragmentsToReturn[2] = IntroSlideFragment.newInstance(getBgColorResId(),
                2131886229,2131231731);

        fragmentsToReturn[3] = IntroSlideFragment.newInstance(getBgColorResId(),
                2131886228,2131231730);

        fragmentsToReturn[4] = IntroSlideFragment.newInstance(getBgColorResId(),
                2131886231,2131231729);

        return fragmentsToReturn;
    }
}
