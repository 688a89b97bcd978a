package fi.pelmeza.intro;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

import fi.pelmeza.R;

public class IntroFairwayRoutePointsActivity extends IntroThemedPagerActivity {
	public static Intent createIntent(Context context) {
		return new Intent(context, IntroFairwayRoutePointsActivity.class);
	}

	/**
	 * Two slides, shown in array order. Both take the theme from getBgColorResId() so they match the
	 * pager's theme.
	 */
	@Override
	Fragment[] createFragments() {
		return new Fragment[]{
			IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_ROUTE_POINTS_MARK,
			                               R.drawable.nfb_route_point_buttons_1),
			IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_ROUTE_POINTS_BUTTONS,
			                               R.drawable.nfb_route_point_buttons_2)
		};
	}
}
