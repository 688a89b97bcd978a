package app.listener;

import java.util.ArrayList;

/**
 * Host of the below-par score sheet: saves the chosen score for the listed players.
 */
public interface GameStateListener {

    void saveScores(long fairwayId, ArrayList<Long> playerIds, Integer score);
}
