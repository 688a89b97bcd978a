package fi.pelmeza.intro;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

public class IntroStoreActivity extends IntroPagerActivity {

    public IntroStoreActivity() {
        // This is set in the constructor so that it is in place before onCreate assigns the
        // last-slide label from it.
        finishTextRes = 2131887097;
    }

    @Override
    protected void onFinishAction() {
        // The finishing tap reports 4 as the selected fragment to the caller.
        finishWithResult(4);
    }

    @Override
    Fragment[] createFragments(Bundle savedInstanceState) {
        return new Fragment[] {
                IntroSlideFragment.newInstance(2131100837, 2131887094, 2131231815),
                IntroSlideFragment.newInstance(2131100837, 2131887095, 2131231815),
                IntroSlideFragment.newInstance(2131100837, 2131887096, 2131231815)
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
