/*
 * Shows a five-slide intro whose ending depends on a black-enabled flag. The flag is taken from
 * the intent on first launch or from the saved bundle after recreation, and it is read before the
 * slides and the listener are set up. The button advances through the slides, and on the last
 * slide it either closes the screen or, when the flag is false, closes it, logs an analytics event
 * and opens the purchase screen. The flag also selects the last slide's text and the button label
 * there.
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
import fi.pelmeza.BaseProgressActivity;
import fi.pelmeza.IAPActivity;
import fi.pelmeza.R;

public class IntroScrambleActivity extends BaseProgressActivity {

    /**
     * createIntent sets only the black-enabled key. No code in this class writes or reads the
     * product key.
     */
    public static String PRODUCT_EXTRA =
            IntroScrambleActivity.class.getName() + ".EXTRA_PRODUCT";
    public static String BLACK_ENABLED_EXTRA =
            IntroScrambleActivity.class.getName() + ".EXTRA_BLACK_ENABLED";

    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private Button nextButton;
    private boolean blackEnabled;

    /**
     * Ends the screen first. When blackEnabled is false, it then logs the purchase-options event
     * tagged with this screen's source and starts the purchase screen from this still-valid
     * context.
     */
    private void finishWithPurchaseOffer() {
        finish();
        if (!blackEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("iap_source", "buff_scramble");

            analytics.logEvent("iap_options_viewed", bundle);
            startActivity(IAPActivity.createIntent(this));
        }
    }

    private void onNextClicked(View v) {
        // With five slides, index 4 equals 5-1 and takes the finishing path. Indices 0 to 3 step
        // forward by one.
        if (pager.getAdapter() != null &&
                pager.getCurrentItem() == pager.getAdapter().getCount()-1) {
            finishWithPurchaseOffer();
        } else {
            pager.setCurrentItem(pager.getCurrentItem()+1);
        }
    }

    public static Intent createIntent(Context context, boolean blackEnabled) {
        Intent purchaseOfferIntent = new Intent(context, IntroScrambleActivity.class);
        purchaseOfferIntent.putExtra(IntroScrambleActivity.BLACK_ENABLED_EXTRA,blackEnabled);
        return purchaseOfferIntent;
    }


    @Override
    public void onBackPressed() {
        // From index 3, back moves to 2. Index 0 finishes, and a one-slide pager also finishes
        // right away.
        if (pager.getAdapter() != null && pager.getAdapter().getCount() == 1) {
            finish();
        } else if (pager.getCurrentItem() != 0) {
            pager.setCurrentItem(pager.getCurrentItem()-1);
        } else finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // The saved bundle takes precedence after recreation. Missing extras leave the flag false.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                this.blackEnabled = extras.getBoolean(BLACK_ENABLED_EXTRA);
            }
        } else {
            this.blackEnabled = savedInstanceState.getBoolean(BLACK_ENABLED_EXTRA);
        }

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The flag has to be set by this point, because createFragments reads it.
        pagerAdapter.setFragments(createFragments(savedInstanceState));


        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // With five slides, a limit of two keeps up to two pages on each side of the current one.
        // A page three or more away, such as index 1 while on index 4, may be destroyed and
        // rebuilt by the adapter.
        pager.setOffscreenPageLimit(2);

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(v -> onNextClicked(v));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The last slide shows a play label when the flag is set and an order label when
                // it is not. Every earlier slide shows OK.
                if (pager.getAdapter() != null && i == pager.getAdapter().getCount()-1) {
                    if (blackEnabled) {
                        nextButton.setText(R.string.BUFF_LETS_PLAY);
                    } else {
                        nextButton.setText(R.string.INTRO_UPSI_BLACK_ORDER);
                    }
                } else {
                    nextButton.setText(R.string.DIALOG_OK);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the key that onCreate reads when restoring, so a rotation keeps the same
        // slides and button text.
        outState.putSerializable(BLACK_ENABLED_EXTRA,blackEnabled);
    }

    Fragment[] createFragments(Bundle savedInstanceState) {
        // Both branches build the same five slides on the premium background. Only the fifth
        // slide's text differs with the flag.
        Fragment[] fragmentsToReturn;

        if (blackEnabled) {
            fragmentsToReturn = new Fragment[5];
            fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                    R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_TEAM,R.drawable.upsi_scramble_android_rotato_withframe);
            fragmentsToReturn[1] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_RULES,R.drawable.upsi_square_scramble_rules);
            fragmentsToReturn[2] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_SUMMARY,R.drawable.upsi_square_summary);
            fragmentsToReturn[3] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_FEED,R.drawable.upsi_scramble_feed);
            fragmentsToReturn[4] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_PREMIUM_ACTIVE,R.drawable.upsi_square_scramble_select);
        } else {
            fragmentsToReturn = new Fragment[5];
            fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                    R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_TEAM,R.drawable.upsi_scramble_android_rotato_withframe);
            fragmentsToReturn[1] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_RULES,R.drawable.upsi_square_scramble_rules);
            fragmentsToReturn[2] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_SUMMARY,R.drawable.upsi_square_summary);
            fragmentsToReturn[3] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_FEED,R.drawable.upsi_scramble_feed);
            fragmentsToReturn[4] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SCRAMBLE_PREMIUM,R.drawable.upsi_square_scramble_select);
        }

        return fragmentsToReturn;
    }
}
