/*
 * Colour helpers that pick black or white for contrast against a colour, and read a colour from a
 * theme attribute.
 */
package app.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

public abstract class ColorUtils {

    public static int getContrastColor(int color) {
        // Weighted brightness scaled to 0..1, so pure green (0, 255, 0) gives 0.587, which is
        // above 0.5, and black is returned.
        double y = (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255.0;
        return y > 0.5 ? Color.BLACK : Color.WHITE;
    }

    public static int getThemeColor(Context context, int attrColorId)
    {
        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { attrColorId });
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }
}
