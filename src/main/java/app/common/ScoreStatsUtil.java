/*
 * Helpers around scoring a round. They cover feature switches read from remote config with an
 * admin override, putting-statistics eligibility, tee and basket map points kept in
 * SharedPreferences, and fairway navigation. findNextFairway counts stored scores per fairway
 * number and walks the fairways in playing order from the current one. It returns the first
 * fairway not yet finished by every player, and getStartFairway wraps it. getFairwayPosition
 * counts the run of fairways without a winner that leads into a given one.
 */
package app.common;

import android.content.Context;
import android.content.SharedPreferences;

import app.course.GameRepository;
import app.course.PlayerRepository;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import fi.pelmeza.data.firebase.RemoteConfigItem;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.PointType;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScoreCount;
import fi.pelmeza.data.ScoreCountTotal;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.pojo.Fairway;

import game.ScoreInputFragment;

import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class ScoreStatsUtil {

    /**
     * Built from ScoreInputFragment's full class name plus a fixed suffix, so renaming or moving
     * that class changes the file name and loses access to data stored earlier.
     */
    public static final String recordedMapPointsPrefs = ScoreInputFragment.class.getName().concat(".RECORDED_MAP_POINTS_SHARED_PREFERENCES");


    /**
     * True only for a THROWS-scored game with putting stats enabled, where the player has exactly
     * one user and that user is the signed-in one; any missing link from session id through
     * player, game and score config gives false.
     */
    public static boolean isOwnPuttingRound(Context context, long playerId) {

        if (UserSession.getInstance(context).getSessionId() == null) return false;

        UserSession session = UserSession.getInstance(context);
        PlayerRepository playerRepository = new PlayerRepository(context);

        PlayerBox playerItem = playerRepository.findPlayerById(playerId);

        if (playerItem != null && playerItem.getGameBox() != null && playerItem.getGameBox().getTarget() != null && playerItem.getGameBox().getTarget().getScore_config() != null) {
            if (!playerItem.getGameBox().getTarget().isPutting_stats()) return false;
            else if (playerItem.getGameBox().getTarget().getScore_config().equals(ScoreConfig.THROWS.name()) && playerItem.getUsers() != null && playerItem.getUsers().size() == 1 && session.getUserId().equals(playerItem.getUsers().get(0).getGId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Admins always see distances; otherwise the show_fairway_distance flag decides, and it
     * defaults to true when the key is absent.
     */
    public static boolean isFairwayDistanceShown(Context context) {
        if(context == null)
            return false;
        if(UserSession.getInstance(context).isAdmin()) {
            return true;
        }
        RemoteConfigItem remoteConfigItem = ((UpsiApplication) context.getApplicationContext()).getRemoteConfigWithKey("show_fairway_distance");
        if (remoteConfigItem != null)
            return remoteConfigItem.asBoolean();
        else
            return true;
    }

    /**
     * The value stored under a game id is a JSON object keyed by fairway id, each entry holding
     * TEE and BASKET booleans, and the result is {tee, basket}. An empty array means nothing was
     * stored for the game or fairway, or the JSON failed to parse, so callers must check the
     * length before indexing.
     */
    public static boolean[] getRecordedPoints(Context context, long gameId, long fairwayId) {
        SharedPreferences recordedMapPointsSharedPreferences = context.getSharedPreferences(recordedMapPointsPrefs, Context.MODE_PRIVATE);
        String result = recordedMapPointsSharedPreferences.getString(String.valueOf(gameId), null);
        if (result != null) {
            try {
                JSONObject mapPoints = new JSONObject(result);
                JSONObject fairway = mapPoints.optJSONObject(String.valueOf(fairwayId));
                if (fairway != null) {
                    return new boolean[]{fairway.optBoolean(PointType.TEE.toString(), false), fairway.optBoolean(PointType.BASKET.toString(), false)};
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new boolean[]{};
    }

        /**
         * Returns a fairway number, or 0 when openNearsetHole is false or no unfinished fairway
         * exists. Passing fairwayNumber - 1 makes the search start at fairwayNumber: with 5, the
         * order checked is 5 up to the last fairway, then 1 to 3, and fairway 4 is left out.
         */
        public static int getStartFairway(Context context, long gameId, boolean openNearsetHole, int fairwayNumber) {

            int nextFairwayNumber = 0;

            if (openNearsetHole) {
                int tmpNextFairway = findNextFairway(context, gameId, fairwayNumber - 1);
                nextFairwayNumber = tmpNextFairway != -1 ? tmpNextFairway : 0;
            }
            return nextFairwayNumber != -1 ? nextFairwayNumber : 0;
        }

    /**
     * True when the game exists with fairway and player lists, and the players loaded for it hold
     * at least one score between them.
     */
    public static boolean hasScores(Context context, Long gameId) {

        GameRepository gameRepository = new GameRepository(context);
        GameBox game = gameRepository.getGameById(gameId);
        if (game != null && game.getFairways() != null && game.getPlayers() != null) {

            PlayerRepository playerRepository = new PlayerRepository(context);

            List<PlayerBox> players = playerRepository.getPlayersForGame(gameId, false);

            int totalScoreCount = 0;

            for (PlayerBox player : players) {
                totalScoreCount += player.getScoresBox().size();
            }
            return totalScoreCount != 0;
        }

        return false;
    }

    /**
     * Returns the first fairway number after currentFairway, in wrap-around order, that some but
     * not all players have scored, or that nobody has; returns -1 when none qualifies or the game,
     * its lists or its players are missing.
     */
    public static int findNextFairway(Context context, long gameId, int currentFairway) {

        GameRepository gameRepository = new GameRepository(context);
        GameBox game = gameRepository.getGameById(gameId);
        if (game != null && game.getFairways() != null && game.getPlayers() != null) {

            PlayerRepository playerRepository = new PlayerRepository(context);

            List<PlayerBox> players = playerRepository.getPlayersForGame(gameId, false);

            if (players != null && !players.isEmpty()) {

                // Keys run from 1 to the game's fairway count, so a score whose fairway number
                // falls outside that range finds no key and is not counted.
                Map scoreMap = createEmptyCountMap(game.getFairways().size());

                // Count scores
                for (PlayerBox player : players) {

                    player.getScoresBox().sort(Comparator.comparingInt(ScoreStatsUtil::getFairwayNumber));

                    for (ScoreBox score : player.getScoresBox()) {

                        int fairwayNumber = score.getFairwayBox().getNumber();
                        Integer scoreCount = (Integer) scoreMap.get(fairwayNumber);
                        if (scoreCount != null) {
                            scoreCount += 1;
                            scoreMap.put(fairwayNumber, scoreCount);
                        }
                    }
                }

                List<Integer> keyList = sortedFairwayKeys(scoreMap, currentFairway);

                for (Integer key : keyList) {
                    if (key != currentFairway && scoreMap.containsKey(key)) {
                        Integer fairwayScoreCount = (Integer) scoreMap.get(key);
                        // Counts are taken modulo the player count: with 3 players, a count of 3
                        // or 6 is skipped as done and 2 is returned as partly scored. A count of 0
                        // also passes the modulo test, so the second branch catches fairways with
                        // no scores.
                        if (fairwayScoreCount != null && fairwayScoreCount % players.size() != 0) {
                            return key;
                        } else if (fairwayScoreCount != null && fairwayScoreCount == 0) {
                            return key;
                        }
                    }
                }
            }
        }
        return -1;
    }

    private static Map createEmptyCountMap(int fairways) {

        Map<Integer, Integer> countMap = new HashMap<>();
        for (int fairway = 1; fairway <= fairways; fairway++) {
            countMap.put(fairway, 0);
        }
        return countMap;
    }

    private static List<Integer> sortedFairwayKeys(Map fairways, int currentFairway) {
        List<Integer> keyList = new ArrayList<>(fairways.keySet());
        keyList.sort((key, key2) -> compareFairwayOrder(currentFairway, fairways, key, key2));
        return keyList;
    }

    /**
     * Keys below currentFairway are shifted up by the map size so they sort after the rest. With
     * 18 fairways and a current value of 16, key 1 becomes 19, giving 16, 17, 18, 1, 2 ... 15.
     * Only the local copies change.
     */
    private static int compareFairwayOrder(int currentFairway, Map fairways, Integer key, Integer key2) {

        if (key < currentFairway) {
            key += fairways.size();
        }
        if (key2 < currentFairway) {
            key2 += fairways.size();
        }

        return Integer.compare(key, key2);
    }

    private static int getFairwayNumber(ScoreBox score) {
        return score.getFairwayBox().getNumber();
    }

    /**
     * Orders by fairway number when both are set; if either is null, it returns 1.
     */
    private static int compareFairwayNumbers(Fairway o1, Fairway o2) {
        if (o1.getNumber() != null && o2.getNumber() != null) {
            Integer elementO1 = o1.getNumber();
            return elementO1.compareTo(o2.getNumber());
        }
        return 1;
    }

    /**
     * Walks fairways in playing order up to fairwayNumber, adding 1 for each earlier fairway with
     * no winner. Example, order 1 to 4, with 1 and 2 undecided and 3 won: asking for 3 gives 3,
     * and asking for 4 gives 1. A fairway that is neither changes nothing, and a number not found
     * returns the value reached after the whole list.
     */
    public static int getFairwayPosition(GameBox game, int fairwayNumber) {

        ScoreCountTotal scoreCountTotal = new ScoreCountTotal(game);

        List<ScoreCount> fairways = scoreCountTotal.getList();

        List<ScoreCount> sortedFairways = null;

        if (game.getFairway_playing_order() != null) {

            sortedFairways = new ArrayList<>();

            // The order string holds comma-separated fairway numbers. Integer.valueOf throws
            // NumberFormatException on any part that is not a plain integer, including one padded
            // with spaces, and numbers with no matching count are dropped.
            String[] fairwayOrder = game.getFairway_playing_order().split(",");

            for (String fairway : fairwayOrder) {
                Integer fairwayInt = Integer.valueOf(fairway);
                for (ScoreCount count : fairways) {
                    if (count.getFairwayNumber().equals(fairwayInt)) {
                        sortedFairways.add(count);
                        break;
                    }
                }
            }
        } else {
            fairways.sort(Comparator.comparing(ScoreCount::getFairwayNumber));
            sortedFairways = fairways;
        }

        int position = 1;

        for (ScoreCount scoreCount : sortedFairways) {
            if (fairwayNumber == scoreCount.getFairwayNumber()) {
                break;
            } else {
                if (scoreCount.isNoWinner()) {
                    position++;
                } else if (scoreCount.getFairwayWinner() != null) {
                    // A fairway with a winner restarts the count
                    position = 1;
                }
            }
        }
        return position;
    }

    /**
     * Returns the configured string only when it parses as a URL that also converts to a URI; a
     * missing key or a malformed value gives null.
     */
    public static String getPuttingHelpUrl(Context context) {
        if (context == null)
            return null;
        RemoteConfigItem remoteConfigItem = ((UpsiApplication) context.getApplicationContext()).getRemoteConfigWithKey("puttingstats_help_url");
        if (remoteConfigItem != null) {
            try {
                URL url = new URL(remoteConfigItem.asString());
                url.toURI();
                return remoteConfigItem.asString();
            } catch (MalformedURLException | URISyntaxException ignore) {
                return null;
            }
        } else
            return null;
    }

    public static boolean isPuttingStatsShown(Context context) {

        if(context == null)
            return false;
        if(UserSession.getInstance(context).isAdmin()) {
            return true;
        }

        RemoteConfigItem remoteConfigItem = ((UpsiApplication) context.getApplicationContext()).getRemoteConfigWithKey("show_puttingstats");
        if (remoteConfigItem != null)
            return remoteConfigItem.asBoolean();
        else
            return true;
    }

    /**
     * Scramble games, match play or skins scoring, and games the current user does not play in all
     * rule out putting stats before the remote flag is consulted.
     */
    public static boolean isPuttingStatsAvailable(Context context, CreateGameModel gameModel) {

        if (gameModel.getGameMode().equals(GameMode.SCRAMBLE))
            return false;
        else if (gameModel.getScoreConfig().equals(ScoreConfig.MATCH_PLAY) || gameModel.getScoreConfig().equals(ScoreConfig.SKINS))
            return false;
        else if (!gameModel.getSelectedPlayers().contains(gameModel.getCurrentUser())) {
            return false;
        } else
            return isPuttingStatsShown(context);
    }

    /**
     * Buttons show only when the setting is on, there are at most 4 players, the fairway has
     * neither a stored nor a calculated distance, and no tee point has been recorded yet.
     */
    public static boolean shouldShowFairwayPointButtons(Context context, FairwayBox fairwayBox, int playersSize, boolean teePointRecorded) {

        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(context);
        StringBuilder builder = new StringBuilder();
        builder.append("Fairway point buttons ").append(settingsPrefs.isFairwayPointButtons());
        builder.append(" Players size ").append(playersSize);
        builder.append(" Fairway distance ").append(fairwayBox.getDistance());
        builder.append(" fairway Distance calc ").append(fairwayBox.getDistance_calc());

        return settingsPrefs.isFairwayPointButtons() && playersSize <= 4 && fairwayBox.getDistance() == null && fairwayBox.getDistance_calc() == null && !teePointRecorded;
    }

    /**
     * Sorts the passed list in place with compareFairwayNumbers and returns that same list.
     */
    public static ArrayList sortFairways( ArrayList<Fairway> courseFairways) {
        Collections.sort(courseFairways, (o1, o2) -> {
            return compareFairwayNumbers(o1, o2);
        });
        return courseFairways;
    }

}
