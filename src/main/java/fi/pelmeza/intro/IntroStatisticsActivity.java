/*
 * Shows three slides about statistics, styled and worded from the saved theme and the data
 * repository's active flag. onCreate sets the theme and records both flags before building the
 * fragments, because createFragments reads them. Next moves forward and, on the last slide,
 * finishes with RESULT_OK and a selected-fragment value of 3. Back moves backward and finishes
 * without a result. Nothing is stored in saved state, so the flags are recomputed from preferences
 * on every creation.
 */
package fi.pelmeza.intro;

import app.adapter.FragmentPagerAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.feed.IntroSlideFragment;
import app.prefs.SettingsPrefs;
import fi.pelmeza.BaseProgressActivity;
import fi.pelmeza.MainActivity;
import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;

public class IntroStatisticsActivity extends BaseProgressActivity {

    private FragmentPagerAdapter pagerAdapter;
    private ViewPager pager;
    private Button nextButton;
    private boolean isDarkTheme;
    private boolean flagFromApp;

    /**
     * Carries no extras; everything the screen needs is read from preferences and the repository
     * in onCreate.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, IntroStatisticsActivity.class);
    }

    @Override
    public void onBackPressed() {
        // Unlike Next on the last page, leaving by back never calls setResult, so the caller gets
        // the default canceled result.
        if (pager.getAdapter() != null && pager.getAdapter().getCount() == 1) {
            finish();
        } else if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the layout inflates with the chosen theme.
        setTheme(SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication) getApplicationContext())
                .getDataRepository().isActive()));
        // Repeats the theme lookup so createFragments can choose between black and pink icons.
        isDarkTheme = SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication) getApplicationContext())
                .getDataRepository().isActive()) == R.style.AppTheme_Black_NoActionBar;
        // Selects the wording of the second slide: BUFF_STATISTICS_OPEN_MENU when true,
        // BUFF_STATISTICS_OPEN when false.
        flagFromApp = ((UpsiApplication) getApplicationContext()).getDataRepository().isActive();
        setContentView(R.layout.activity_intro);
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), 1);
        pagerAdapter.setFragments(createFragments(savedInstanceState));

        pager = findViewById(R.id.pager);

        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(2);

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(this::onNextClicked);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                final PagerAdapter adapter = pager.getAdapter();
                if (adapter != null && position == adapter.getCount() - 1) {
                    // Only the last position gets BUFF_STATISTICS_SHOW; with three slides that is
                    // position 2.
                    nextButton.setText(R.string.BUFF_STATISTICS_SHOW);
                } else {
                    nextButton.setText(R.string.CONTINUE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private int getBgColorResId() {
        // Uses the same lookup as isDarkTheme, so a black theme pairs the black icons with the
        // premium background.
        if (SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication) getApplicationContext())
                .getDataRepository().isActive()) == R.style.AppTheme_Black_NoActionBar) {
            return R.color.intro_background_premium;
        } else return R.color.intro_background;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void onNextClicked(View view) {
        final PagerAdapter adapter = pager.getAdapter();
        int index = pager.getCurrentItem();
        // With three slides, index 2 calls finishWithResult, while indices 0 and 1 advance one
        // page.
        if (adapter != null && index == adapter.getCount() - 1) {
            finishWithResult();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // The value 3 is fixed; this class never sends any other.
        intent.putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, 3);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    Fragment[] createFragments(Bundle savedInstanceState) {
        final int iconRes1;
        final int iconRes2;
        final int iconRes3;
        // One icon set is chosen for all three slides; e.g. a black theme gives the _black
        // drawables 1 to 3.
        if (isDarkTheme) {
            iconRes1 = R.drawable.nfb_statistics_1_black;
            iconRes2 = R.drawable.nfb_statistics_2_black;
            iconRes3 = R.drawable.nfb_statistics_3_black;
        } else {
            iconRes1 = R.drawable.nfb_statistics_1_pink;
            iconRes2 = R.drawable.nfb_statistics_2_pink;
            iconRes3 = R.drawable.nfb_statistics_3_pink;
        }
        // Both arrays share the first and third slides and differ only in the second slide's text.
        return flagFromApp ?
                new Fragment[]{
                        IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_STATISTICS_ALL, iconRes1),
                        IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_STATISTICS_OPEN_MENU, iconRes2),
                        IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_STATISTICS_SEASONS, iconRes3)
                }
                :
                new Fragment[]{
                        IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_STATISTICS_ALL, iconRes1),
                        IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_STATISTICS_OPEN, iconRes2),
                        IntroSlideFragment.newInstance(getBgColorResId(), R.string.BUFF_STATISTICS_SEASONS, iconRes3)
                };
    }
}
