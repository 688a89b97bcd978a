/*
 * Stores and queries score records, one per fairway and player, in an ObjectBox store taken from
 * the application object. It also merges scores from a downloaded game into that store. Each
 * record carries a status string: saveNewScore marks local edits NEW, while the merge methods and
 * updateFromModel mark records UPTODATE. Both merge methods follow the same path: match each game
 * score to a fairway of the given layout by GId, resolve the player by GId, find or create the
 * record keyed by fairway id and player id, then write all changes in one transaction.
 */
package app.course;

import app.common.DateUtils;

import android.content.Context;
import android.util.Log;

import app.prefs.UserSession;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.ScoreModel;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.objectbox.ScoreBox_;
import fi.pelmeza.data.PuttType;
import fi.pelmeza.data.pojo.Score;

import io.objectbox.BoxStore;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreRepository {

    private BoxStore boxStore;
    private Context context;
    private UserSession helper;
    /**
     * Box for ScoreBox records, opened once in the constructor. Where a local variable or
     * parameter shadows this name, methods call boxStore.boxFor for the same entity type instead.
     */
    private io.objectbox.Box<ScoreBox> scoreBox;

    public ScoreRepository(Context context) {
        this.context = context;
        helper = UserSession.getInstance(context);
        // The context's application must be an UpsiApplication or this cast fails; a null store
        // stops construction with a RuntimeException.
        boxStore = ((UpsiApplication) context.getApplicationContext()).getBoxStore();
        if (boxStore == null) {
            throw new RuntimeException("BoxStore null exception - scoreBox");
        }
        scoreBox = boxStore.boxFor(ScoreBox.class);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Returns the record for one fairway and player, or null when there is none. If duplicates
     * exist, the first match is kept and the rest are deleted, so three matches leave one stored
     * record.
     */
    public ScoreBox findByFairwayAndPlayer(Long fairwayBoxId, Long playerBoxId) {

        List<ScoreBox> scoreBoxes = scoreBox.query()
                .equal(ScoreBox_.fairwayBoxId, fairwayBoxId)
                .and()
                .equal(ScoreBox_.playerBoxId, playerBoxId)
                .build()
                .find();

        if (scoreBoxes.size() == 1) {
            return scoreBoxes.get(0);
        } else if (scoreBoxes.size() > 1) {
            ScoreBox retval = scoreBoxes.get(0);
            for (ScoreBox scoreBox : scoreBoxes) {
                // Compares by reference to skip the kept record. The loop variable shadows the
                // field scoreBox, which is why the next line goes through boxStore.
                if (scoreBox != retval) {
                    boxStore.boxFor(ScoreBox.class).remove(scoreBox);
                }
            }
            return retval;
        }

        return null;
    }

    /**
     * Matches the status by its raw string, case-sensitively, so stored values must equal
     * getRawString exactly.
     */
    public List<ScoreBox> findByStatus(Score.ScoreGStatus status) {
        return scoreBox.query()
                .equal(ScoreBox_.GStatus, status.getRawString(), io.objectbox.query.QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();
    }

    /**
     * Returns only entries whose playerBox, playerBox.getTarget() and its GId are all non-null. The rest
     * are logged and left out, so callers can read that GId without checks.
     */
    public List<ScoreBox> findNewScoresByPlayerId(Long player_id) {
        List<ScoreBox> newScores = scoreBox.query()
                .equal(ScoreBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .equal(ScoreBox_.playerBoxId, player_id)
                .build()
                .find();

        List<ScoreBox> retval = new ArrayList<>();
        for (ScoreBox scoreBox : newScores) {
            if (scoreBox.playerBox == null || scoreBox.playerBox.getTarget() == null ||
                    scoreBox.playerBox.getTarget().getGId() == null) {
                Log.e(this.getClass().getName(), "Score without playerBox");
            } else {
                retval.add(scoreBox);
            }
        }
        return retval;
    }

    /**
     * Applies the same filter as findNewScoresByPlayerId but across every player: only NEW records
     * whose player link and player GId are set are returned, and the others are logged and
     * skipped.
     */
    public List<ScoreBox> findNewWithPlayerGId() {
        List<ScoreBox> scoreBoxes = scoreBox.query()
                .equal(ScoreBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();

        List<ScoreBox> retval = new ArrayList<>();

        for (ScoreBox scoreBox : scoreBoxes) {
            if (scoreBox.playerBox == null || scoreBox.playerBox.getTarget() == null ||
                    scoreBox.playerBox.getTarget().getGId() == null) {
                Log.e(this.getClass().getName(), "Score without playerBox");
            } else {
                retval.add(scoreBox);
            }
        }
        return retval;
    }

    public void removeAll() {
        boxStore.boxFor(ScoreBox.class).removeAll();
    }

    public void remove(ScoreBox scoreBox) {
        boxStore.boxFor(ScoreBox.class).remove(scoreBox);
    }

    /**
     * Deletes the given records in a single call; an empty list deletes nothing.
     */
    public void removeAllInList(List<ScoreBox> deleteThese) {
        boxStore.boxFor(ScoreBox.class).remove(deleteThese);
    }

    /**
     * Merges a game's scores into local records for the layout's fairways, all inside one
     * transaction. A missing record is created. An existing record is overwritten only while its
     * status is UPTODATE; any other status keeps the local record, except DELETE, which is
     * removed.
     */
    public void updateUpToDateScores(final NewCourseLayoutBox newCourseLayout, final GameModel game) {
        boxStore.runInTx(new Runnable() {
            @Override
            public void run() {
                List<ScoreBox> upsertList = new ArrayList<>();
                PlayerRepository playerRepository = new PlayerRepository(getContext());
                // Each score is paired with every fairway whose GId equals its fairway id; a score
                // with no matching fairway adds nothing.
                for (ScoreModel scoreModel : game.getScores()) {
                    for (FairwayBox fairway : newCourseLayout.getFairways()) {
                        if (fairway.getGId().equals(scoreModel.getFairway_id())) {
                            PlayerBox playerBox = playerRepository.findPlayerByGId(scoreModel.getPlayer_id());
                            if (playerBox == null) {
                                Log.e(this.getClass().getName(), "ERROR! No player found with gId " + scoreModel.getPlayer_id());
                                // This break leaves only the fairway loop, so the next score of
                                // the game is still handled.
                                break;
                            }
                            // Unlike findByFairwayAndPlayer, this lookup removes no duplicates,
                            // and ObjectBox's findUnique fails if more than one record matches.
                            ScoreBox scoreBox = ScoreRepository.this.scoreBox.query()
                                    .equal(ScoreBox_.fairwayBoxId, fairway.getId())
                                    .and()
                                    .equal(ScoreBox_.playerBoxId, playerBox.getId())
                                    .build()
                                    .findUnique();
                            if (scoreBox == null) {
                                scoreBox = new ScoreBox();
                                scoreBox.setFairwayBoxId(fairway.getId());
                                scoreBox.setPlayerBoxId(playerBox.getId());
                            } else {
                                // A local record in any status other than UPTODATE, such as NEW,
                                // is not overwritten by the game's copy.
                                if (!scoreBox.getGStatus().equals(Score.ScoreGStatus.UPTODATE.getRawString())) {
                                    // The message is built but not logged
                                    new StringBuilder().append("No overwriting score for player ")
                                            .append(scoreBox.getPlayerBox().getId()).append(" on fairway ")
                                            .append(scoreBox.getFairwayBox().getGId()).append(" as status is ")
                                            .append(scoreBox.getGStatus());
                                    // A record marked DELETE is removed in the same transaction
                                    // and is not re-created from this score.
                                    if (scoreBox.getGStatus().equals(Score.ScoreGStatus.DELETE.getRawString())) {
                                        remove(scoreBox);
                                    }
                                    // Leaves the fairway loop without adding this record to the
                                    // upsert list.
                                    break;
                                }
                            }
                            scoreBox.setGStatus("UPTODATE");
                            scoreBox.setIncrement(scoreModel.getIncrement());
                            scoreBox.setThrowAmount(scoreModel.getThrow_amount());
                            scoreBox.setPenalty(scoreModel.isPenalty());
                            scoreBox.setPutts(scoreModel.getPutts());
                            upsertList.add(scoreBox);
                        }
                    }
                }
                // Writes every created or overwritten record in one batched put; if nothing was
                // collected, the list is empty.
                boxStore.boxFor(ScoreBox.class).put(upsertList);
            }
        });
        // Releases this thread's ObjectBox resources once the transaction has ended.
        boxStore.closeThreadResources();
    }

    /**
     * Runs the same merge as updateUpToDateScores, but an existing record is overwritten only
     * while its status is NEW. Overwritten and newly created records are then set to UPTODATE.
     */
    public void updateNewScores(final NewCourseLayoutBox newCourseLayout, final GameModel game) {
        boxStore.runInTx(new Runnable() {
            @Override
            public void run() {
                List<ScoreBox> upsertList = new ArrayList<>();
                PlayerRepository playerRepository = new PlayerRepository(getContext());
                for (ScoreModel scoreModel : game.getScores()) {
                    for (FairwayBox fairway : newCourseLayout.getFairways()) {
                        if (fairway.getGId().equals(scoreModel.getFairway_id())) {
                            PlayerBox playerBox = playerRepository.findPlayerByGId(scoreModel.getPlayer_id());
                            if (playerBox == null) {
                                Log.e(this.getClass().getName(), "ERROR! No player found with gId " + scoreModel.getPlayer_id());
                                break;
                            }
                            ScoreBox scoreBox = ScoreRepository.this.scoreBox.query()
                                    .equal(ScoreBox_.fairwayBoxId, fairway.getId())
                                    .and()
                                    .equal(ScoreBox_.playerBoxId, playerBox.getId())
                                    .build()
                                    .findUnique();
                            if (scoreBox == null) {
                                scoreBox = new ScoreBox();
                                scoreBox.setFairwayBoxId(fairway.getId());
                                scoreBox.setPlayerBoxId(playerBox.getId());
                            } else {
                                // Records in any status other than NEW are kept; DELETE ones are
                                // removed.
                                if (!scoreBox.getGStatus().equals(Score.ScoreGStatus.NEW.getRawString())) {
                                    // The message is built but not logged
                                    new StringBuilder().append("No overwriting score for player ")
                                            .append(scoreBox.getPlayerBox().getId()).append(" on fairway ")
                                            .append(scoreBox.getFairwayBox().getGId()).append(" as status is ")
                                            .append(scoreBox.getGStatus());
                                    if (scoreBox.getGStatus().equals(Score.ScoreGStatus.DELETE.getRawString())) {
                                        remove(scoreBox);
                                    }
                                    break;
                                }
                            }
                            scoreBox.setGStatus("UPTODATE");
                            scoreBox.setIncrement(scoreModel.getIncrement());
                            scoreBox.setThrowAmount(scoreModel.getThrow_amount());
                            scoreBox.setPenalty(scoreModel.isPenalty());
                            scoreBox.setPutts(scoreModel.getPutts());
                            upsertList.add(scoreBox);
                        }
                    }
                }
                boxStore.boxFor(ScoreBox.class).put(upsertList);
            }
        });
        boxStore.closeThreadResources();
    }

    /**
     * Saves a locally entered score for one player on one fairway and marks it NEW, reusing the
     * existing record for that pair if there is one. Returns the stored record, or null when no
     * player has playerBoxId.
     */
    public ScoreBox saveNewScore(long playerBoxId, long fairwayBoxId, Integer throwAmount, Boolean penalty, List<PuttType> putts) {
        // Check correct player to score
        PlayerRepository playerRepository = new PlayerRepository(getContext());
        PlayerBox playerBox = playerRepository.findPlayerById(playerBoxId);
        if (playerBox != null) {
            // Clear scores
            playerBox.resetScoresOnPlayer();

            ScoreBox newScore = scoreBox.query()
                    .equal(ScoreBox_.fairwayBoxId, fairwayBoxId)
                    .and()
                    .equal(ScoreBox_.playerBoxId, playerBoxId)
                    .build()
                    .findUnique();
            if (newScore == null) {
                newScore = new ScoreBox();
                newScore.setFairwayBoxId(fairwayBoxId);
                newScore.setPlayerBoxId(playerBox.getId());
            }
            // Changed is set to the current device time on every local save.
            newScore.setChanged(new Date());
            newScore.setThrowAmount(throwAmount);
            newScore.setGStatus("NEW");  // Mark new score
            // A null penalty leaves any penalty already on the record unchanged.
            if (penalty != null) {
                newScore.setPenalty(penalty);
            }
            newScore.setPuttsEnums(putts);
            // Storing custom POJO to DB
            long id = boxStore.boxFor(ScoreBox.class).put(newScore);
            // Reads the record back by the id that put returned, so the caller gets the stored
            // state.
            return scoreBox.get(id);
        }
        return null;
    }

    public void save(ScoreBox scoreBox) {
        boxStore.boxFor(ScoreBox.class).put(scoreBox);
    }

    /**
     * Copies a server score model onto the given record, marks it UPTODATE and stores it; the
     * record's fairway and player ids are left as they were.
     */
    public ScoreBox updateFromModel(ScoreModel scoreModel, ScoreBox scoreBox) {
        scoreBox.setGStatus(Score.ScoreGStatus.UPTODATE.getRawString());  // Mark updated
        scoreBox.setIncrement(scoreModel.getIncrement());
        // Takes the timestamp from the model's string through DateUtils, whereas saveNewScore uses
        // the current time.
        scoreBox.setChanged(DateUtils.parseOffsetDateTime(scoreModel.getChanged()));
        scoreBox.setThrowAmount(scoreModel.getThrow_amount());
        scoreBox.setPenalty(scoreModel.isPenalty());
        scoreBox.setPutts(scoreModel.getPutts());
        long id = boxStore.boxFor(ScoreBox.class).put(scoreBox);
        // this.scoreBox is the field box, since the parameter shadows that name.
        return this.scoreBox.get(id);
    }

    /**
     * Stores the new status at once and returns the same object that was passed in.
     */
    public ScoreBox setStatus(ScoreBox scoreBox, Score.ScoreGStatus status) {
        scoreBox.setGStatus(status.getRawString());
        boxStore.boxFor(ScoreBox.class).put(scoreBox);
        return scoreBox;
    }

}
