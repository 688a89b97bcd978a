/*
 * Splits a game's scores by fairway, turns each fairway's scores into a ScoreCount and totals one
 * player's fairway wins under match play or skins rules. The three constructors do the same work
 * for three game representations: map fairway id to fairway number, group scores by fairway id and
 * then by player id, and add one ScoreCount per fairway that has at least one score. getTotalWins
 * picks the rule from the config string. The skins path sorts or replaces the shared list, so its
 * ordering stays in place for later calls.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.ScoreModel;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.pojo.Fairway;
import fi.pelmeza.data.pojo.FullGame;
import fi.pelmeza.data.pojo.Score;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Total statistics of fairways. For match play & skins
 */
public class ScoreCountTotal implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<ScoreCount> list = new ArrayList<ScoreCount>();

    public ScoreCountTotal(final FullGame g) {

        // Maps fairway id to fairway number; a score whose fairway id is missing here produces a
        // ScoreCount with a null fairway number.
        Map<Integer, Integer> fairways = new HashMap<Integer, Integer>();
        for (Fairway fw : g.getCourse().getFairways()) {
            fairways.put(fw.getId(), fw.getNumber());
        }

        Map<Integer, Map<Integer, Score>> fairwayScores = new HashMap<Integer, Map<Integer, Score>>();
        for (Score s : g.getScores()) {
            Map<Integer, Score> scores = null;

            if (fairwayScores.containsKey(s.getFairwayId())) {
                scores = fairwayScores.get(s.getFairwayId());
            }

            if (scores == null) {
                scores = new HashMap<Integer, Score>();
            }
            // A second score for the same player and fairway replaces the first, so each player
            // counts once per fairway.
            scores.put(s.getPlayerId(), s);
            fairwayScores.put(s.getFairwayId(), scores);
        }

        // Fairways without any scores get no ScoreCount, and list order follows HashMap iteration
        // until the skins path reorders it.
        for (Map.Entry<Integer, Map<Integer, Score>> s : fairwayScores.entrySet()) {
            Integer fairwayNumber = fairways.get(s.getKey());
            list.add(new ScoreCount(s.getValue(), fairwayNumber, null));
        }

    }

    public ScoreCountTotal(final GameBox g) {

        Map<Integer, Integer> fairways = new HashMap<Integer, Integer>();
        for (FairwayBox fw : g.getFairways()) {
            fairways.put(fw.getGId(), fw.getNumber());
        }

        Map<Integer, Map<Integer, ScoreBox>> fairwayScores = new HashMap<Integer, Map<Integer, ScoreBox>>();
        for (PlayerBox p : g.getPlayers()) {
            for (ScoreBox s : p.getScoresBox()) {
                Map<Integer, ScoreBox> scores = null;

                if (fairwayScores.containsKey(s.getFairwayBox().getGId())) {
                    scores = fairwayScores.get(s.getFairwayBox().getGId());
                }

                if (scores == null) {
                    scores = new HashMap<Integer, ScoreBox>();
                }
                // The player keys, and so the winners each ScoreCount reports, are PlayerBox ids
                // narrowed to int, while fairways are keyed by their GId.
                scores.put(s.getPlayerBoxId().intValue(), s);
                fairwayScores.put(s.getFairwayBox().getGId(), scores);
            }
        }

        for (Map.Entry<Integer, Map<Integer, ScoreBox>> s : fairwayScores.entrySet()) {
            Integer fairwayNumber = fairways.get(s.getKey());
            list.add(new ScoreCount(fairwayNumber, s.getValue()));
        }

    }

    public ScoreCountTotal(final GameModel g) {

        Map<Integer, Integer> fairways = new HashMap<Integer, Integer>();
        for (IFairway fw : g.getCourse().getIFairways()) {
            fairways.put(fw.getId(), fw.getNumber());
        }

        Map<Integer, Map<Integer, ScoreModel>> fairwayScores = new HashMap<Integer, Map<Integer, ScoreModel>>();
        for (ScoreModel s : g.getScores()) {
            Map<Integer, ScoreModel> scores = null;

            if (fairwayScores.containsKey(s.getFairway_id())) {
                scores = fairwayScores.get(s.getFairway_id());
            }

            if (scores == null) {
                scores = new HashMap<Integer, ScoreModel>();
            }
            scores.put(s.getPlayer_id(), s);
            fairwayScores.put(s.getFairway_id(), scores);
        }

        for (Map.Entry<Integer, Map<Integer, ScoreModel>> s : fairwayScores.entrySet()) {
            Integer fairwayNumber = fairways.get(s.getKey());
            list.add(new ScoreCount(fairwayNumber, s.getValue(), null));
        }

    }

    /**
     * Match play gives one point for each fairway the player wins outright; tied fairways and
     * fairways without scores give nothing.
     */
    private Integer getTotalWinsForPlayerMatchPlay(final int playerGId) {
        Integer totalWins = 0;
        if ((this.list != null) && (this.list.size() > 0)) {
            for (ScoreCount sc : list) {
                if (sc.getFairwayWinner() != null && playerGId == sc.getFairwayWinner()) {
                    totalWins++;
                }
            }
        }
        return totalWins;
    }

    /**
     * Tied fairways carry over to the next fairway that has a single winner. Carry overs are applied
     * in fairway number order, or in the order given by the comma separated fairway numbers.
     *
     * @param playerGId
     * @return total wins
     */
    private Integer getTotalWinsForPlayerSkins(final int playerGId, final String skipFairwayNumbers) {
        Integer totalWinnings = 0;
        if ((this.list != null) && (this.list.size() > 0)) {

            if (skipFairwayNumbers == null) {
                // Sorts the shared list in place, so getList returns it in fairway number order
                // afterwards.
                this.list.sort(Comparator.comparing(ScoreCount::getFairwayNumber));
            } else {
                // Keeps only the fairways named in the string, in the string's order. A number
                // that matches no fairway is skipped, and a repeated number adds that fairway
                // again. Integer.valueOf throws NumberFormatException for items with spaces or
                // other non-digits.
                List<ScoreCount> listSorted = new ArrayList<ScoreCount>();
                String[] split = skipFairwayNumbers.split(",");
                for (String splitItem : split) {
                    Integer splitItemInt = Integer.valueOf(splitItem);
                    for (ScoreCount sc : this.list) {
                        if (sc.getFairwayNumber().equals(splitItemInt)) {
                            listSorted.add(sc);
                            break;
                        }
                    }
                }
                // The list is replaced permanently, so later calls, match play included, see only
                // the chosen fairways.
                this.list = listSorted;
            }

            // Example: fairways 1 and 2 tied, 3 won by P and 4 won by Q gives P 3 and Q 1. Ties
            // after the last outright win pay no one, and every outright win resets the carry,
            // whoever the winner is.
            int carryOver = 0;
            for (ScoreCount sc : list) {
                if (sc.isNoWinner()) {
                    carryOver++;
                } else {
                    // A fairway with no positive scores is neither tied nor won, so it is skipped
                    // without resetting the carry.
                    if (sc.getFairwayWinner() == null) {
                        continue;
                    }
                    if (playerGId == sc.getFairwayWinner()) {
                        totalWinnings += carryOver + 1;
                    }
                    carryOver = 0;
                }
            }
        }
        return totalWinnings;
    }

    public List<ScoreCount> getList() {
        return this.list;
    }

    /**
     * config is compared with the enum constant's toString form. A null or unmatched config
     * returns null rather than zero, and final_config is used only for skins.
     */
    public Integer getTotalWins(final String config, final String final_config, final int playerGId) {
        if (config != null && config.equals(ScoreConfig.MATCH_PLAY.toString())) {
            return this.getTotalWinsForPlayerMatchPlay(playerGId);
        } else if (config != null && config.equals(ScoreConfig.SKINS.toString())) {
            return this.getTotalWinsForPlayerSkins(playerGId, final_config);
        }
        return null;
    }

    public void setList(List<ScoreCount> list) {
        this.list = list;
    }
}
