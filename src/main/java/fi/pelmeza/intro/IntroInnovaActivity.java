package fi.pelmeza.intro;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

public class IntroInnovaActivity extends IntroPagerActivity {

	/**
	 * finishTextRes is set here so it is ready before the parent's onCreate reads it.
	 */
	public IntroInnovaActivity() {
		finishTextRes = 2131887097;
	}

	/**
	 * Finishes with result code 4 instead of the parent's default finish.
	 */
	@Override
	protected void onFinishAction() {
		finishWithResult(4);
	}

	@Override
	Fragment[] createFragments(@Nullable Bundle savedInstanceState) {
		Fragment[] fragments = {
			IntroSlideFragment.newInstance(2131100837, 2131887098,
			                               2131231641),
			IntroSlideFragment.newInstance(2131100837, 2131887099,
			                               2131231815)
		};
		return fragments;
	}

	/**
	 * Only delegates; this class keeps no state of its own.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
