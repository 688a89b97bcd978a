/*
 * Two-slide location intro in a ViewPager whose background follows the app theme. onCreate applies
 * the theme from SettingsPrefs, builds the slides with a background colour matched to that theme,
 * and wires one action button that steps forward and, on the last slide, just closes the screen.
 * Back steps one slide back or closes on the first slide. A page-change listener shows the done
 * label on the last slide and the continue label elsewhere.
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

import fi.pelmeza.BaseProgressActivity;
import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;

import app.feed.IntroSlideFragment;
import app.prefs.SettingsPrefs;

public class IntroLocationActivity extends BaseProgressActivity {
	private Button actionButton;
	private FragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private void closeFlow() {
		finish();
	}

	private int getThemeRes() {
		// Uses the same lookup as the theme set in onCreate: the black theme gets the premium
		// background colour and any other theme gets the regular one, so the slides match the
		// window.
		if (SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive()) == R.style.AppTheme_Black_NoActionBar) {
			return R.color.intro_background_premium;
		}
		return R.color.intro_background;
	}

	private void onNextClicked(View view) {
		final PagerAdapter adapter = viewPager.getAdapter();
		int currentItem = viewPager.getCurrentItem();
		// With two slides the last index is 1: Next on slide 1 closes the flow, and on slide 0 it
		// moves to slide 1.
		if (adapter != null && currentItem == adapter.getCount() - 1) {
			closeFlow();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, IntroLocationActivity.class);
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
		SettingsPrefs prefs = SettingsPrefs.getInstance(this);
		// Set after super.onCreate but before setContentView, because views inflated afterwards
		// take this theme; setting it after inflation would leave the layout in the earlier theme.
		setTheme(prefs.getThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));

		setContentView(R.layout.activity_intro);

		// Only the visible slide is resumed, and with two slides the offscreen limit of 2 keeps
		// both alive.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		pagerAdapter.setFragments(createFragments(savedInstanceState));

		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOffscreenPageLimit(2);

		actionButton = findViewById(R.id.action);
		actionButton.setOnClickListener(this::onNextClicked);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				PagerAdapter adapter = viewPager.getAdapter();
				if (adapter != null && position == adapter.getCount() - 1) {
					actionButton.setText(R.string.INTRO_DONE);
				} else {
					actionButton.setText(R.string.CONTINUE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * getThemeRes runs once per slide, so each slide reads the current preference.
	 * savedInstanceState is not read.
	 */
	Fragment[] createFragments(@Nullable Bundle savedInstanceState) {
		return new Fragment[]{
			IntroSlideFragment.newInstance(getThemeRes(), R.string.BUFF_LOCATION_NEARBY,
			                               R.drawable.nfb_location_activity_1),
			IntroSlideFragment.newInstance(getThemeRes(), R.string.BUFF_LOCATION_USE,
			                               R.drawable.nfb_location_activity_2)
		};
	}
}
