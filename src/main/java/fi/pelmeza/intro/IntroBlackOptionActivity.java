/*
 * Base for intro slide screens that always use the black theme and change the last page's button
 * text according to a black-enabled flag. onCreate reads that flag from saved state or the
 * launching intent, then asks the subclass for its fragments, so subclasses can pick slides by the
 * flag. The Next button and the back key move through the pager one page at a time. Next on the
 * last page hands over to the subclass's onFinishAction, and back on the first page finishes.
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

public abstract class IntroBlackOptionActivity extends BaseProgressActivity {

    /**
     * The same key is used for the intent extra and for the saved-state entry, so the flag keeps
     * one name across launch and recreation.
     */
    public static String blackEnabledExtra = IntroBlackOptionActivity.class.getName() + ".EXTRA_BLACK_ENABLED";

    protected ViewPager pager;
    protected Button nextButton;
    public boolean themeMode;
    public boolean blackEnabled;

    @Override
    public void onBackPressed() {
        // A single-page pager finishes at once; otherwise back moves one page left, e.g. from page
        // 2 to page 1, and finishes only from page 0.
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
        // Set before setContentView so the layout inflates with the black theme; this does not
        // consult the saved theme preference that getBgColorResId checks.
        setTheme(R.style.AppTheme_Black_NoActionBar);
        setContentView(R.layout.activity_intro);
        themeMode = SettingsPrefs.getInstance(this).isMetricWind();
        // Restored state takes precedence over the launching intent's extras
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                blackEnabled = bundle.getBoolean(blackEnabledExtra);
            }
        } else {
            blackEnabled = savedInstanceState.getBoolean(blackEnabledExtra);
        }

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), 1);
        // Called only after blackEnabled is set, because subclasses choose their slides from it.
        pagerAdapter.setFragments(createFragments());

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
                if (pager.getAdapter() != null && position == pager.getAdapter().getCount() - 1) {
                    // Only the last page depends on blackEnabled; e.g. with five pages, selecting
                    // position 4 shows BUFF_GOT_IT when it is enabled and INTRO_UPSI_BLACK_ORDER
                    // otherwise.
                    if (blackEnabled) {
                        nextButton.setText(R.string.BUFF_GOT_IT);
                    } else {
                        nextButton.setText(R.string.INTRO_UPSI_BLACK_ORDER);
                    }
                } else {
                    nextButton.setText(R.string.DIALOG_OK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    protected int getBgColorResId() {
        if (SettingsPrefs.getInstance(this).getThemeRes(((UpsiApplication) getApplicationContext())
                .getDataRepository().isActive()) == R.style.AppTheme_Black_NoActionBar) {
            return R.color.intro_background_premium;
        } else return R.color.intro_background;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back when savedInstanceState is present.
        outState.putSerializable(blackEnabledExtra, blackEnabled);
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

    abstract void onFinishAction();

    abstract Fragment[] createFragments();

}
