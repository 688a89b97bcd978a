/*
 * Decides the winner of a single fairway from a map of player id to score: the lowest positive
 * throw amount wins, and a fairway where that lowest amount is shared by two or more players has
 * no winner. Each of the four constructors runs the same scan over a different score type and
 * stores the best amount, its player and a tie flag. getFairwayWinner and isNoWinner then report
 * the outcome, and ScoreCountTotal builds one instance per fairway and reads them to count match
 * play and skins wins.
 */
package fi.pelmeza.data;

import fi.pelmeza.data.dash.ScoreModel;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.pojo.Score;

import java.io.Serializable;
import java.util.Map;

/**
 * One fairway statistics
 */
public class ScoreCount implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Lowest positive throw amount seen so far; stays null when no entry has a positive amount.
     */
    private Integer bestScore = null;
    private Integer bestScorePlayer = null;
    /**
     * True only when the current lowest amount appeared more than once; finding a later, lower
     * amount clears it again.
     */
    private boolean noWinner = false;
    private Integer fairwayNumber;

    /**
     * The overloads take the map and fairway number in different orders and counts because
     * Map<Integer, Score>, Map<Integer, ScoreBox> and Map<Integer, ScoreModel> erase to the same
     * Map type, so the generic type alone cannot tell them apart.
     */
    public ScoreCount(final Map<Integer, Score> scoreList, final Integer fairwayNumber, final Integer config) {
        this.fairwayNumber = fairwayNumber;

        for (Map.Entry<Integer, Score> e : scoreList.entrySet()) {
            Integer playerId = e.getKey();
            Score p = e.getValue();
            // Null, zero and negative throw amounts are skipped, so they can neither win nor tie.
            if ((p.getThrowAmount() != null) && (p.getThrowAmount() > 0)) {
                if (this.bestScore == null) {
                    this.bestScore = p.getThrowAmount();
                    this.bestScorePlayer = playerId;
                } else if (this.bestScore.equals(p.getThrowAmount())) {
                    this.noWinner = true;
                } else if (p.getThrowAmount() != null && p.getThrowAmount() < this.bestScore) {
                    this.bestScore = p.getThrowAmount();
                    this.bestScorePlayer = playerId;
                    this.noWinner = false; // Reset no winner
                }
            }

        }
    }

    public ScoreCount(final Map<Integer, Score> scoreList, final Integer fairwayNumber) {
        this.fairwayNumber = fairwayNumber;

        for (Map.Entry<Integer, Score> e : scoreList.entrySet()) {
            Integer playerId = e.getKey();
            Score p = e.getValue();
            if ((p.getThrow_amount() != null) && (p.getThrow_amount() > 0)) {
                if (this.bestScore == null) {
                    this.bestScore = p.getThrow_amount();
                    this.bestScorePlayer = playerId;
                } else if (this.bestScore.equals(p.getThrow_amount())) {
                    this.noWinner = true;
                } else if (p.getThrow_amount() != null && p.getThrow_amount() < this.bestScore) {
                    this.bestScore = p.getThrow_amount();
                    this.bestScorePlayer = playerId;
                    this.noWinner = false; // Reset no winner
                }
            }

        }
    }

    public ScoreCount(final Integer fairwayNumber, final Map<Integer, ScoreBox> scoreList) {
        this.fairwayNumber = fairwayNumber;

        for (Map.Entry<Integer, ScoreBox> e : scoreList.entrySet()) {
            Integer playerId = e.getKey();
            ScoreBox p = e.getValue();
            if ((p.getThrowAmount() != null) && (p.getThrowAmount() > 0)) {
                if (this.bestScore == null) {
                    this.bestScore = p.getThrowAmount();
                    this.bestScorePlayer = playerId;
                } else if (this.bestScore.equals(p.getThrowAmount())) {
                    this.noWinner = true;
                } else if (p.getThrowAmount() != null && p.getThrowAmount() < this.bestScore) {
                    this.bestScore = p.getThrowAmount();
                    this.bestScorePlayer = playerId;
                    this.noWinner = false; // Reset no winner
                }
            }

        }
    }

    public ScoreCount(final Integer fairwayNumber, final Map<Integer, ScoreModel> scoreList, final Integer config) {
        this.fairwayNumber = fairwayNumber;

        for (Map.Entry<Integer, ScoreModel> e : scoreList.entrySet()) {
            Integer playerId = e.getKey();
            ScoreModel p = e.getValue();
            if ((p.getThrow_amount() != null) && (p.getThrow_amount() > 0)) {
                if (this.bestScore == null) {
                    this.bestScore = p.getThrow_amount();
                    this.bestScorePlayer = playerId;
                } else if (this.bestScore.equals(p.getThrow_amount())) {
                    this.noWinner = true;
                } else if (p.getThrow_amount() != null && p.getThrow_amount() < this.bestScore) {
                    this.bestScore = p.getThrow_amount();
                    this.bestScorePlayer = playerId;
                    this.noWinner = false; // Reset no winner
                }
            }

        }
    }

    public Integer getFairwayNumber() {
        return fairwayNumber;
    }

    /**
     * Returns null both for a tie on the lowest amount and when no player had a positive amount;
     * callers use isNoWinner to tell these apart.
     */
    public Integer getFairwayWinner() {
        if (this.isNoWinner()) {
            return null;
        }
        return this.bestScorePlayer;
    }

    public boolean isNoWinner() {
        return noWinner;
    }

    public void setFairwayNumber(Integer fairwayNumber) {
        this.fairwayNumber = fairwayNumber;
    }
}
