/*
 * Uploads locally stored scores through GameProcessor, either every pending score or only the one
 * whose id arrives as input data. doWork reads the optional id. uploadScores then lazily creates
 * the repository and filters the pending scores. It skips any score whose player, or one of that
 * player's users, still lacks a server id, marks the rest UPLOADING and hands each to
 * GameProcessor with its own callback. The callback turns the HTTP status into a repository change
 * and broadcasts the outcome. Because of this, the repository must exist before any callback is
 * created, and uploadScores creates it first.
 */
package fi.pelmeza.service.upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.Score;
import fi.pelmeza.service.processor.GameProcessor;
import fi.pelmeza.service.processor.callback.ScoreCallback;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import app.course.ScoreRepository;

/**
 * Job to upload scores to the server.
 * Scores whose player or player's users have not been uploaded yet are skipped.
 */

public class ScoreUploadWorker extends Worker {

    /**
     * Created on first use by ensureStorage and shared with every callback, which removes scores
     * or resets their status through it.
     */
    private ScoreRepository scoreStorage;

    /**
     * Broadcast action sent by every callback invocation, with the raw status under
     * EXTRA_RESULT_CODE, whatever the outcome.
     */
    public static String BROADCAST_SCORE = ScoreUploadWorker.class.getSimpleName() + ".BROADCAST_SCORE";
    public static String EXTRA_RESULT_CODE = ScoreUploadWorker.class.getSimpleName() + ".EXTRA_RESULT_CODE";
    /**
     * Input-data key for a single score id; when it is absent doWork reads -1, which uploads every
     * pending score.
     */
    public static String SCORE_ID = ScoreUploadWorker.class.getSimpleName() + ".SCORE_ID";

    /**
     * Broadcast action sent only on HTTP 200, carrying the score's player and fairway box ids so
     * listeners know which entry changed.
     */
    public static String BROADCAST_SCORE_UPDATE = ScoreUploadWorker.class.getSimpleName() + ".BROADCAST_SCORE_UPDATE";
    public static String UPDATE_EXTRA_PLAYER_ID = ScoreUploadWorker.class.getSimpleName() + ".UPDATE_EXTRA_PLAYER_ID";
    public static String UPDATE_EXTRA_FAIRWAY_ID = ScoreUploadWorker.class.getSimpleName() + ".UPDATE_EXTRA_FAIRWAY_ID";

    public ScoreUploadWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Lazy initialisation; the callbacks use scoreStorage without a null check, so this must run
     * before any callback is created.
     */
    private void ensureStorage(Context context) {
        if (scoreStorage == null) {
            scoreStorage = new ScoreRepository(context);
        }
    }

    private ScoreCallback createScoreCallback() {
        return new ScoreCallback() {

            @Override
            public void onScoreUploaded(int status, ScoreBox score) {
                // 200: the server accepted the score, and listeners are told the player and
                // fairway box ids.
                if (status == HttpURLConnection.HTTP_OK) {
                    Intent updateIntent = new Intent(BROADCAST_SCORE_UPDATE);
                    updateIntent.putExtra(UPDATE_EXTRA_PLAYER_ID, score.getPlayerBoxId());
                    updateIntent.putExtra(UPDATE_EXTRA_FAIRWAY_ID, score.getFairwayBoxId());
                    getApplicationContext().sendBroadcast(updateIntent);
                    new StringBuilder()
                            .append("Score for player ")
                            .append(score.getPlayerBox().getId())
                            .append(" and fairway ")
                            .append(score.getFairwayBox().getGId())
                            .append(" uploaded succesfully");
                } else if(status == HttpURLConnection.HTTP_BAD_REQUEST
                        || status == HttpURLConnection.HTTP_NOT_FOUND){
                    // 400 or 404: the local copy is deleted rather than reset, so this score is
                    // never retried.
                    scoreStorage.remove(score);
                } else if(status == -1){
                    // -1 signals a network failure
                    new StringBuilder()
                            .append("Failed to upload score for player ")
                            .append(score.getPlayerBox().getId())
                            .append("/")
                            .append(score.getPlayerBox().getGId())
                            .append(" and fairway ")
                            .append(score.getFairwayBox())
                            .append(" due to network issues");

                    // Network failure (-1) undoes the UPLOADING mark set before the upload by
                    // putting the score back to NEW.
                    scoreStorage.setStatus(score, Score.ScoreGStatus.NEW);
                } else {
                    // Any other status, for example 500, is logged and the score goes back to NEW,
                    // as in the network-failure case.
                    Log.w(this.getClass().getName(), "WARN! Score for player " + score.getPlayerBox().getId() + " and fairway " + score.getFairwayBox().getGId()
                            + " upload failed: " + status);
                    scoreStorage.setStatus(score, Score.ScoreGStatus.NEW);
                }

                // Sent after every branch, including removal, so a listener receives exactly one
                // result broadcast per callback invocation.
                Intent resultIntent = new Intent(BROADCAST_SCORE);
                resultIntent.putExtra(EXTRA_RESULT_CODE, status);
                getApplicationContext().sendBroadcast(resultIntent);
            }
        };

    }

