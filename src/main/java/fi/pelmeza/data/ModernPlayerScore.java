/*
 * Pairs a player with a score and a loading flag; only the player is set at construction, and the
 * score stays null until setScore is called.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;

public class ModernPlayerScore {

    private PlayerBox player;
    private ScoreBox score;
    private boolean loading;

    public ModernPlayerScore(PlayerBox player) {
        this.player = player;
    }

    public PlayerBox getPlayer() {
        return player;
    }

    public ScoreBox getScore() {
        return score;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setPlayer(PlayerBox player) {
        this.player = player;
    }

    public void setScore(ScoreBox score) {
        this.score = score;
    }
}
