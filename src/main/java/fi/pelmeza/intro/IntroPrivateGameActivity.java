/*
 * Shows a two-slide intro whose last step depends on a black-enabled flag. The flag arrives as an
 * intent extra, is restored from saved state after recreation, and must be read before
 * createFragments and the page listener use it. When the flag is false, the last slide's second
 * text differs, the button offers an order, and leaving from the last slide logs an analytics
 * event and opens the purchase screen. When the flag is true, the button reads as a play prompt
 * and the screen simply closes.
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

public class IntroPrivateGameActivity extends BaseProgressActivity {

    /**
     * Keys are prefixed with the class name. createIntent fills only the black-enabled one.
     */
    public static String PRODUCT_EXTRA =
            IntroPrivateGameActivity.class.getName() + ".EXTRA_PRODUCT";
    public static String BLACK_ENABLED_EXTRA =
            IntroPrivateGameActivity.class.getName() + ".EXTRA_BLACK_ENABLED";

    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private Button nextButton;
    private String productId;
    private boolean blackEnabled;

    /**
     * finish() does not end this method, so the analytics event and the purchase screen still
     * start from this activity after it is marked finishing. When blackEnabled is true, nothing
     * follows the finish.
     */
    private void finishWithPurchaseOffer() {
        finish();
        if (!blackEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("iap_source", "buff_private_game");
            analytics.logEvent("iap_options_viewed", bundle);
            startActivity(IAPActivity.createIntent(this));
        }
    }

    private void onNextClicked(View v) {
        // With two slides, index 1 is the last one and triggers the purchase path. Index 0
        // advances to the next slide.
        if (pager.getAdapter() != null &&
                pager.getCurrentItem() == pager.getAdapter().getCount()-1) {
            finishWithPurchaseOffer();
        } else {
            pager.setCurrentItem(pager.getCurrentItem()+1);
        }
    }

    public static Intent createIntent(Context context, boolean blackEnabled) {
        Intent purchaseOfferIntent = new Intent(context, IntroPrivateGameActivity.class);
        purchaseOfferIntent.putExtra(IntroPrivateGameActivity.BLACK_ENABLED_EXTRA,blackEnabled);
        return purchaseOfferIntent;
    }


    @Override
    public void onBackPressed() {
        // Back goes one slide left from a non-zero index and finishes from index 0, or right away
        // when there is a single slide.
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

        // On a first launch the values come from the intent extras, and after recreation they come
        // from the saved bundle. If there are no extras, blackEnabled keeps its default of false
        // and the purchase path is taken.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                this.productId = extras.getString(PRODUCT_EXTRA);
                this.blackEnabled = extras.getBoolean(BLACK_ENABLED_EXTRA);
            }
        } else {
            this.productId = savedInstanceState.getString(PRODUCT_EXTRA);
            this.blackEnabled = savedInstanceState.getBoolean(BLACK_ENABLED_EXTRA);
        }

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // This runs after the flag is read, because createFragments chooses slide text from it.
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
                // On the last slide the label depends on the flag: a play prompt when it is
                // enabled, an order prompt when it is not. Earlier slides show the OK text.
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
        // Stores the flag under the same key that onCreate reads back, so a recreated screen keeps
        // the same slides and the same finish behaviour.
        outState.putSerializable(BLACK_ENABLED_EXTRA,blackEnabled);
    }

    Fragment[] createFragments(Bundle savedInstanceState) {
        // Both branches build two slides on the premium background. Only the second slide's text
        // changes with the flag.
        Fragment[] fragmentsToReturn;

        if (blackEnabled) {
            fragmentsToReturn = new Fragment[2];
            fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                    R.color.intro_background_premium,
                    R.string.BUFF_PRIVATE_GAME_PLAYERS,R.drawable.buff_friends_records);
            fragmentsToReturn[1] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                            R.string.BUFF_PRIVATE_GAME_PREMIUM_ACTIVE,R.drawable.buff_private_game);
        } else {
            fragmentsToReturn = new Fragment[2];
            fragmentsToReturn[0] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_PRIVATE_GAME_PLAYERS,R.drawable.buff_friends_records);

            fragmentsToReturn[1] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_PRIVATE_GAME_PREMIUM,R.drawable.buff_private_game);
        }

        return fragmentsToReturn;
    }
}
