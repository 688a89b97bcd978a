package ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds a property animator for one view: ViewAnimator.animate(view).setDuration(ms).alpha(1f)
 * .addListener(listener).build() gives an Animator that fades the view from its current alpha.
 * The animator is returned unstarted, so callers can play several together.
 */
public final class ViewAnimator {

    private final View view;
    private long duration = -1;
    private float alpha = Float.NaN;
    private Animator.AnimatorListener listener;

    private ViewAnimator(View view) {
        this.view = view;
    }

    public static ViewAnimator animate(View view) {
        return new ViewAnimator(view);
    }

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    /** Target alpha; the animation starts from the view's alpha at the time build() runs. */
    public ViewAnimator alpha(float alpha) {
        this.alpha = alpha;
        return this;
    }

    public ViewAnimator addListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return this;
    }

    public Animator build() {
        float target = Float.isNaN(alpha) ? view.getAlpha() : alpha;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.getAlpha(), target);
        if (duration >= 0) {
            animator.setDuration(duration);
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        return animator;
    }
}
