// Stand-in for com.yarolegovich.discretescrollview.transform.Pivot (discrete-scrollview, not served):
// the point of an item that scaling keeps in place.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public class Pivot {

    private static final int AXIS_X = 0;
    private static final int AXIS_Y = 1;

    public enum X {
        LEFT, CENTER, RIGHT;

        public Pivot create() {
            return new Pivot(AXIS_X, ordinal() / 2f);
        }
    }

    public enum Y {
        TOP, CENTER, BOTTOM;

        public Pivot create() {
            return new Pivot(AXIS_Y, ordinal() / 2f);
        }
    }

    private final int axis;
    private final float fraction;

    private Pivot(int axis, float fraction) {
        this.axis = axis;
        this.fraction = fraction;
    }

    public void setOn(View view) {
        if (axis == AXIS_X) {
            view.setPivotX(view.getWidth() * fraction);
        } else {
            view.setPivotY(view.getHeight() * fraction);
        }
    }
}
