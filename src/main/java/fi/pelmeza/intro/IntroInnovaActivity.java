/*
 * Two-slide store intro on the accent colour, built on IntroPagerActivity. It supplies the slides
 * and the check-it-out text resource, and its finish action ends the screen through
 * finishWithResult(4).
 */
package fi.pelmeza.intro;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.feed.IntroSlideFragment;

import fi.pelmeza.R;

public class IntroInnovaActivity extends IntroPagerActivity {

	/**
	 * finishTextRes is set here so it is ready before the parent's onCreate reads it.
	 */
	public IntroInnovaActivity() {
		finishTextRes = R.string.INTRO_STORE_CHECK_IT_OUT;
	}

	@Override
	protected void onFinishAction() {
		finishWithResult(4);
	}

	@Override
	Fragment[] createFragments(@Nullable Bundle savedInstanceState) {
		return new Fragment[]{
			IntroSlideFragment.newInstance(R.color.action_accent, R.string.INTRO_STORE_INNOVA_1,
			                               R.drawable.innova_intro_splash),
			IntroSlideFragment.newInstance(R.color.action_accent, R.string.INTRO_STORE_INNOVA_2,
			                               R.drawable.store_open)
		};
	}

	/**
	 * Adds nothing to the parent's setup; onSaveInstanceState below likewise only delegates.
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
