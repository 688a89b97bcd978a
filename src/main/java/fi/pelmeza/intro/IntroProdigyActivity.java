package fi.pelmeza.intro;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

/**
 * Two-slide intro whose paging and finishing come from IntroPagerActivity.
 */
public class IntroProdigyActivity extends IntroPagerActivity {

    @Override
    protected void onFinishAction() {
        finishWithResult(4);
    }

    /**
     * Set in the constructor, so the value is in place before any lifecycle callback of the base
     * class runs.
     */
    public IntroProdigyActivity () {
        finishTextRes = 2131887097;
    }

    @Override
    Fragment[] createFragments(Bundle savedInstanceState) {
        Fragment[] fragmentsToReturn = new Fragment[2];

        fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                2131100837,
                2131887100,2131231777);

        fragmentsToReturn[1] = IntroSlideFragment.newInstance(
                2131100837,
                2131887101,2131231815);

        return fragmentsToReturn;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

}
