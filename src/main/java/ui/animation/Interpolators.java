/*
 * Shared interpolator instances and linear-interpolation helpers, so animations reuse single
 * static objects instead of creating new ones.
 */
package ui.animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public abstract class Interpolators {

  public static final TimeInterpolator linear = new LinearInterpolator();
  public static final TimeInterpolator fastOutSlowIn = new FastOutSlowInInterpolator();

  public static final TimeInterpolator fastOutLinearIn = new FastOutLinearInInterpolator();
  public static final TimeInterpolator linearOutSlowIn = new LinearOutSlowInInterpolator();
  /** Deceleration interpolator. */
  public static final TimeInterpolator decelerate = new DecelerateInterpolator();

  public static float lerp(float startValue, float endValue, float fraction) {
    // Fractions outside 0..1 extrapolate; for example, lerp(10, 20, 1.5f) gives 25.
    return startValue + (fraction * (endValue - startValue));
  }

  /**
   * Maps x from [clampLow, clampHigh] onto [a, b], holding a below the range and b above it; with
   * a=0, b=100 and range 0.2 to 0.6, x=0.4 gives fraction 0.5 and so 50.
   */
  public static float lerpClamped(float a, float b, float clampLow, float clampHigh, float x) {
    if (x <= clampLow) return a;
    if (x >= clampHigh) return b;
    return lerp(a, b, (x - clampLow) / (clampHigh - clampLow));
  }

  public static int lerpInt(int startValue, int endValue, float fraction) {
    // Only the offset is rounded; for example, lerpInt(0, 10, 0.25f) rounds 2.5 to 3.
    return startValue + Math.round(fraction * (endValue - startValue));
  }
}
