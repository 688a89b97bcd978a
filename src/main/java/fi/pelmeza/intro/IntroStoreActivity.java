/*
 * Store intro of three slides that share the accent color and one image and differ only in text;
 * finishing returns 4 as the selected fragment.
 */
package fi.pelmeza.intro;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

import fi.pelmeza.R;

public class IntroStoreActivity extends IntroPagerActivity {

    public IntroStoreActivity() {
        // Set in the constructor so the value is in place before onCreate attaches the page
        // listener that reads it.
        finishTextRes = R.string.INTRO_STORE_CHECK_IT_OUT;
    }

    @Override
    protected void onFinishAction() {
        finishWithResult(4);
    }

    @Override
    Fragment[] createFragments(Bundle savedInstanceState) {
        // savedInstanceState is not consulted, so the same slides are built on every creation.
        return new Fragment[] {
                IntroSlideFragment.newInstance(R.color.action_accent, R.string.INTRO_STORE_1, R.drawable.store_open),
                IntroSlideFragment.newInstance(R.color.action_accent, R.string.INTRO_STORE_2, R.drawable.store_open),
                IntroSlideFragment.newInstance(R.color.action_accent, R.string.INTRO_STORE_3, R.drawable.store_open)
        };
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
