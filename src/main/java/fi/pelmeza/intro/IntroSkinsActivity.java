/*
 * Shows a five-slide intro controlled by a black-enabled flag, which is read from the intent on
 * first launch or from saved state afterwards. The flag picks the text of the last slide, the
 * label the button shows there, and whether finishing also opens the purchase screen. Clicks move
 * forward until the last index, and the back key moves backward until index 0, where the screen
 * closes.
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

public class IntroSkinsActivity extends BaseProgressActivity {

    /**
     * Both keys carry the class name as a prefix. Only the black-enabled key is filled by
     * createIntent.
     */
    public static String PRODUCT_EXTRA =
            IntroSkinsActivity.class.getName() + ".EXTRA_PRODUCT";
    public static String BLACK_ENABLED_EXTRA =
            IntroSkinsActivity.class.getName() + ".EXTRA_BLACK_ENABLED";

    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    private Button nextButton;
    private String productId;
    private boolean blackEnabled;

    /**
     * finish() is called first but does not return from the method. When the flag is false, the
     * analytics event with this screen's source is logged and the purchase screen is started.
     */
    private void finishWithPurchaseOffer() {
        finish();
        if (!blackEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("iap_source", "buff_skins");

            analytics.logEvent("iap_options_viewed", bundle);
            startActivity(IAPActivity.createIntent(this));
        }
    }

    private void onNextClicked(View v) {
        // With five slides the finish path is reached on index 4. Any lower index advances by one,
        // and a null adapter also falls through to advancing.
        if (pager.getAdapter() != null &&
                pager.getCurrentItem() == pager.getAdapter().getCount()-1) {
            finishWithPurchaseOffer();
        } else {
            pager.setCurrentItem(pager.getCurrentItem()+1);
        }
    }

    public static Intent createIntent(Context context,boolean blackEnabled) {
        Intent purchaseOfferIntent = new Intent(context, IntroSkinsActivity.class);
        purchaseOfferIntent.putExtra(IntroSkinsActivity.BLACK_ENABLED_EXTRA,blackEnabled);
        return purchaseOfferIntent;
    }


    @Override
    public void onBackPressed() {
        // With one slide, back finishes immediately. With more, it steps left, for example from 2
        // to 1, and finishes from index 0.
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

        // A first launch reads the intent extras and a recreation reads the saved bundle. When
        // there are no extras, the flag stays false.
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
        // Runs after the flag is known, because the last slide's text depends on it.
        pagerAdapter.setFragments(createFragments(savedInstanceState));


        pager = findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // A limit of two keeps the current page and up to two neighbours on each side. With five
        // slides, the farthest pages can be rebuilt when the user returns to them.
        pager.setOffscreenPageLimit(2);

        nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(v -> onNextClicked(v));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The last slide shows a got-it label when the flag is set and an order label when
                // it is not. Earlier slides show OK.
                if (pager.getAdapter() != null && i == pager.getAdapter().getCount()-1) {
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
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back, so the flag and everything derived
        // from it survive recreation.
        outState.putSerializable(BLACK_ENABLED_EXTRA,blackEnabled);
    }

    Fragment[] createFragments(Bundle savedInstanceState) {
        // Both branches create five slides on the premium background and differ only in the fifth
        // slide's text. The length of five determines where the button switches to finishing.
        Fragment[] fragmentsToReturn;
        if (blackEnabled) {
            fragmentsToReturn = new Fragment[5];
            fragmentsToReturn[0] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_HOLES,R.drawable.upsi_skins_android);
            fragmentsToReturn[1] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_LOWEST_WINS,R.drawable.skins_help_1);
            fragmentsToReturn[2] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_TIE_CARRIES,R.drawable.skins_help_2);
            fragmentsToReturn[3] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_MOST_WINS,R.drawable.skins_help_3);
            fragmentsToReturn[4] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_PREMIUM_ACTIVE,R.drawable.skins_selected);
        } else {
            fragmentsToReturn = new Fragment[5];
            fragmentsToReturn[0] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_HOLES,R.drawable.upsi_skins_android);
            fragmentsToReturn[1] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_LOWEST_WINS,R.drawable.skins_help_1);
            fragmentsToReturn[2] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_TIE_CARRIES,R.drawable.skins_help_2);
            fragmentsToReturn[3] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_MOST_WINS,R.drawable.skins_help_3);
            fragmentsToReturn[4] = IntroSlideFragment.newInstance(R.color.intro_background_premium,
                    R.string.BUFF_SKINS_PREMIUM,R.drawable.skins_selected);
        }



        return fragmentsToReturn;
    }
}
