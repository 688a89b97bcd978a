/*
 * Single-slide match-play intro whose text and exit depend on a blackEnabled flag. The flag comes
 * from the launch intent or, after recreation, from saved state. With only one slide, the first
 * press of the action button is already on the last page and calls finishFlow. finishFlow closes
 * the screen and, only when the flag is false, logs an options-viewed event and opens IAPActivity.
 * Back closes the screen at once because the page count is 1.
 */
package fi.pelmeza.intro;

import app.adapter.FragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fi.pelmeza.IAPActivity;
import fi.pelmeza.BaseProgressActivity;
import fi.pelmeza.R;

import app.feed.IntroSlideFragment;

public class IntroMPActivity extends BaseProgressActivity {
	/**
	 * blackEnabledExtraKey carries the flag in both the launch intent and the saved-state bundle.
	 */
	public static String productExtraKey = IntroMPActivity.class.getName() + ".EXTRA_PRODUCT";
	public static String blackEnabledExtraKey = IntroMPActivity.class.getName() + ".EXTRA_BLACK_ENABLED";

	/**
	 * Stays false when the intent has no extras, which leads to the purchase path.
	 */
	private boolean blackEnabled;

	private Button actionButton;
	private FragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private void finishFlow() {
		// finish comes first so that the intro is off the back stack when IAPActivity opens.
		finish();
		if (!blackEnabled) {
			Bundle bundle = new Bundle();
			bundle.putString("source", "buff_match_play");
			analytics.logEvent("iap_options_viewed", bundle);

			startActivity(IAPActivity.createIntent(this));
		}
	}

	private void onNextClicked(View view) {
		final PagerAdapter adapter = viewPager.getAdapter();
		int currentItem = viewPager.getCurrentItem();
		if (adapter != null && currentItem == viewPager.getAdapter().getCount() - 1) {
			finishFlow();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
	}

	public static Intent createIntent(Context context, boolean blackEnabled) {
		Intent i = new Intent(context, IntroMPActivity.class);
		i.putExtra(blackEnabledExtraKey, blackEnabled);
		return i;
	}

	Fragment[] createFragments(@Nullable Bundle savedInstanceState) {
		if (blackEnabled) {
			return new Fragment[]{
				IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.BUFF_MATCH_PLAY_PREMIUM_ACTIVE,
				                               R.drawable.game_modes)
			};
		} else {
			return new Fragment[]{
				IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.BUFF_MATCH_PLAY_PREMIUM,
				                               R.drawable.game_modes)
			};
		}
	}

	@Override
	public void onBackPressed() {
		if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount() == 1) {
			finish();
		} else if (viewPager.getCurrentItem() != 0) {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		} else {
			finish();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);

		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// A missing key reads as false.
				blackEnabled = extras.getBoolean(blackEnabledExtraKey);
			}
		} else {
			// Restored from the Boolean written in onSaveInstanceState, so recreation keeps the
			// same slide and the same exit.
			blackEnabled = savedInstanceState.getBoolean(blackEnabledExtraKey);
		}

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		pagerAdapter.setFragments(createFragments(savedInstanceState));

		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(2);

		actionButton = findViewById(R.id.action);
		actionButton.setOnClickListener(this::onNextClicked);
		// Set only here because the single slide never changes page: OK when the flag is true, the
		// order label otherwise.
		if (blackEnabled) {
			actionButton.setText(R.string.DIALOG_OK);
		} else {
			actionButton.setText(R.string.INTRO_UPSI_BLACK_ORDER);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// putSerializable stores a Boolean, which getBoolean in onCreate reads back.
		outState.putSerializable(blackEnabledExtraKey, blackEnabled);
	}
}