    /**
     * scoreId -1 means no filter; otherwise only the pending score with that id is kept, so an id
     * that isn't pending uploads nothing.
     */
    private void uploadScores(long scoreId) {
        ensureStorage(getApplicationContext());

        // Example: pending ids 4, 7, 9 with scoreId 7 leave a one-element list; with scoreId 8 the
        // list is empty and nothing is uploaded.
        List<ScoreBox> newScores = scoreStorage.findNewWithPlayerGId();
        if (scoreId != -1) {
            List<ScoreBox> matchingScores = new ArrayList<>();
            for (ScoreBox score : newScores) {
                if (score.getId() == scoreId) {
                    matchingScores.add(score);
                }
            }
            newScores = matchingScores;
        }

        if(newScores.size() > 0) {
            new StringBuilder()
                    .append("Trying upload ")
                    .append(newScores.size())
                    .append(" scores");

            // The loop sits inside the try, so an exception stops the rest of this run, and scores
            // after the failing one keep their current status.
            try {

                GameProcessor gameProcessor = new GameProcessor(getApplicationContext());

                for(ScoreBox newScore: newScores) {
                    // A player without a server id is skipped and its score is left with its
                    // current status for a later run.
                    if (newScore.getPlayerBox().getGId() == null) {
                        new StringBuilder()
                                .append("Skipped score ")
                                .append(newScore.getId())
                                .append(" upload as player ")
                                .append(newScore.getPlayerBox().getId())
                                .append("/ has not yet been uploaded");

                        continue;
                    }

                    boolean userHasntBeenUploaded = false;
                    // A player can have several users; one user without a server id is enough to
                    // skip the score, and break stops checking the others.
                    for (UserBox userBox : newScore.getPlayerBox().getUsers()) {
                        if (userBox.getGId() == null) {
                            new StringBuilder()
                                    .append("Skipped score ")
                                    .append(newScore.getId())
                                    .append(" upload as player ")
                                    .append(newScore.getPlayerBox().getId())
                                    .append("/ user ")
                                    .append(userBox.getId())
                                    .append(" has not yet been uploaded");

                            userHasntBeenUploaded = true;
                            break;
                        }
                    }

                    if(userHasntBeenUploaded){
                        continue;
                    }

                    // The score is marked UPLOADING before the call; setStatus returns the updated
                    // box, which replaces the local reference so the upload uses it.
                    newScore = scoreStorage.setStatus(newScore, Score.ScoreGStatus.UPLOADING);

                    // Each score gets its own callback instance, but they all share scoreStorage.
                    gameProcessor.setScore(newScore, createScoreCallback());
                }
            } catch (Exception e) {
                // Errors are logged and sent to Crashlytics instead of failing the work.
                Log.e(this.getClass().getName(), "Failed to upload scores", e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public ListenableWorker.Result doWork() {
        // -1 is the sentinel that uploadScores treats as "no particular score".
        long scoreId = getInputData().getLong(SCORE_ID, -1L);

        uploadScores(scoreId);

        // Success is returned even when uploads failed or were skipped, so WorkManager does not
        // retry this work; failed scores wait as NEW instead.
        return ListenableWorker.Result.success();
    }
}
