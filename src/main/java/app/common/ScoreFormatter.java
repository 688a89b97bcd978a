/*
 * Maps an integer score to a colour and a text label from resources, with 0 selecting the par
 * entries, -1 the birdie ones and 1 the bogey ones.
 */
package app.common;

import android.content.Context;
import android.content.res.Resources;

import fi.pelmeza.R;

public abstract class ScoreFormatter {

    public static Integer getScoreColor(Context context, Integer score) {
        Resources.Theme theme = context.getTheme();
        Resources resources = context.getResources();
        // Null and anything below -1 share the eagle colour, and 3 or more falls through to the
        // triple bogey colour; null is tested first, so unboxing never meets it.
        if(score == null || score < -1)
            return resources.getColor(R.color.score_eagle, theme);
        if(score == -1)
            return resources.getColor(R.color.score_birdie, theme);
        if(score == 0)
            return resources.getColor(R.color.score_par, theme);
        if(score == 1)
            return resources.getColor(R.color.score_bogey, theme);
        if(score == 2)
            return resources.getColor(R.color.score_double_bogey, theme);
        return resources.getColor(R.color.score_triple_bogey, theme);
    }

    public static String getScoreLabel(Context context, Integer score) {
        Resources resources = context.getResources();
        // A null score has its own label here, unlike getScoreColor, where it shares the eagle
        // colour.
        if(score == null)
            return resources.getString(R.string.SCORE_NONE);
        if(score == -3)
            return resources.getString(R.string.SCORE_ALBATROSS);
        if(score == -2)
            return resources.getString(R.string.SCORE_EAGLE);
        if(score == -1)
            return resources.getString(R.string.SCORE_BIRDIE);
        if(score == 0)
            return resources.getString(R.string.SCORE_PAR);
        if(score == 1)
            return resources.getString(R.string.SCORE_BOGEY);
        if(score == 2)
            return resources.getString(R.string.SCORE_DOUBLE_BOGEY);
        if(score == 3)
            return resources.getString(R.string.SCORE_TRIPLE_BOGEY);
        // Scores outside -3..3 are shown as signed numbers: -4 gives "-4" and 5 gives "+5".
        if (score < 0)
            return score.toString();

        return "+" + score.toString();
    }
}
