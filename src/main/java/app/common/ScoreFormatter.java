package app.common;

import android.content.Context;
import android.content.res.Resources;

public abstract class ScoreFormatter {

    public static Integer getScoreColor(Context context, Integer score) {
        Resources.Theme theme = context.getTheme();
        Resources resources = context.getResources();
        // Null and every score below -1 share one color, and every score of 3 or more shares the
        // last one. The null check must come first because the later comparisons unbox.
        if(score == null || score < -1)
            return resources.getColor(2131099651, theme);
        if(score == -1)
            return resources.getColor(2131099648, theme);
        if(score == 0)
            return resources.getColor(2131099652, theme);
        if(score == 1)
            return resources.getColor(2131099649, theme);
        if(score == 2)
            return resources.getColor(2131099650, theme);
        return resources.getColor(2131099653, theme);
    }

    /**
     * Null and -3 through 3 have fixed labels. Other scores are shown as numbers, with positives
     * given a "+", for example 5 gives "+5" and -4 gives "-4".
     */
    public static String getScoreLabel(Context context, Integer score) {
        Resources resources = context.getResources();
        if(score == null)
            return resources.getString(2131886956);
        if(score == -3)
            return resources.getString(2131886920);
        if(score == -2)
            return resources.getString(2131886942);
        if(score == -1)
            return resources.getString(2131886923);
        if(score == 0)
            return resources.getString(2131886970);
        if(score == 1)
            return resources.getString(2131886924);
        if(score == 2)
            return resources.getString(2131886937);
        if(score == 3)
            return resources.getString(2131887002);
        if (score < 0)
            return score.toString();

        return "+" + score.toString();
    }
}
