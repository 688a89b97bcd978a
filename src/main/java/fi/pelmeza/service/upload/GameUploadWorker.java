/*
 * WorkManager job that pushes local game changes to the server through GameProcessor and applies
 * each HTTP outcome back to GameRepository. doWork reads an optional GAME_ID, handles that game
 * first, then runs four sweeps: full uploads, creations, endings and deletions. Each game is saved
 * as UPLOADING or DELETING before its request, and the matching callback then sets UPTODATE,
 * reverts it to NEW or DELETE, or deletes the local record. Each callback ends by sending a
 * broadcast whose action names the step and whose EXTRA_RESULT_CODE carries the status.
 */
package fi.pelmeza.service.upload;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.GameUploadModel;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.pojo.Game;
import fi.pelmeza.service.processor.GameProcessor;
import fi.pelmeza.service.processor.callback.GameCreateCallback;
import fi.pelmeza.service.processor.callback.GameEndCallback;
import fi.pelmeza.service.processor.callback.GameUploadCallback;
import fi.pelmeza.service.processor.callback.ProcessorCallback;

import java.net.HttpURLConnection;
import java.util.Arrays;
import java.util.List;

import app.course.GameRepository;

public class GameUploadWorker extends Worker {

    /**
     * Input-data key for one local game id; when it is absent, getLong yields -1, the targeted
     * lookups are skipped and only the sweeps run.
     */
    public static String GAME_ID = GameUploadWorker.class.getSimpleName() + ".GAME_ID";
    /**
     * Broadcast actions sent after each create, upload, end and delete attempt, whatever the
     * result; each carries the status under EXTRA_RESULT_CODE.
     */
    public static String BROADCAST_GAME_CREATE = GameUploadWorker.class.getSimpleName() + ".BROADCAST_GAME_CREATE";
    public static String BROADCAST_GAME_UPLOAD = GameUploadWorker.class.getSimpleName() + ".BROADCAST_GAME_UPLOAD";
    public static String BROADCAST_GAME_END = GameUploadWorker.class.getSimpleName() + ".BROADCAST_GAME_END";
    public static String BROADCAST_GAME_DELETE = GameUploadWorker.class.getSimpleName() + ".BROADCAST_GAME_DELETE";
    public static String EXTRA_RESULT_CODE = GameUploadWorker.class.getSimpleName() + ".EXTRA_RESULT_CODE";
    /**
     * Created lazily by initStore and shared by the sweeps and all callbacks.
     */
    private GameRepository gameStore;

    public GameUploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Resolves a targeted id through up to three lookups in order: a new game to create, else
     * findLatestNewGame to end, else a deleted game to delete. For example, if id 7 is not a new
     * game but findLatestNewGame(7) returns a box, that box is ended and the deleted lookup is
     * skipped; if both miss, findDeletedGameById(7) decides.
     */
    private void uploadGames(long gameBoxId) {
        initStore(getApplicationContext());
        if (gameBoxId != -1) {

            GameBox gameBox = gameStore.findNewGameById(gameBoxId);
            GameBox endedGameBox = null;
            GameBox deletedGameBox = null;
            if (gameBox != null) {
                // A hit here leaves endedGameBox null, so the deleted lookup below still runs for
                // the same id.
                uploadCreatedGames(Arrays.asList(gameBox));
            } else {
                endedGameBox = gameStore.findLatestNewGame(gameBoxId);
            }

            if (endedGameBox != null) {
                uploadEndedGames(Arrays.asList(endedGameBox));
            } else {
                deletedGameBox = gameStore.findDeletedGameById(gameBoxId);
            }

            if (deletedGameBox != null) {
                uploadDeletedGames(Arrays.asList(deletedGameBox));
            }
        }

        // The sweeps run on every call, with or without an id, in this fixed order: findNewGames
        // to uploadGame, findNewGamesByEnded to createGame, findNewGamesByGid to endGame, then
        // deleted games.
        uploadCompleteGames(gameStore.findNewGames());
        uploadCreatedGames(gameStore.findNewGamesByEnded());
        uploadEndedGames(gameStore.findNewGamesByGid());
        uploadDeletedGames(gameStore.findDeletedGames());
    }

