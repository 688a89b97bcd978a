package app.listener;

import fi.pelmeza.data.TotalScore;

/**
 * Score rows of a game's results.
 */
public interface ScoreCallbacks {

    void onScoreClicked(TotalScore totalScore);

    void onEditRequested(Integer gId);
}
