/*
 * Groups the round items for a rating with the game ids and player ids listed as missing and a
 * quality value. No field has an initial value, so each one is null until its setter runs.
 */
package fi.pelmeza.data.dash;

import java.util.List;

public class DashRatingRounds {

    private List<DashRatingRoundItem> games;
    /**
     * Plain id lists with no link back to the games list; nothing here checks them against each
     * other.
     */
    private List<Integer> missing_game_ids;
    private List<Integer> missing_player_ids;
    /**
     * Boxed Double, so it is null when never set.
     */
    private Double quality;

    public DashRatingRounds() {
    }

    public List<DashRatingRoundItem> getGames() {
        return games;
    }

    public List<Integer> getMissing_game_ids() {
        return missing_game_ids;
    }

    public List<Integer> getMissing_player_ids() {
        return missing_player_ids;
    }

    public Double getQuality() {
        return quality;
    }

    public void setGames(List<DashRatingRoundItem> games) {
        this.games = games;
    }

    public void setMissing_game_ids(List<Integer> missing_game_ids) {
        this.missing_game_ids = missing_game_ids;
    }

    public void setMissing_player_ids(List<Integer> missing_player_ids) {
        this.missing_player_ids = missing_player_ids;
    }

    public void setQuality(Double quality) {
        this.quality = quality;
    }
}
