package ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterpolatorsTest {

  @Test
  public void curvesAndLerpsGiveExpectedValues() {
    assertEquals(12.5f, Interpolators.lerp(10, 20, 0.25f), 0);
    assertEquals(25f, Interpolators.lerp(10, 20, 1.5f), 0);
    assertEquals(3, Interpolators.lerpInt(0, 10, 0.25f));
    assertEquals(15f, Interpolators.lerpClamped(10, 20, 100, 200, 150), 0);
    assertEquals(10f, Interpolators.lerpClamped(10, 20, 100, 200, 50), 0);
    assertEquals(20f, Interpolators.lerpClamped(10, 20, 100, 200, 250), 0);

    assertEquals(0.3f, Interpolators.linear.getInterpolation(0.3f), 1e-6);
    float previous = 0;
    for (float t = 0.1f; t <= 1.0f; t += 0.1f) {
      float v = Interpolators.fastOutSlowIn.getInterpolation(t);
      assertTrue(v >= previous);
      previous = v;
    }
    assertEquals(0f, Interpolators.fastOutSlowIn.getInterpolation(0f), 1e-3);
    assertEquals(1f, Interpolators.fastOutSlowIn.getInterpolation(1f), 1e-3);
    // fast out, slow in: ahead of linear at the middle
    assertTrue(Interpolators.fastOutSlowIn.getInterpolation(0.5f) > 0.5f);
    assertTrue(Interpolators.fastOutLinearIn.getInterpolation(0.5f) < 0.5f);
    assertTrue(Interpolators.linearOutSlowIn.getInterpolation(0.5f) > 0.5f);
    assertTrue(Interpolators.decelerate.getInterpolation(0.5f) > 0.5f);
  }

  @Test
  public void childrenAlphaGoesToEveryChildAndIsKept() {
    FrameLayout group = new FrameLayout(RuntimeEnvironment.getApplication());
    View first = new View(group.getContext());
    View second = new View(group.getContext());
    group.addView(first);
    group.addView(second);

    assertEquals(1f, ChildrenAlphaProperty.childrenAlpha.get(group), 0);
    ChildrenAlphaProperty.childrenAlpha.set(group, 0.4f);
    assertEquals(0.4f, first.getAlpha(), 0);
    assertEquals(0.4f, second.getAlpha(), 0);
    assertEquals(0.4f, ChildrenAlphaProperty.childrenAlpha.get(group), 0);
    // the group itself keeps its own alpha
    assertEquals(1f, group.getAlpha(), 0);
  }

  @Test
  public void viewAnimatorFadesTheViewAndCallsTheListener() {
    View view = new View(RuntimeEnvironment.getApplication());
    view.setAlpha(0f);
    final boolean[] ended = new boolean[1];
    Animator animator = ViewAnimator.animate(view).setDuration(200).alpha(1f)
        .addListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            ended[0] = true;
          }
        }).build();
    assertEquals(200, animator.getDuration());
    animator.start();
    ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
    assertEquals(1f, view.getAlpha(), 0);
    assertTrue(ended[0]);
  }
}
