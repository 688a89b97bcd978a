/*
 * Animatable property that fades all direct children of a ViewGroup together, for example through
 * ObjectAnimator.ofFloat(group, childrenAlpha, 0f, 1f). The last value set is stored in a view
 * tag, so get reports that value and does not read the children. Children added afterwards keep
 * their own alpha until the next set.
 */
package ui.animation;

import android.util.Property;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.R;

public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {

  public static final Property<ViewGroup, Float> childrenAlpha =
      new ChildrenAlphaProperty("childrenAlpha");

  private ChildrenAlphaProperty(String name) {
    super(Float.class, name);
  }

  public Float getChildrenAlpha(ViewGroup viewGroup) {
    Float alpha = (Float) viewGroup.getTag(R.id.mtrl_internal_children_alpha_tag);
    // An untagged group reports 1.0, fully opaque.
    return alpha != null ? alpha : 1.0f;
  }

  public void setChildrenAlpha(ViewGroup viewGroup, Float alpha) {
    // Unboxing first means a null alpha throws before the tag is written.
    float alphaValue = alpha;
    viewGroup.setTag(R.id.mtrl_internal_children_alpha_tag, alpha);
    int childCount = viewGroup.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = viewGroup.getChildAt(i);
      child.setAlpha(alphaValue);
    }
  }

  @Override
  public Float get(ViewGroup viewGroup) {
    return getChildrenAlpha(viewGroup);
  }

  @Override
  public void set(ViewGroup viewGroup, Float alpha) {
    setChildrenAlpha(viewGroup, alpha);
  }
}
