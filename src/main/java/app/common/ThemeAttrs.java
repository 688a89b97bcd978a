package app.common;

import android.view.View;

/**
 * Theme colours for views, resolved in the theme of the view's own context.
 */
public class ThemeAttrs {

    public static int getThemeColor(View view, int attr) {
        return ColorUtils.getThemeColor(view.getContext(), attr);
    }
}
