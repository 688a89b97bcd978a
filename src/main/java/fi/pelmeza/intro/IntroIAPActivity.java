/*
 * Four-slide premium intro shown in a ViewPager with one action button. The button moves forward
 * one slide; on the last slide it closes this screen and opens IAPActivity. Back steps one slide
 * back, or closes the screen on the first slide. A page-change listener shows the order label on
 * the last slide and the OK label elsewhere, so both the label and the navigation key off
 * getCount() - 1.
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

public class IntroIAPActivity extends BaseProgressActivity {
	/**
	 * Both strings come from this class's name, so they stay apart from keys that other classes
	 * build from their own names.
	 */
	public static String iapExtraKey = IntroIAPActivity.class.getName() + ".EXTRA";
	public static String iapClassName = IntroIAPActivity.class.getName();

	private Button actionButton;
	private FragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private void openIap() {
		// Finishing first keeps this intro off the back stack, so going back from the purchase
		// screen does not return here.
		finish();
		startActivity(IAPActivity.createIntent(this));
	}

	private void onNextClicked(View view) {
		final PagerAdapter adapter = viewPager.getAdapter();
		int currentItem = viewPager.getCurrentItem();
		// With four slides the last index is 3: on slide 3 the purchase screen opens, and on slide
		// 1 the pager moves to slide 2. A null adapter falls through to the advancing branch.
		if (adapter != null && currentItem == viewPager.getAdapter().getCount() - 1) {
			openIap();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, IntroIAPActivity.class);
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

		// Only the visible slide is resumed; the neighbouring slides stay created but not resumed.
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
		pagerAdapter.setFragments(createFragments(savedInstanceState));

		viewPager = findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		// Two pages are kept on each side, so with four slides all of them stay alive while slide
		// 1 or 2 is shown.
		viewPager.setOffscreenPageLimit(2);

		actionButton = findViewById(R.id.action);
		// The label changes only when the listener below reports a page selection.
		actionButton.setOnClickListener(this::onNextClicked);

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (viewPager.getAdapter() != null && position == viewPager.getAdapter().getCount() - 1) {
					actionButton.setText(R.string.INTRO_UPSI_BLACK_ORDER);
				} else {
					actionButton.setText(R.string.DIALOG_OK);
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * savedInstanceState is not read; every creation builds the same four slides.
	 */
	Fragment[] createFragments(@Nullable Bundle savedInstanceState) {
		return new Fragment[]{
			IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.INTRO_UPSI_BLACK_1,
			                               R.drawable.upsi_black_android_feed_fi),
			IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.INTRO_UPSI_BLACK_2,
			                               R.drawable.new_store_part_noshadow),
			IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.INTRO_UPSI_BLACK_3,
			                               R.drawable.new_top_part_noshadow),
			IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.INTRO_UPSI_BLACK_4,
			                               R.drawable.upsi_black_android_europe_map)
		};
	}
}
