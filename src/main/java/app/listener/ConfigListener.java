package app.listener;

import android.text.Editable;

import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScrambleConfig;
import fi.pelmeza.data.objectbox.UserBox;

/**
 * Choices made on the create-game pages and rows, reported to the activity holding the game model.
 */
public interface ConfigListener {

    void onPlayerAdded(UserBox user);

    void onPlayerRemoved(UserBox user);

    void onIapRequested(String source);

    void onStealthModeChanged(boolean status);

    void onRatingExclusionChanged(boolean included);

    void onPuttingStatsChanged(boolean status);

    void onGameModeChanged(GameMode gameMode);

    void onScoreConfigChanged(ScoreConfig config);

    void onScrambleConfigChanged(ScrambleConfig scrambleConfig);

    void onShufflePairs();

    void onModelChanged();

    void onGameNameChanged(Editable s);

    void onAddPlayerRequested();
}