    /**
     * Stores UPLOADING before calling createGame so the in-flight state is persisted;
     * createGameCallback later replaces it. An exception for one game is logged and reported to
     * Crashlytics, and the loop continues with the next game.
     */
    private void uploadCreatedGames(List<GameBox> gameBoxes) {
        if (!gameBoxes.isEmpty()) {
            for (GameBox gb : gameBoxes) {
                gb.setGStatus(Game.GameGStatus.UPLOADING.getRawString());
                gameStore.updateGame(gb);
                try {
                    new GameProcessor(getApplicationContext()).createGame(gb, createGameCallback());
                } catch (Exception e) {
                    Log.e(getClass().getName(), "Failed to upload created games", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * Same pattern as uploadCreatedGames, but sends the whole game through uploadGame and handles
     * the reply in uploadGameCallback.
     */
    private void uploadCompleteGames(List<GameBox> gameBoxes) {
        if (!gameBoxes.isEmpty()) {
            for (GameBox gb : gameBoxes) {
                gb.setGStatus(Game.GameGStatus.UPLOADING.getRawString());
                gameStore.updateGame(gb);
                try {
                    new GameProcessor(getApplicationContext()).uploadGame(gb, uploadGameCallback());
                } catch (Exception e) {
                    Log.e(getClass().getName(), "Failed to upload created games", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * Same pattern again for endGame, with endGameCallback deciding the final status.
     */
    private void uploadEndedGames(List<GameBox> gameBoxes) {
        if (!gameBoxes.isEmpty()) {
            for (GameBox gb : gameBoxes) {
                gb.setGStatus(Game.GameGStatus.UPLOADING.getRawString());
                gameStore.updateGame(gb);
                try {
                    new GameProcessor(getApplicationContext()).endGame(gb, endGameCallback());
                } catch (Exception e) {
                    Log.e(getClass().getName(), "Failed to upload ended games", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    private void uploadDeletedGames(List<GameBox> gameBoxes) {
        if (!gameBoxes.isEmpty()) {
            for (GameBox gb : gameBoxes) {
                // DELETING is stored first, even for games that are then removed locally without a
                // request.
                gb.setGStatus(Game.GameGStatus.DELETING.getRawString());
                gameStore.updateGame(gb);
                // Without a remote id no request is made: the record is deleted at once and no
                // BROADCAST_GAME_DELETE is sent.
                if (gb.getGId() == null) {
                    gameStore.deleteGameById(gb.getId());
                } else {
                    try {
                        // The callback is bound to this box because ProcessorCallback returns only
                        // a status.
                        new GameProcessor(getApplicationContext()).deleteRemoteGame(gb.getGId(), deleteGameCallback(gb));
                    } catch (Exception e) {
                        Log.e(getClass().getName(), "Failed to upload deleted games", e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            }
        }
    }

    private void initStore(Context context) {
        if (gameStore == null) {
            gameStore = new GameRepository(context);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        Data d = getInputData();
        uploadGames(d.getLong(GAME_ID, -1));

        return Result.success();
    }

    /**
     * Handles createGame results; when gameBox is null only the broadcast is sent.
     */
    private GameCreateCallback createGameCallback() {
        return (status, gameBox, gmodel) -> {
            if (gameBox != null) {
                if (status == HttpURLConnection.HTTP_OK) {
                    // On HTTP 200 the game becomes UPTODATE unless it already has an ended value;
                    // a game with ended set gets its remote model saved but stays NEW.
                    Game.GameGStatus gameGStatus = Game.GameGStatus.UPTODATE;
                    if (gameBox.getEnded() != null) {
                        gameGStatus = Game.GameGStatus.NEW;
                    }

                    // A failed save is logged and reported but does not stop the broadcast.
                    try {
                        gameStore.saveGameModel(gameBox.getId(), gmodel, gameGStatus);
                    } catch (Exception e) {
                        Log.e(getClass().getName(), "send: Failed to update game " + gameBox.getId() + "/" + gameBox.getGId(), e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    Log.i(getClass().getName(), "Successfully created game " + gameBox.getId() + " as remote game " + gmodel.getId() + " with status " + gameBox.getGStatus());
                } else {
                    // -1 is not an HTTP status; it reverts the game to NEW like other failures but
                    // skips the warning.
                    if (status != -1) {
                        Log.w(getClass().getName(), "WARN! Game " + gameBox.getId() + " creation failed with result code: " + status);
                    }
                    gameBox.setGStatus(Game.GameGStatus.NEW.getRawString());
                    gameStore.updateGame(gameBox);
                }
            }
            Intent broadcast = new Intent(BROADCAST_GAME_CREATE);
            broadcast.putExtra(EXTRA_RESULT_CODE, status);
            getApplicationContext().sendBroadcast(broadcast);
        };
    }

    /**
     * Handles uploadGame results: 200 saves through saveGameUpload as UPTODATE, 400 may delete the
     * game, and -1 or any other code reverts it to NEW, with a warning only for the latter.
     */
    private GameUploadCallback uploadGameCallback() {
        return (status, gameBox, gmodel) -> {
            if (gameBox != null) {
                if (status == HttpURLConnection.HTTP_OK) {
                    Game.GameGStatus gameGStatus = Game.GameGStatus.UPTODATE;

                    try {
                        gameStore.saveGameUpload(gameBox.getId(), gmodel, gameGStatus);
                    } catch (Exception e) {
                        Log.e(getClass().getName(), "send: Failed to save game " + gameBox.getId() + "/" + gameBox.getGId(), e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                } else if (status == HttpURLConnection.HTTP_BAD_REQUEST) {
                  // On 400 the local game is deleted only when every player has an empty score
                  // list; for example, two players with no scores means deletion, while one score
                  // on any player keeps the record.
                  boolean hasScores = false;
                  for (PlayerBox player : gameBox.getPlayers()) {
                    if (!player.getScoresBox().isEmpty()) hasScores = true;
                  }
                  if (!hasScores) gameStore.deleteGameById(gameBox.getId());
                } else if (status == -1) {
                    gameBox.setGStatus(Game.GameGStatus.NEW.getRawString());
                    gameStore.updateGame(gameBox);
                } else {
                    gameBox.setGStatus(Game.GameGStatus.NEW.getRawString());
                    gameStore.updateGame(gameBox);
                    Log.w(getClass().getName(), "WARN! Game " + gameBox.getId() + " upload failed with result code: " + status);
                }
            }
            Intent broadcast = new Intent(BROADCAST_GAME_UPLOAD);
            broadcast.putExtra(EXTRA_RESULT_CODE, status);
            getApplicationContext().sendBroadcast(broadcast);
        };
    }

    /**
     * Captures the box because the status-only callback carries no game.
     */
    private ProcessorCallback deleteGameCallback(GameBox gameBox) {
        return status -> {
            // 204 and 404 both end with the local record removed, since either way no remote game
            // remains to delete.
            if (status == HttpURLConnection.HTTP_NO_CONTENT || status == HttpURLConnection.HTTP_NOT_FOUND) {
                gameStore.deleteGameById(gameBox.getId());
            } else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
                // 403 goes through purgeGame rather than deleteGameById.
                gameStore.purgeGame(gameBox);
            } else {
                // Any other code, including -1, stores DELETE on the box.
                gameBox.setGStatus(Game.GameGStatus.DELETE.getRawString());
                gameStore.updateGame(gameBox);
            }

            Intent broadcast = new Intent(BROADCAST_GAME_DELETE);
            broadcast.putExtra(EXTRA_RESULT_CODE, status);
            getApplicationContext().sendBroadcast(broadcast);
        };
    }

    /**
     * Handles endGame results: 200 saves the model as UPTODATE, 403 and 404 delete the local game,
     * and other codes revert it to NEW.
     */
    private GameEndCallback endGameCallback() {
        return (status, gameBox, gmodel) -> {
            if (gameBox != null) {
                if (status == HttpURLConnection.HTTP_OK) {
                    Game.GameGStatus gameGStatus = Game.GameGStatus.UPTODATE;

                    try {
                        gameStore.saveGameModel(gameBox.getId(), gmodel, gameGStatus);
                    } catch (Exception e) {
                        Log.e(getClass().getName(), "send: Failed to save ended game " + gameBox.getId() + "/" + gameBox.getGId(), e);
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    Log.i(getClass().getName(), "Successfully ended game " + gameBox.getId() + " as remote game " + gameBox.getGId() + " with status " + gameBox.getGStatus());
                } else if (status == HttpURLConnection.HTTP_FORBIDDEN || status == HttpURLConnection.HTTP_NOT_FOUND) {
                    // Deletes through a fresh GameRepository instance rather than gameStore.
                    new GameRepository(getApplicationContext()).deleteGameById(gameBox.getId());
                } else {
                    if (status != -1) {
                        Log.w(getClass().getName(), "WARN! Game " + gameBox.getId() + " ending failed with result code: " + status);
                    }
                    gameBox.setGStatus(Game.GameGStatus.NEW.getRawString());
                    gameStore.updateGame(gameBox);
                }
            }

            // Sent on every call, including when gameBox is null.
            Intent broadcast = new Intent(BROADCAST_GAME_END);
            broadcast.putExtra(EXTRA_RESULT_CODE, status);
            getApplicationContext().sendBroadcast(broadcast);
        };
    }
}
