/*
 * Single-slide throw-distance intro whose slide text, button label and destination depend on a
 * blackEnabled flag. The flag comes from the launch intent or, after recreation, from saved state.
 * The action button on the last, and only, slide calls openThrowDistance, which closes this
 * screen. It then opens MeasureThrowActivity when the flag is true, or logs an options-viewed
 * event and opens IAPActivity when it is false. Back closes the screen at once because the page
 * count is 1.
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
import fi.pelmeza.MeasureThrowActivity;
import fi.pelmeza.BaseProgressActivity;
import fi.pelmeza.R;

import app.feed.IntroSlideFragment;

public class IntroMTActivity extends BaseProgressActivity {
	/**
	 * Both keys are built from IntroIAPActivity's class name rather than this class's, so
	 * createIntent, onCreate and onSaveInstanceState must all use these same fields to agree.
	 */
	public static String productExtraKey = IntroIAPActivity.class.getName() + ".EXTRA_PRODUCT";
	public static String blackEnabledExtraKey = IntroIAPActivity.class.getName() + ".EXTRA_BLACK_ENABLED";

	private Button actionButton;
	private boolean blackEnabled;
	private FragmentPagerAdapter pagerAdapter;
	private ViewPager viewPager;

	private void openThrowDistance() {
		// Finishing before starting the next screen keeps this intro off the back stack in both
		// branches.
		finish();
		Intent intent;
		if (blackEnabled) {
			intent = MeasureThrowActivity.newIntent(this);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("iap_source", "buff_throw_distance");
			analytics.logEvent("iap_options_viewed", bundle);

			intent = IAPActivity.createIntent(this);
		}
		startActivity(intent);
	}

	private void onNextClicked(View view) {
		PagerAdapter adapter = viewPager.getAdapter();
		int currentItem = viewPager.getCurrentItem();
		// With one slide, count minus one is 0, so the first press on slide 0 opens the next
		// screen.
		if (adapter != null && currentItem == viewPager.getAdapter().getCount() - 1) {
			openThrowDistance();
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
		}
	}

	public static Intent createIntent(Context context, boolean blackEnabled) {
		// The extra lets onCreate read the flag on a fresh start; without it the flag stays false
		// and the purchase path is taken.
		Intent i = new Intent(context, IntroMTActivity.class);
		i.putExtra(blackEnabledExtraKey, blackEnabled);
		return i;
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
				blackEnabled = extras.getBoolean(blackEnabledExtraKey);
			}
		} else {
			// Restored from the Boolean written in onSaveInstanceState, so recreation keeps the
			// same slide and the same destination.
			blackEnabled = savedInstanceState.getBoolean(blackEnabledExtraKey);
		}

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
				// The label changes only from this listener, on page selection: on the last page
				// it reads measure when the flag is true and shows the order label otherwise, and
				// on other pages it reads OK.
				if (viewPager.getAdapter() != null && position == viewPager.getAdapter().getCount() - 1) {
					if (blackEnabled) {
						actionButton.setText(R.string.BUFF_THROW_DISTANCE_MEASURE);
					} else {
						actionButton.setText(R.string.INTRO_UPSI_BLACK_ORDER);
					}
				} else {
					actionButton.setText(R.string.DIALOG_OK);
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
		// Stored as a Serializable Boolean, which getBoolean in onCreate reads back.
		outState.putSerializable(blackEnabledExtraKey, blackEnabled);
	}

	/**
	 * Both branches give one slide with the same image; only the text differs with the flag.
	 */
	Fragment[] createFragments(@Nullable Bundle savedInstanceState) {
		if (blackEnabled) {
			return new Fragment[]{
				IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.BUFF_THROW_DISTANCE_PREMIUM_ACTIVE,
				                               R.drawable.upsi_black_tdm_example_full_android)
			};
		} else {
			return new Fragment[]{
				IntroSlideFragment.newInstance(R.color.intro_background_premium, R.string.BUFF_THROW_DISTANCE_PREMIUM,
				                               R.drawable.upsi_black_tdm_example_full_android)
			};
		}
	}
}
