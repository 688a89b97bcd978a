/*
 * Single-text score display: the constructor inflates score_view and caches its text view, and
 * setScore puts the given string into that view as is.
 */
package fi.pelmeza.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;

public class ScoreView extends ConstraintLayout {
    private TextView scoreText;

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.score_view, this);

        scoreText = findViewById(R.id.scoreText);
    }

    public void setScore(String scoreText) {
        this.scoreText.setText(scoreText);
    }
}
