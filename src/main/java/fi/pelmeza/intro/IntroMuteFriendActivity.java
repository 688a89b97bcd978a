/*
 * Runs a two-slide intro pager with one button that moves forward and closes the screen from the
 * last slide. onCreate applies the theme picked from settings and the data repository's active
 * flag, builds the slides, and then wires the pager and the button. The click handler, the page
 * listener and the back handler all compare the pager's current index with the adapter count, so
 * the close point and the button label stay tied to the last slide.
 */
package fi.pelmeza.intro;

import app.adapter.FragmentPagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.feed.IntroSlideFragment;
import app.prefs.SettingsPrefs;
import fi.pelmeza.BaseProgressActivity;
import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;

public class IntroMuteFriendActivity extends BaseProgressActivity {

    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private Button nextButton;

    private void close() {
        finish();
    }

    /**
     * Repeats the theme lookup from onCreate and returns the premium background only when that
     * lookup yields the black no-action-bar style. Any other theme gets the regular intro
     * background, so a change to the theme rule has to be made in both places.
     */
    private int getBgColorResId() {
        UpsiApplication upsiApplication = (UpsiApplication)getApplicationContext();
        if (SettingsPrefs.getInstance(this).getThemeRes(
                upsiApplication.getDataRepository().isActive()) == R.style.AppTheme_Black_NoActionBar) {
            return R.color.intro_background_premium;
        } else {
            return R.color.intro_background;
        }
    }

    private void onNextClicked(View v) {
        // With two slides, index 1 equals 2-1 and closes the screen, while index 0 advances to 1.
        // A null adapter fails the check, so the pager is only asked to advance.
        if (pager.getAdapter() != null &&
                pager.getCurrentItem() == pager.getAdapter().getCount()-1) {
            close();
        } else {
            pager.setCurrentItem(pager.getCurrentItem()+1);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, IntroMuteFriendActivity.class);
    }


    @Override
    public void onBackPressed() {
        // A one-slide pager finishes at once. Otherwise back steps one slide left, for example
        // from 1 to 0, and finishes only from index 0.
        if (pager.getAdapter() != null && pager.getAdapter().getCount() == 1) {
            finish();
        } else if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem()-1);
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UpsiApplication upsiApplication = (UpsiApplication)getApplicationContext();
        // The theme is set before setContentView so that the inflated layout uses it.
        setTheme(SettingsPrefs.getInstance(this).getThemeRes(
                upsiApplication.getDataRepository().isActive()));
        setContentView(R.layout.activity_intro);

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        pagerAdapter.setFragments(createFragments(savedInstanceState));


        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(2);

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(v -> onNextClicked(v));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Shows the done label on the last slide and continue on every other slide.
                // ViewPager does not report the initial page here, so the button keeps its layout
                // text until the first page change.
                if (pager.getAdapter() != null && i == pager.getAdapter().getCount()-1) {
                    nextButton.setText(R.string.INTRO_DONE);
                } else {
                    nextButton.setText(R.string.CONTINUE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    Fragment[] createFragments(Bundle savedInstanceState) {
        // The array length fixes the page count that the button and back logic depend on. Both
        // slides share one background and differ only in text and image.
        Fragment[] fragmentsToReturn = new Fragment[2];

        fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                getBgColorResId(),
                R.string.BUFF_MUTE_FRIEND_HIDE,R.drawable.nfb_mute_friend);

        fragmentsToReturn[1] = IntroSlideFragment.newInstance(
                getBgColorResId(),
                R.string.BUFF_MUTE_FRIEND_UNMUTE,R.drawable.nfb_mute_friend_two);



        return fragmentsToReturn;
    }
}
