package fi.pelmeza.intro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;
import fi.pelmeza.IAPActivity;

public class IntroVirtualMapActivity extends IntroBlackOptionActivity {

    public static Intent createIntent(Context context, boolean blackEnabled) {
        Intent intent = new Intent(context, IntroVirtualMapActivity.class).
                putExtra(blackEnabledExtra, blackEnabled);
        return intent;
    }

    @Override
    public void onFinishAction() {
        // finish() does not end this method, so the analytics event and the purchase screen still
        // follow.
        finish();
        // The purchase screen is opened only when blackEnabled is false.
        if (!blackEnabled) {
            Bundle bundle = new Bundle();
            bundle.putString("iap_source", "buff_course_map");
            analytics.logEvent("iap_options_viewed", bundle);
            startActivity(IAPActivity.createIntent(IntroVirtualMapActivity.this));
        }
    }

    @Override
    Fragment[] createFragments() {
        // Both arrays hold five slides and differ only in the fourth slide's text. That slide
        // passes a fixed first argument instead of getBgColorResId(). With an offscreen limit of 2,
        // the last two slides are released while the first is shown.
        if (blackEnabled) {
            return new Fragment[] {
                    IntroSlideFragment.newInstance(getBgColorResId(), 2131886201, 2131231741),
                    IntroSlideFragment.newInstance(getBgColorResId(), 2131886203, 2131231742),
                    IntroSlideFragment.newInstance(getBgColorResId(), 2131886202, 2131231743),
                    IntroSlideFragment.newInstance(2131099660, 2131886244, 2131231744),
                    IntroSlideFragment.newInstance(getBgColorResId(), 2131886220, 2131231745)
            };
        } else {
            return new Fragment[] {
                    IntroSlideFragment.newInstance(getBgColorResId(), 2131886201, 2131231741),
                    IntroSlideFragment.newInstance(getBgColorResId(), 2131886203, 2131231742),
                    IntroSlideFragment.newInstance(getBgColorResId(), 2131886202, 2131231743),
                    IntroSlideFragment.newInstance(2131099660, 2131886243, 2131231744),
                    IntroSlideFragment.newInstance(getBgColorResId(), 2131886220, 2131231745)
            };
        }
    }
}
