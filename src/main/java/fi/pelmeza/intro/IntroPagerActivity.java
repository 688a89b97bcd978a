/*
 * Base for intro pagers that report a result: leaving returns RESULT_OK with an intent holding a
 * selected-fragment value under MainActivity.SELECTED_FRAGMENT_EXTRA. Subclasses supply the
 * slides, receive the saved state while building them, and decide what Next does on the last page.
 * They may also replace finishTextRes before onCreate to relabel the final button.
 */
package fi.pelmeza.intro;

import app.adapter.FragmentPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import fi.pelmeza.BaseProgressActivity;
import fi.pelmeza.MainActivity;
import fi.pelmeza.R;

public abstract class IntroPagerActivity extends BaseProgressActivity {

    ViewPager pager;
    FragmentPagerAdapter pagerAdapter;
    Button nextButton;

    /**
     * Read each time the last page is selected, so a subclass constructor can set it, as
     * IntroStoreActivity does.
     */
    protected int finishTextRes = R.string.INTRO_FINISH;

    @Override
    public void onBackPressed() {
        // Back from a single page or from page 0 still returns RESULT_OK, but with a null
        // selected-fragment value.
        if (pager.getAdapter() != null && pager.getAdapter().getCount() == 1) {
            finishWithResult(null);
        } else if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        } else {
            finishWithResult(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
                if (pager.getAdapter() != null && position == pager.getAdapter().getCount() - 1) {
                    nextButton.setText(finishTextRes);
                } else {
                    nextButton.setText(R.string.DIALOG_OK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void onNextClicked(View view) {
        final PagerAdapter adapter = pager.getAdapter();
        int index = pager.getCurrentItem();
        // With three pages, index 2 is the last and calls onFinishAction; any lower index moves
        // forward one page.
        if (adapter != null && (index == pager.getAdapter().getCount() - 1)) {
            onFinishAction();
        } else {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }

    /**
     * Always sets RESULT_OK, whatever the argument; a null argument still puts the key into the
     * extras, with a null value.
     */
    void finishWithResult(Integer selectedFragment) {
        Intent intent = new Intent();
        intent.putExtra(MainActivity.SELECTED_FRAGMENT_EXTRA, selectedFragment);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    protected abstract void onFinishAction();
    abstract Fragment[] createFragments(Bundle savedInstanceState);

}
