/*
 * Extends SimpleFriend with the number of games, a combination code and the most recent game, all
 * set and read through plain accessors.
 */
package fi.pelmeza.data.pojo;

public class ClaimableUser extends SimpleFriend {

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int gameCount;
    private String combinationCode;
    private FullGame latestGame;

    public String getCombinationCode() {
        return combinationCode;
    }

    public int getGameCount() {
        return gameCount;
    }

    public FullGame getLatestGame() {
        return latestGame;
    }

    public void setCombinationCode(String combinationCode) {
        this.combinationCode = combinationCode;
    }

    public void setGameCount(int gameCount) {
        this.gameCount = gameCount;
    }

    public void setLatestGame(FullGame latestGame) {
        this.latestGame = latestGame;
    }

}
