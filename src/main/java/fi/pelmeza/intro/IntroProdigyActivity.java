/*
 * Sets the label for the finishing button and provides two slides on the action-accent background.
 * Finishing is handed to the parent's finishWithResult with code 4.
 */
package fi.pelmeza.intro;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

import fi.pelmeza.R;

public class IntroProdigyActivity extends IntroPagerActivity {

    @Override
    protected void onFinishAction() {
        finishWithResult(4);
    }

    public IntroProdigyActivity () {
        // Assigned in the constructor, so the value is already in place when onCreate runs in the
        // parent.
        finishTextRes = R.string.INTRO_STORE_CHECK_IT_OUT;
    }

    @Override
    Fragment[] createFragments(Bundle savedInstanceState) {
        // Two slides share one colour and differ in text and image.
        Fragment[] fragmentsToReturn = new Fragment[2];

        fragmentsToReturn[0] = IntroSlideFragment.newInstance(
                R.color.action_accent,
                R.string.INTRO_STORE_PRODIGY_1,R.drawable.prodigy_logo_white);

        fragmentsToReturn[1] = IntroSlideFragment.newInstance(
                R.color.action_accent,
                R.string.INTRO_STORE_PRODIGY_2,R.drawable.store_open);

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
