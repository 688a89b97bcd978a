/*
 * Base for intro pagers whose theme follows the saved theme preference and the data repository's
 * active flag. onCreate applies that theme, builds the subclass's fragments, and wires the Next
 * button and page listener. Next moves forward and on the last page calls onFinishAction, which by
 * default just finishes. Back moves backward and finishes from the first page or from a
 * single-page pager. No result is set and nothing is saved in instance state.
 */
package fi.pelmeza.intro;

import app.adapter.FragmentPagerAdapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.prefs.SettingsPrefs;
import fi.pelmeza.BaseProgressActivity;
import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;

public abstract class IntroThemedPagerActivity extends BaseProgressActivity {

    protected ViewPager pager;
    protected Button nextButton;

    @Override
    public void onBackPressed() {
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
        // Set before setContentView so the inflated layout and the slides use the chosen theme.
        setTheme(SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication) getApplicationContext())
                .getDataRepository().isActive()));
        setContentView(R.layout.activity_intro);
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), 1);
        pagerAdapter.setFragments(createFragments());

        pager = findViewById(R.id.pager);

        pager.setAdapter(pagerAdapter);
        // Keeps up to two pages on each side of the current one alive.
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
                    // The last page reads INTRO_DONE and every earlier page CONTINUE; e.g. with
                    // four pages only position 3 shows INTRO_DONE.
                    nextButton.setText(R.string.INTRO_DONE);
                } else {
                    nextButton.setText(R.string.CONTINUE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected int getBgColorResId() {
        // A black theme maps to the premium background and any other theme to the plain one;
        // subclasses use it when building slides.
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
        if (adapter != null && index == adapter.getCount() - 1) {
            onFinishAction();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Not abstract, so subclasses override it only when finishing should do more than close the
     * screen.
     */
    protected void onFinishAction() {
        finish();
    }

    abstract Fragment[] createFragments();

}
