/*
 * Checks, from stored status values, whether local game data has finished syncing, and supplies an
 * ordering for course layouts. isSyncComplete requires no games waiting to upload. It also
 * requires every active game, each of its users and each existing score to be up to date.
 * allGamesUpToDate walks each game through its players, then each fairway, looking up that
 * player's score. courseComparator stands apart and is used only as a sort order.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import app.course.GameRepository;
import app.course.ScoreRepository;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.pojo.Game;

import java.util.Comparator;
import java.util.List;

public abstract class GameSyncUtil {

    public static final String logTag = "f";

    /**
     * True only when no game has status UPLOADING or NEW and allGamesUpToDate accepts the active
     * games; new repositories are built on every call.
     */
    public static boolean isSyncComplete(Context context) {

        GameRepository gameRepository = new GameRepository(context);

        List<GameBox> uploadGames = gameRepository.findGamesByStatus(Game.GameGStatus.UPLOADING);
        List<GameBox> uploadNewGames = gameRepository.findGamesByStatus(Game.GameGStatus.NEW);

        StringBuilder sb = new StringBuilder();
        sb.append("uploadGames:").append(uploadGames.isEmpty());
        sb.append(" uploadNewGames:").append(uploadNewGames.isEmpty());
        sb.append(" currentGames: ").append(allGamesUpToDate(context, gameRepository.findActiveGames()));

        return uploadGames.isEmpty() && uploadNewGames.isEmpty() && allGamesUpToDate(context, gameRepository.findActiveGames());
    }

    /**
     * Returns false at the first game that is not UPTODATE, the first user without a GId, or the
     * first existing score that is not UPTODATE. An empty list counts as up to date. A game
     * missing its players or fairways list does not block the result; it is only reported after
     * the loop, and true is still returned.
     */
    private static boolean allGamesUpToDate(Context context, List<GameBox> game) {

        ScoreRepository scoreRepository = new ScoreRepository(context);

        if (game.isEmpty()) return true;

        boolean error_showed = false;

        for (GameBox gameItem : game) {

            // getGStatus must be non-null, because equals is called on it.
            if (!gameItem.getGStatus().equals("UPTODATE")) {
                return false;
            }

            if (gameItem.getPlayers() == null) {
                error_showed = true;
            } else {
                for (PlayerBox player : gameItem.getPlayers()) {
                    if (player.getUsers().stream().anyMatch(u -> u != null && u.getGId() == null)) {
                        return false;
                    }
                    if (gameItem.getFairways() == null) {
                        error_showed = true;
                    } else {
                        for (FairwayBox fw : gameItem.getFairways()) {
                            // A fairway with no score row for this player is skipped, so unplayed
                            // fairways do not count against syncing.
                            ScoreBox score = scoreRepository.findByFairwayAndPlayer(fw.getId(), player.getId());
                            if (score != null) {
                                if (!score.getGStatus().equals("UPTODATE")) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        // The report is reached only when nothing returned false; besides the log line, it records
        // a non-fatal exception with Crashlytics.
        if (error_showed) {
            String logMsg = logTag + " - " + "Game without players or fairways.";
            Log.e(logTag, "Game without players or fairways.");
            Exception e = new Exception(logMsg);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Order: higher popularity first, with any popularity ahead of none. For equal visibility,
     * greater length comes first, then later changed, then later created. For differing
     * visibility, OFFICIAL comes before GROUP, which comes before PRIVATE. Example: popularities 5
     * and 3 give 3.compareTo(5) < 0, so the first layout sorts first. Equal or missing popularity
     * falls through to the visibility checks.
     */
    public static final Comparator<NewCourseLayoutBox> courseComparator = (o1, o2) -> {

        if (o1.getPopularity() != null && o2.getPopularity() != null && !o2.getPopularity().equals(o1.getPopularity())) {
            return o2.getPopularity().compareTo(o1.getPopularity());
        } else if (o1.getPopularity() != null && o2.getPopularity() == null) {
            return -1;
        } else if (o1.getPopularity() == null && o2.getPopularity() != null) {
            return 1;
        } else if (o1.getVisibility().equals(o2.getVisibility())) {

            if (o1.getLength() != o2.getLength()) {
                return o2.getLength() > o1.getLength() ? 1 : -1;
            } else {

                if (o1.getChanged() != null && o2.getChanged() != null && !o2.getChanged().equals(o1.getChanged())) {
                    return o2.getChanged().compareTo(o1.getChanged());
                } else if (o1.getCreated() != null && o2.getCreated() != null) {
                    return o2.getCreated().compareTo(o1.getCreated());
                }
                // Reached when the changed values are equal or missing and either created value is
                // null.
                return 0;
            }
        } else {

            if (o1.getVisibility().equals(CourseVisibility.OFFICIAL.name()) && o2.getVisibility().equals(CourseVisibility.GROUP.name())) {
                return -1;
            } else if (o1.getVisibility().equals(CourseVisibility.OFFICIAL.name()) && o2.getVisibility().equals(CourseVisibility.PRIVATE.name())) {
                return -1;
            } else if (o1.getVisibility().equals(CourseVisibility.GROUP.name()) && o2.getVisibility().equals(CourseVisibility.PRIVATE.name())) {
                return -1;
            } else if (o2.getVisibility().equals(CourseVisibility.OFFICIAL.name()) && o1.getVisibility().equals(CourseVisibility.GROUP.name())) {
                return 1;
            } else if (o2.getVisibility().equals(CourseVisibility.OFFICIAL.name()) && o1.getVisibility().equals(CourseVisibility.PRIVATE.name())) {
                return 1;
            } else if (o2.getVisibility().equals(CourseVisibility.GROUP.name()) && o1.getVisibility().equals(CourseVisibility.PRIVATE.name())) {
                return 1;
            }
        }

        // Differing visibilities outside the three known pairs fall through to 1.
        return 1;
    };

}
