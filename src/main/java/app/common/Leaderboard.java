/*
 * Turns game data into ranked TotalScore lists for a leaderboard from three sources: a GameModel,
 * a FirebaseGame and a GameBox. For GameModel and GameBox it counts each player's played fairways
 * and putts, gets fairway wins from ScoreCountTotal and feeds each scored fairway into
 * TotalScore.putScore with its throws and throws minus par. Each builder then sorts with one of
 * three shared comparators, by fairway wins when the score config is MATCH_PLAY or SKINS and
 * otherwise by total score or throw amount, and numbers the sorted list with tied positions.
 * Sorting must come before numbering, since ties are found only between neighbours.
 */
package app.common;

import fi.pelmeza.data.IFairway;
import fi.pelmeza.data.PuttType;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScoreCountTotal;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.PlayerModel;
import fi.pelmeza.data.dash.ScoreModel;
import fi.pelmeza.data.firebase.FirebaseGame;
import fi.pelmeza.data.firebase.PlayerItem;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public abstract class Leaderboard {

    /**
     * Stateless comparators shared across the builders; each lambda hands off to the matching
     * static compare method below.
     */
    private final static Comparator<TotalScore> totalScoreComparator = (score, score1) -> compareByTotalScore(score, score1);

    private final static Comparator<TotalScore> fairwayWinsComparator = (score, score1) -> compareByFairwayWins(score, score1);

    private final static Comparator<TotalScore> throwAmountComparator = (score, score1) -> compareByThrowAmount(score, score1);

    /**
     * Helper to get the par info for a fairway, or 0 if it can't be found
     *
     * @param gameModel   the game
     * @param fairwayGId the global id of the fairway to look for the par
     * @return the par of the fairway, or 0
     */
    private static int getFairwayPar(GameModel gameModel, int fairwayGId) {
        // Linear scan over the course's fairways; with no match the caller's to-par value equals
        // the raw throw count.
        for (IFairway fairway : gameModel.getCourse().getIFairways()) {
            if (fairway.getId().equals(fairwayGId)) {
                return fairway.getPar();
            }
        }

        return 0;
    }

    /**
     * Counts the player's scores that have a throw amount as played fairways and passes null in
     * the place where the builders pass fairway wins.
     */
    public static TotalScore buildTotalScore(PlayerBox playerBox) {
        int playedFairways = 0;
        for (ScoreBox scoreBox : playerBox.getScoresBox()) {
            if (scoreBox.getThrowAmount() != null) {
                playedFairways++;
            }
        }

        return new TotalScore(playerBox, playedFairways, null);
    }


    /**
     * Builds the ranked list from a GameModel whose scores form one flat list for all players,
     * matched to players by player id. Returns a raw List of TotalScore.
     */
    public static List buildLeaderboard(GameModel gameModel) {
        int maxFairwaysPlayed = 0;

        final ScoreCountTotal totalWins = new ScoreCountTotal(gameModel);

        List<TotalScore> totalScores = new ArrayList<>();

        // Each player pass scans every game score, so the work grows with players times scores.
        for (PlayerModel player : gameModel.getPlayers()) {
            List<ScoreModel> playerScores = new ArrayList<ScoreModel>();
            int puttsOneCount = 0;
            int puttsTwoCount = 0;
            int puttsThreeCount = 0;
            int puttsFourCount = 0;

            // Get total scores
            for (ScoreModel score : gameModel.getScores()) {
                if (score.getPlayer_id().equals(player.getId())) {
                    if (score.getThrow_amount() != null) {
                        // Only scores with a throw amount count as played; maxFairwaysPlayed
                        // tracks the highest such count of any player.
                        playerScores.add(score);

                        if (playerScores.size() > maxFairwaysPlayed) {
                            maxFairwaysPlayed = playerScores.size();
                        }

                        // Null safety
                        if ((score.getPutts() != null) && (score.getPutts().size() > 0)) {
                            // The last putt decides which count is increased
                            PuttType puttTypeLast = PuttType.valueOf(score.getPutts().get(score.getPutts().size() - 1));

                            // Every C1 in the list adds to puttsThreeCount and every C2 to
                            // puttsFourCount; the last putt then adds to puttsOneCount or
                            // puttsTwoCount. Example: putts C2, C1 add one each to puttsFourCount,
                            // puttsThreeCount and puttsOneCount. A string that names no PuttType
                            // constant makes valueOf throw IllegalArgumentException.
                            for (String putt : score.getPutts()) {

                                if (PuttType.valueOf(putt) == PuttType.C1) {
                                    puttsThreeCount++;
                                } else if (PuttType.valueOf(putt) == PuttType.C2) {
                                    puttsFourCount++;
                                }
                            }

                            if (puttTypeLast == PuttType.C2) {
                                puttsTwoCount++;
                            } else if (puttTypeLast == PuttType.C1) {
                                puttsOneCount++;
                            }
                        }
                    }
                }
            }

            // Fairway wins come from ScoreCountTotal using the score config, the fairway playing
            // order and the player id as an int.
            TotalScore totalScore = new TotalScore(player,
                    playerScores.size(),
                    totalWins.getTotalWins(gameModel.getScore_config(), gameModel.getFairway_playing_order(), player.getId().intValue()));
            totalScore.setDnf(player.getDnf());
            totalScore.setPuttingStats(puttsOneCount, puttsTwoCount, puttsThreeCount, puttsFourCount);
            totalScores.add(totalScore);
        }

        // Runs after the player loop because maxFairwaysPlayed is only final once every player is
        // counted; each entry gets the same game-wide value.
        for (int i = 0; i < totalScores.size(); i++) {
            totalScores.get(i).setPlayed(maxFairwaysPlayed);
        }

        // Second pass adds each scored fairway to its player's TotalScore; a score whose player id
        // matches no entry is skipped.
        if (gameModel.getScores() != null) {
            for (ScoreModel score : gameModel.getScores()) {
                if (score != null && score.getThrow_amount() != null) {
                    final TotalScore totalScore;
                    TotalScore foundScore = null;
                    for (TotalScore scoreItem : totalScores) {
                        if (score.getPlayer_id().equals(scoreItem.getPlayerGId())) {
                            foundScore = scoreItem;
                            break;
                        }
                    }
                    totalScore = foundScore;

                    if (totalScore != null) {
                        // Passes throws and throws minus par. Example: 4 throws on a par 3 gives
                        // putScore(4, 1); a fairway not found on the course has par 0 and gives
                        // putScore(4, 4).
                        totalScore.putScore(score.getThrow_amount(),
                                score.getThrow_amount() - getFairwayPar(gameModel, score.getFairway_id()));
                    }
                }
            }
        }


        // Compares with the enum's toString text; a null or any other config takes the total-score
        // branch.
        if (gameModel.getScore_config() != null && (gameModel.getScore_config().equals(ScoreConfig.MATCH_PLAY.toString()) ||
                gameModel.getScore_config().equals(ScoreConfig.SKINS.toString()))) {
            // Sort by fairway wins
            totalScores.sort(fairwayWinsComparator);

            // Assign positions with ties.
            assignPositionsByFairwayWins(totalScores);
        } else {
            // Sort by total score
            totalScores.sort(totalScoreComparator);

            // Assign positions with ties.
            assignPositionsByTotalScore(totalScores);
        }
        return totalScores;
    }


    /**
     * Builds the list from the game's players map, one TotalScore per PlayerItem, with no fairway
     * or putt counting here. Returns an empty list for a null game or a null players map.
     */
    public static List buildLeaderboardFromFirebase(FirebaseGame firebaseGame) {
        List<TotalScore> totalScores = new ArrayList<>();

        if (firebaseGame == null || firebaseGame.getPlayers() == null) {
            return totalScores;
        }

        // Map iteration order does not matter, since the list is sorted next.
        for (PlayerItem item : firebaseGame.getPlayers().values()) {
            totalScores.add(new TotalScore(item));
        }

        // Outside MATCH_PLAY and SKINS the list is sorted by throw amount, while positions are
        // then grouped by equal getTotalScore values of neighbours.
        if (firebaseGame.getScoreConfig() != null && (firebaseGame.getScoreConfig().equals(ScoreConfig.MATCH_PLAY.toString()) ||
                firebaseGame.getScoreConfig().equals(ScoreConfig.SKINS.toString()))) {
            // Sort by fairway wins
            totalScores.sort(fairwayWinsComparator);

            // Assign positions with ties.
            assignPositionsByFairwayWins(totalScores);
        } else {
            // Sort by throw amount
            totalScores.sort(throwAmountComparator);

            // Assign positions with ties.
            assignPositionsByTotalScore(totalScores);
        }
        return totalScores;
    }


    /**
     * Builds the ranked list from a GameBox, where each PlayerBox carries its own ScoreBox list
     * and each score its FairwayBox for the par.
     */
    public static List buildLeaderboardFromBox(GameBox gameBox) {
        int maxFairwaysPlayed = 0;

        final ScoreCountTotal totalWins = new ScoreCountTotal(gameBox);

        List<TotalScore> totalScores = new ArrayList<>();

        for (PlayerBox player : gameBox.getPlayers()) {
            int playerFairwaysPlayed = 0;
            List<ScoreBox> scoresBox = player.getScoresBox();
            // Get total scores
            for (ScoreBox score : scoresBox) {
                if (score.getThrowAmount() != null) {
                    playerFairwaysPlayed++;

                    if (playerFairwaysPlayed > maxFairwaysPlayed) {
                        maxFairwaysPlayed = playerFairwaysPlayed;
                    }
                }
            }
            TotalScore totalScore = new TotalScore(player,
                    playerFairwaysPlayed,
                    totalWins.getTotalWins(gameBox.getScore_config(), gameBox.getFairway_playing_order(), player.getId().intValue()));


            int puttsOneCount = 0;
            int puttsTwoCount = 0;
            int puttsThreeCount = 0;
            int puttsFourCount = 0;

            // Only scores with both a throw amount and a FairwayBox reach putScore and the putt
            // tally, since par comes from the FairwayBox.
            for (ScoreBox score : scoresBox) {
                if (score.getThrowAmount() != null && score.getFairwayBox() != null) {

                    totalScore.putScore(score.getThrowAmount(),
                            score.getThrowAmount() - score.getFairwayBox().getPar());

                    // Null safety
                    if ((score.getPuttsEnums() != null) && (score.getPuttsEnums().size() > 0)) {
                        // The last putt decides which count is increased
                        final PuttType puttTypeLast = score.getPuttsEnums().get(score.getPuttsEnums().size() - 1);

                        // Same putt tally as in buildLeaderboard, but on PuttType values the score
                        // already holds, so no string lookup is needed.
                        for (PuttType putt : score.getPuttsEnums()) {
                            if (putt == PuttType.C1) {
                                puttsThreeCount++;
                            } else if (putt == PuttType.C2) {
                                puttsFourCount++;
                            }
                        }

                        if (puttTypeLast == PuttType.C2) {
                            puttsTwoCount++;
                        } else if (puttTypeLast == PuttType.C1) {
                            puttsOneCount++;
                        }
                    }

                }
            }
            totalScore.setDnf(player.isDNF());
            totalScore.setPuttingStats(puttsOneCount, puttsTwoCount, puttsThreeCount, puttsFourCount);
            totalScores.add(totalScore);
        }

        // Set after all players are counted, so each gets the game-wide maximum.
        for (int i = 0; i < totalScores.size(); i++) {
            totalScores.get(i).setPlayed(maxFairwaysPlayed);
        }

        if (gameBox.getScore_config() != null && (gameBox.getScore_config().equals(ScoreConfig.MATCH_PLAY.toString()) ||
                gameBox.getScore_config().equals(ScoreConfig.SKINS.toString()))) {
            // Sort by fairway wins
            totalScores.sort(fairwayWinsComparator);

            // Assign positions with ties.
            assignPositionsByFairwayWins(totalScores);
        } else {
            // Sort by total score
            totalScores.sort(totalScoreComparator);

            // Assign positions with ties.
            assignPositionsByTotalScore(totalScores);
        }
        return totalScores;
    }


    /**
     * Order: entries with a total score before those without; among scored ones, more played
     * fairways (getScoresSize) first, then the lower total score, then screen name ascending.
     * Example: 9 fairways at 30 sorts ahead of 8 fairways at 25.
     */
    private static int compareByTotalScore(TotalScore s1, TotalScore s2) {
        // Neither has a score
        if (s1.getTotalScore() == null && s2.getTotalScore() == null) {
            // Alphabetical order as tie-break
            if (s1.getScreenname() != null && s2.getScreenname() != null) {
                return s1.getScreenname().compareTo(s2.getScreenname());
            }
            return 1;
        } else if (s1.getTotalScore() == null) {
            if (s2.getTotalScore() == null) {
                return 0;
            }
            return 1;
        } else if (s2.getTotalScore() == null) {
            return -1;
        }
        // More played fairways first
        else if (s1.getScoresSize() != s2.getScoresSize()) {
            if (s2.getScoresSize() < s1.getScoresSize()) {
                return -1;
            } else {
                return 1;
            }
        } else if (s1.getTotalScore().equals(s2.getTotalScore())) {
            // Alphabetical order as tie-break
            if (s1.getScreenname() != null && s2.getScreenname() != null) {
                return s1.getScreenname().compareTo(s2.getScreenname());
            }
            return 1;
        }
        return s1.getTotalScore().compareTo(s2.getTotalScore());
    }


    /**
     * Higher fairway wins first and entries without wins last; equal wins fall back to the lower
     * total score when both have one, then to screen name. Example: 5 wins sorts ahead of 3, and
     * two players on 4 wins are ordered by total score.
     */
    private static int compareByFairwayWins(TotalScore s1, TotalScore s2) {
        // Neither has fairway wins
        if (s1.getFairwayWins() == null && s2.getFairwayWins() == null) {
            //Compare using total score
            if (s1.getTotalScore() != null && s2.getTotalScore() != null) {
                return s1.getTotalScore().compareTo(s2.getTotalScore());
            } else if (s1.getScreenname() != null && s2.getScreenname() != null) {
                return s1.getScreenname().compareTo(s2.getScreenname());
            }
            return 1;
        } else if (s1.getFairwayWins() == null) {
            if (s2.getFairwayWins() == null) {
                return 0;
            }
            return 1;
        } else if (s2.getFairwayWins() == null) {
            return -1;
        } else if (s1.getFairwayWins().equals(s2.getFairwayWins())) {
            //Compare using total score
            if (s1.getTotalScore() != null && s2.getTotalScore() != null) {
                return s1.getTotalScore().compareTo(s2.getTotalScore());
            } else if (s1.getScreenname() != null && s2.getScreenname() != null) {
                return s1.getScreenname().compareTo(s2.getScreenname());
            }
            return 1;
        }
        // Arguments are swapped so the larger win count comes first.
        return s2.getFairwayWins().compareTo(s1.getFairwayWins());
    }

    /**
     * Same shape as compareByTotalScore but keyed on throw amount and getPlayedFairways: entries
     * with throws first, then more played fairways, then fewer throws, then screen name.
     */
    private static int compareByThrowAmount(TotalScore s1, TotalScore s2) {
        // Neither has a throw amount
        if (s1.getThrowAmount() == null && s2.getThrowAmount() == null) {
            // Alphabetical order as tie-break
            if (s1.getScreenname() != null && s2.getScreenname() != null) {
                return s1.getScreenname().compareTo(s2.getScreenname());
            }
            return 1;
        } else if (s1.getThrowAmount() == null) {
            if (s2.getThrowAmount() == null) {
                return 0;
            }
            return 1;
        } else if (s2.getThrowAmount() == null) {
            return -1;
        }
        // More played fairways first
        else if (!s1.getPlayedFairways().equals(s2.getPlayedFairways())) {
            if (s2.getPlayedFairways() < s1.getPlayedFairways()) {
                return -1;
            } else {
                return 1;
            }
        } else if (s1.getThrowAmount().equals(s2.getThrowAmount())) {
            // Alphabetical order as tie-break
            if (s1.getScreenname() != null && s2.getScreenname() != null) {
                return s1.getScreenname().compareTo(s2.getScreenname());
            }
            return 1;
        }
        return s1.getThrowAmount().compareTo(s2.getThrowAmount());
    }


    /**
     * Gives competition-style positions on a list already sorted by fairway wins: the first entry
     * is 1, an entry with the same wins as the one before copies its position, and any other entry
     * gets its index plus one. Example: wins 5, 5, 3 give positions 1, 1, 3. Two neighbours
     * without wins also share a position, and players tied on wins share it even though the sort
     * ordered them by total score.
     */
    private final static void assignPositionsByFairwayWins(List<TotalScore> sortedScores) {
        for (int i = 0; i < sortedScores.size(); i++) {
            final Integer currentPosition = sortedScores.get(i).getFairwayWins();
            final Integer prevPosition;
            if (i > 0) {
                prevPosition = sortedScores.get(i - 1).getFairwayWins();
            } else {
                prevPosition = null;
            }

            if (i == 0) {
                sortedScores.get(i).setPlayerPosition(i + 1);
            } else {
                if (currentPosition == null && prevPosition == null) {
                    sortedScores.get(i).setPlayerPosition(sortedScores.get(i - 1).getPlayerPosition());
                } else if (currentPosition != null && prevPosition != null && currentPosition.equals(prevPosition)) {
                    sortedScores.get(i).setPlayerPosition(sortedScores.get(i - 1).getPlayerPosition());
                } else {
                    sortedScores.get(i).setPlayerPosition(i + 1);
                }
            }
        }
    }

    /**
     * Same numbering rule keyed on getTotalScore. Example: totals 28, 28, 30, 31 give positions 1,
     * 1, 3, 4. Ties are checked only against the previous entry, so the list must already be
     * sorted.
     */
    private final static void assignPositionsByTotalScore(List<TotalScore> sortedScores) {
        for (int i = 0; i < sortedScores.size(); i++) {
            final Integer currentPosition = sortedScores.get(i).getTotalScore();
            final Integer prevPosition;
            if (i > 0) {
                prevPosition = sortedScores.get(i - 1).getTotalScore();
            } else {
                prevPosition = null;
            }

            if (i == 0) {
                sortedScores.get(i).setPlayerPosition(i + 1);
            } else {
                if (currentPosition == null && prevPosition == null) {
                    sortedScores.get(i).setPlayerPosition(sortedScores.get(i - 1).getPlayerPosition());
                } else if (currentPosition != null && prevPosition != null && currentPosition.equals(prevPosition)) {
                    sortedScores.get(i).setPlayerPosition(sortedScores.get(i - 1).getPlayerPosition());
                } else {
                    sortedScores.get(i).setPlayerPosition(i + 1);
                }
            }
        }
    }
}
