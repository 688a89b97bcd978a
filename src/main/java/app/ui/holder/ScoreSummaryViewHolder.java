/*
 * Shows a one-line summary of game progress and toggles a hint. bind finds the highest score count
 * among the game's totals and picks a message by whether the game has ended and whether that count
 * equals the course length.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import fi.pelmeza.R;
import fi.pelmeza.data.GameDataWrapper;
import fi.pelmeza.data.TotalScore;

/**
 * View holder for score summary list item with an optional hint.
 *
 */
public class ScoreSummaryViewHolder extends BaseTextHolder {

    private Context context;
    private TextView hintView;
    private TextView scoreView;

    public ScoreSummaryViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.scoreView = itemView.findViewById(R.id.score_summary);
        this.hintView = itemView.findViewById(R.id.hint);
    }

    private Context appContext() {
        return this.context;
    }

    /**
     * Consume data to update score and hint views.
     *
     * @param gameData Data wrapper.
     * @param dataReceived Whether the hint is shown.
     */
    public void bind(GameDataWrapper gameData, boolean dataReceived) {
        Resources res = appContext().getResources();
        // score ends as the largest getScoresSize over all totals, e.g. sizes 5, 7 and 6 give 7; a
        // game with no totals gives 0.
        int score = 0;
        for (TotalScore it : gameData.getTotalScores()) {
            if (it.getScoresSize() > score)
                score = it.getScoresSize();
        }
        // A finished game whose best count equals the course length gets the complete message, any
        // other finished game gets the praise text with the count, and an ongoing game with no
        // scores gets the zero text.
        if (gameData.getEnded() != null) {
            if (score == gameData.getCourse().getLength()) {
                this.scoreView.setText(res.getString(R.string.game_praise_complete));
            } else {
                this.scoreView.setText(res.getString(R.string.game_praise, score));
            }
        } else if (score == 0) {
            this.scoreView.setText(res.getString(R.string.score_zero));
        } else {
            this.scoreView.setText(res.getString(R.string.score_ongoing, score));
        }
        // The hint is shown only when dataReceived is true.
        if (!dataReceived) {
            this.hintView.setVisibility(View.GONE);
        } else {
            this.hintView.setVisibility(View.VISIBLE);
        }
    }

}
