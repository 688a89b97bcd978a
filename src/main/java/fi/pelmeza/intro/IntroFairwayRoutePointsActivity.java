package fi.pelmeza.intro;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

public class IntroFairwayRoutePointsActivity extends IntroThemedPagerActivity {
	public static Intent createIntent(Context context) {
		Intent i = new Intent(context, IntroFairwayRoutePointsActivity.class);
		return i;
	}

	/**
	 * Two slides, shown in array order. Both take the theme from getBgColorResId() so they match the
	 * pager's theme.
	 */
	@Override
	Fragment[] createFragments() {
		Fragment[] fragments = {
			IntroSlideFragment.newInstance(getBgColorResId(), 2131886205,
			                               2131231732),
			IntroSlideFragment.newInstance(getBgColorResId(), 2131886204,
			                               2131231733)
		};
		return fragments;
	}
}
