/*
 * Sends game, player and score changes to the server through Retrofit services and copies
 * successful results into the local repositories. Each public method makes a blocking execute()
 * call on the calling thread and then reports through its callback: the HTTP status, -1 when a
 * local precondition fails, or -2 when an exception was caught. setFairwayOrder is the one
 * exception to this and uses -1 for a caught exception. Unexpected statuses become an "httperror"
 * analytics event through logHttpError, and caught exceptions go to Crashlytics. createGame and
 * uploadGame share two checks: hasPlayersWithUsers, which can purge the local game, followed by
 * allUsersUploaded, which makes the caller wait.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.GameApi;
import api.GameDeleteApi;
import api.ScoreApi;

import app.common.DateUtils;

import app.course.GameRepository;
import app.course.GameSyncRepository;
import app.course.PlayerRepository;
import app.course.ScoreRepository;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScrambleConfig;
import fi.pelmeza.data.dash.AddPlayerBody;
import fi.pelmeza.data.dash.AddPlayerModel;
import fi.pelmeza.data.dash.GameFairwaysOrderBody;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.GameUploadModel;
import fi.pelmeza.data.dash.ScoreModel;
import fi.pelmeza.data.dash.StartGameBody;
import fi.pelmeza.data.dash.UploadGameBody;
import fi.pelmeza.data.dash.UploadPlayerBody;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.CountedGameList;
import fi.pelmeza.data.pojo.Score;
import fi.pelmeza.service.processor.callback.GameCreateCallback;
import fi.pelmeza.service.processor.callback.GameEndCallback;
import fi.pelmeza.service.processor.callback.GameUploadCallback;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;
import fi.pelmeza.service.processor.callback.ScoreCallback;

import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameProcessor {

    private Context context;
    private GameDeleteApi remoteGameApi;
    private ScoreApi scoreApi;
    private GameApi gameApi;
    private FirebaseAnalytics analytics;
    /**
     * The score and game services use the session Retrofit, while remoteGameApi uses the default
     * one. Setup failures surface as the declared checked exceptions, so no processor is built.
     * The application context must be an UpsiApplication, otherwise the cast throws.
     */
    public GameProcessor(Context context) throws IOException, URISyntaxException {
        this.context = context;
        Retrofit retrofitDefaultSession = ApiClientProvider.getSessionRetrofit(this.context);
        Retrofit retrofitDefault = ApiClientProvider.getDefaultRetrofit(this.context);
        scoreApi = retrofitDefaultSession.create(ScoreApi.class);
        gameApi = retrofitDefaultSession.create(GameApi.class);
        remoteGameApi = retrofitDefault.create(GameDeleteApi.class);

        // analytics
        analytics = ((UpsiApplication) this.context.getApplicationContext()).getAnalytics();
    }

    /**
     * Stops at the first player whose user list is null or empty, records it to Crashlytics and
     * returns false. A game with no players passes.
     */
    private boolean hasPlayersWithUsers(GameBox gameBox) {
        for (PlayerBox player : gameBox.getPlayers()) {
            if(player.getUsers() == null || player.getUsers().size() == 0) {
                FirebaseCrashlytics.getInstance().recordException(
                        new Exception("Unable to create game id " + gameBox.getId() +
                                " playerBox id " + player.getId() + " without users."));
                return false;
            }
        }
        return true;
    }

    /**
     * Calls getUsers() without a null check, so hasPlayersWithUsers must run first. It returns
     * false at the first user that has no server id (gId) yet. This is a temporary state, so
     * callers keep the local game.
     */
    private boolean allUsersUploaded(GameBox gameBox) {
        for (PlayerBox player : gameBox.getPlayers()) {
            for (UserBox user : player.getUsers()) {
                if (user.getGId() == null) {
                    Log.d(this.getClass().getName(), "Unable to create game " +
                            gameBox.getId() + " yet as player " + player.getId() +
                            " has not been uploaded");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sends the status as a string together with the full request URL, taken from the raw OkHttp
     * response.
     */
    private void logHttpError(int statusCode, okhttp3.Response rawResponse) {
        String code = Integer.toString(statusCode);
        String resource = rawResponse.request().url().toString();
        Bundle params = new Bundle();
        params.putString("statuscode", code);
        params.putString("resource", resource);
        analytics.logEvent("httperror", params);
    }

    /**
     * A null model is ignored. Otherwise the server's values are merged into the existing local
     * ScoreBox instead of creating a new one.
     */
    private void saveScore(ScoreModel model, ScoreBox scoreBox) {
        if(model != null) {
            ScoreRepository repository = new ScoreRepository(context);
            ScoreBox saved = repository.updateFromModel(model, scoreBox);
            Log.d(getClass().getName(), "Saved a score " + saved.getId() + " with ObjectBox");
        }
    }


    /**
     * On 200 the returned player is stored locally under the game id taken from the request body.
     * The callback always gets the status, including on 200.
     */
    public void addPlayer(AddPlayerBody body, ProcessorCallback callback) {
        try {
            Response<AddPlayerModel> response = gameApi.addPlayer(body).execute();
            if(response.code() == 200) {
                PlayerRepository repository = new PlayerRepository(this.context);
                repository.addPlayer(response.body(), body.getGame_id());
            } else if(response.code() > -1) {
                Log.w(getClass().getName(), "Failed (" +
                        response.code() + ") to add user to game.");
                logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to add user", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-2);
        }
    }

    /**
     * Returns -2 when the layout has no server id, -1 when a check fails or the start date is
     * missing, and otherwise the HTTP status together with the server's GameModel. A 200 response
     * with an empty body still reports 200, but the model is null.
     */
    public void createGame(GameBox gameBox, GameCreateCallback callback) {
        try {
            Integer courseLayoutId;
            if (gameBox.getCourseLayout() != null && gameBox.getCourseLayout().getGId() != null) {
                courseLayoutId = gameBox.getCourseLayout().getGId();
            } else {
                // The catch below turns this into callback code -2, and no request is sent.
                throw new RuntimeException("Failed to set layout for game " + gameBox.getGId() );
            }

            Log.d(getClass().getName(), "Trying create local game " + gameBox.getId() + " with " +
                    "name: " + gameBox.getName() + ", layout : " + courseLayoutId + " and " +
                    gameBox.getPlayers().size() + " players and date " + gameBox.getStarted());
            // A game whose players have no users can never be created, so the local copy is purged
            // before reporting -1.
            if(!hasPlayersWithUsers(gameBox)) {
                FirebaseCrashlytics.getInstance().recordException(
                        new Exception("Removed local game - create game id " + gameBox.getId() +
                                " without users."));
                GameRepository gameRepository = new GameRepository(this.context);
                gameRepository.purgeGame(gameBox);
                callback.onGameCreated(-1, gameBox, null); //aka error
                return;
            }
            // Unlike the case above, the game is kept. Users without a gId only mean that the
            // users must be uploaded before the game.
            if(!allUsersUploaded(gameBox)) {
                callback.onGameCreated(-1, gameBox, null); //aka error
                return;
            }
            GameModel gameModel = null;


            //XXX - handle 500 and other errors?
            if (gameBox.getStarted() != null) {
                // The start time is sent as an ISO UTC string. The local GameBox is not changed
                // here, and the caller gets the server model through the callback.
                String started = DateUtils.formatIsoUtc(gameBox.getStarted());
                StartGameBody body = new StartGameBody(gameBox.getName(),
                        courseLayoutId, started, gameBox.getScore_config(),
                        gameBox.getTeam_throw_order_config(),
                        gameBox.getGamePlanId(), gameBox.getPlayers(), gameBox.getStealth_mode(),
                        gameBox.isInclude_in_rating());
                Response<GameModel> response = gameApi.startGame(body).execute();
                if(response.code() == 200 && response.body() != null) {
                    gameModel = response.body();
                    Log.d(getClass().getName(), "Game created complete, game id is " + gameModel.getId());
                } else if(response.code() > -1) {
                    logHttpError(response.code(), response.raw());
                }
                callback.onGameCreated(response.code(), gameBox, gameModel);
            } else {
                Log.e(this.getClass().getName(), "Trying to start game " +
                        gameBox.getId() + "/" + gameBox.getGId() +
                        " without start date (" + gameBox.getStarted() + ")");

                callback.onGameCreated(-1, gameBox, gameModel); //aka error
            }

        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to create game", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onGameCreated(-2, gameBox, null);
        }

    }

    /**
     * The delete flag chooses what happens. When it is true, removePlayer gets a null second
     * argument and the local player is deleted. When it is false, the dnf value is sent and stored
     * on the local player.
     */
    public void deletePlayer(int playerId, boolean dnf, boolean delete, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to delete playerId " + playerId + " - DNF " + dnf);
            // This is a raw Response because only the status is read and no body is parsed.
            Response response;
            if(delete) {
                // XXX Bad hack
                response = gameApi.removePlayer(playerId, null).execute();
            } else {
                // XXX Second bad hack
                response = gameApi.removePlayer(playerId, dnf).execute();
            }

            // Local data changes only on 204. Any other status leaves the local player as it was.
            if(response.code() == 204) {
                PlayerRepository repository = new PlayerRepository(this.context);
                if(delete) {
                    repository.deletePlayerByGId(playerId);
                    Log.d(this.getClass().getName(), "Player " + playerId+ " deleted");
                } else {
                    Log.d(this.getClass().getName(), "Player " + playerId+ " DNF set " + dnf);
                    // Assumes a local player with this server id exists. Its DNF flag is updated
                    // in place and saved.
                    PlayerBox playerBox = repository.findPlayerByGId(playerId);
                    playerBox.setDNF(dnf);
                    repository.savePlayer(playerBox);
                }
            } else if(response.code() > -1) {
                Log.w(getClass().getName(), "Failed (" +
                        response.code() + ") to delete player " + playerId);
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to delete player", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-2);
        }
    }

    /**
     * Uses the service built on the default Retrofit rather than the session one.
     */
    public void deleteRemoteGame(int gId, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to delete remote game with GID " + gId);

            // A 404 means the game is already gone on the server, so it counts as success and is
            // not logged to analytics. The callback still gets 404 exactly as received.
            Response response = remoteGameApi.deleteGame(gId).execute();
            // 404 == no need to fret
            if(response.code() == 204 || response.code() == 404) {
                Log.d(this.getClass().getName(), "Remote game " + gId+ " deleted");
            } else if(response.code() > -1) {
                Log.w(getClass().getName(), "Failed (" +
                        response.code() + ") to delete remote game " + gId);
                logHttpError(response.code(), response.raw());
            }

            callback.onResult(response.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to remove remote game", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResult(-2);
        }
    }

    /**
     * Sends a map with "id" (the game's gId) and "ended" (ISO UTC). A missing end date returns -1
     * without making a request.
     */
    public void endGame(GameBox gameBox, GameEndCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to end game " +
                    gameBox.getId() + "/" + gameBox.getGId() + " with date " +
                    gameBox.getEnded());
            Map<String, Object> jsonParams = new HashMap<>();
            jsonParams.put("id", gameBox.getGId());
            GameModel gameModel = null;

            if (gameBox.getEnded() != null) {
                jsonParams.put("ended", DateUtils.formatIsoUtc(gameBox.getEnded()));
                Response<GameModel> response = gameApi.endGame(jsonParams).execute();
                if(response.code() == 200) {
                    Log.d(getClass().getName(), "Game " + gameBox.getGId() +
                            " ended successfully");
                    gameModel = response.body();
                } else if(response.code() > -1 && response.code() != 404) {
                    logHttpError(response.code(), response.raw());
                }
                callback.onGameEnded(response.code(), gameBox, gameModel);
            } else {
                Log.e(this.getClass().getName(), "Trying to end game " +
                        gameBox.getId() + "/" + gameBox.getGId() +
                        " without end date (" + gameBox.getEnded() + ")");

                callback.onGameEnded(-1, gameBox, gameModel); //aka error
            }
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to end game " + gameBox.getId() +
                    "/" + gameBox.getGId(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onGameEnded(-2, gameBox, null);
        }

    }

    /**
     * Lists anonymous games page by page, optionally for another user and a layout. On 200 the
     * list is wrapped with the response headers in a CountedGameList.
     */
    public void getAnonGames(int limit, int page, int anotherUserId, Integer layoutId, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get anon games limit: " + limit + " page: " + page
                    + " anotherUser: " + anotherUserId + " layout: " + layoutId);

            Map<String, Integer> params = new HashMap<String, Integer>();
            params.put("page", page);
            params.put("limit", limit);
            params.put("another_user_id", anotherUserId);

            // Both null and -1 mean no layout filter, so the "layout_id" key is left out. For
            // example, layoutId -1 sends only page, limit and another_user_id.
            if (layoutId != null && layoutId != -1) {
                params.put("layout_id", layoutId);
            }

            Object returnObject = null;

            Response<List<GameModel>> response = gameApi.getAnonymousGames(params).execute();
            if(response.code() == 200 && response.body() != null) {
                returnObject = new CountedGameList(response.body(), response.headers());
            } else if(response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResultObject(response.code(), returnObject);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get anon games", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResultObject(-2, null);
        }
    }

    /**
     * Uses the same query parameters and result handling as getAnonGames, but calls the
     * common-games endpoint.
     */
    public void getCommonGames(int limit, int page, int anotherUserId, Integer layoutId, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get common games limit: " + limit + " page: " + page
                    + " anotherUser: " + anotherUserId + " layout: " + layoutId);

            Map<String, Integer> params = new HashMap<String, Integer>();
            params.put("page", page);
            params.put("limit", limit);
            params.put("another_user_id", anotherUserId);
            if (layoutId != null && layoutId != -1) {
                params.put("layout_id", layoutId);
            }

            Object returnObject = null;

            Response<List<GameModel>> response = gameApi.getCommonGames(params).execute();
            if(response.code() == 200 && response.body() != null) {
                returnObject = new CountedGameList(response.body(), response.headers());
            } else if(response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResultObject(response.code(), returnObject);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get common games", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResultObject(-2, null);
        }
    }

    /**
     * On 200 the callback gets the GameModel returned by GameSyncRepository.saveGame, not the raw
     * response body. Any other status delivers a null model.
     */
    public void getGame(int gameId, boolean removeIfMissing, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get game " + gameId);

            Map<String, Integer> params = new HashMap<String, Integer>();
            params.put("id", gameId);

            GameModel gameModel = null;

            Response<GameModel> response = gameApi.getGame(params).execute();
            if(response.code() == 200 && response.body() != null) {
                Log.d(getClass().getName(), "Game " + response.body().getId() + " found");
                GameSyncRepository repository = new GameSyncRepository(this.context);
                gameModel = repository.saveGame(response.body());

            } else if (response.code() == 404){
                if(removeIfMissing) {
                    Log.d(getClass().getName(), "Game " + gameId + " not found (" +
                            response.code() + ") - deleting from database");
                    GameRepository repository = new GameRepository(this.context);
                    repository.deleteGameByGid(gameId);
                }
            } else if(response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResultObject(response.code(), gameModel);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get game", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResultObject(-2, null);
        }
    }

    /**
     * Same as getAnonGames except that no another_user_id parameter is sent, so only the layout
     * filter is optional.
     */
    public void getOwnGames(int limit, int page, Integer layoutId, ProcessorObjectCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying to get own games limit: " + limit + " page: " + page
                    + " layout: " + layoutId);

            Map<String, Integer> params = new HashMap<String, Integer>();
            params.put("page", page);
            params.put("limit", limit);

            if (layoutId != null && layoutId != -1) {
                params.put("layout_id", layoutId);
            }

            Object returnObject = null;

            Response<List<GameModel>> response = gameApi.getOwnGames(params).execute();
            if(response.code() == 200 && response.body() != null) {
                returnObject = new CountedGameList(response.body(), response.headers());
            } else if(response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onResultObject(response.code(), returnObject);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to get own games", e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onResultObject(-2, null);
        }
    }

    /**
     * The order string is stored locally only after the server answers 204.
     */
    public void setFairwayOrder(int gameId, String order, ProcessorCallback callback) {
        try {
            Log.d(getClass().getName(), "Trying set fairway playing order to game: " + gameId
                    + " order: " + order);

            GameFairwaysOrderBody body = new GameFairwaysOrderBody(gameId, order);

            Response response = gameApi.updateFairwayOrder(body).execute();
            if(response.code() == 204) {
                GameRepository repository = new GameRepository(this.context);
                repository.setFairwayPlayingOrder(gameId, order);
            } else if(response.code() > -1) {
               logHttpError(response.code(), response.raw());
            }
            callback.onResult(response.code());
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to set fairway playing order", e);
            // This handler only logs locally and reports -1, so a caller cannot tell an exception
            // apart from the -1 precondition code used elsewhere.
            callback.onResult(-1);
        }
    }

    /**
     * Uploads one score and merges the server's answer back into the same ScoreBox. The increment
     * sent is the local value plus one, and null stays null. For example, a local increment of 3
     * is posted as 4.
     */
    public void setScore(ScoreBox scoreBox, ScoreCallback callback) {
        try {
            Integer increment = null;
            if (scoreBox.getIncrement() != null) {
                increment = scoreBox.getIncrement() + 1;
            }
            Date changedTime = scoreBox.getChanged();
            PlayerBox playerBox = scoreBox.getPlayerBox();
            // The player is saved locally before the request, so that save happens even when the
            // upload later fails.
            PlayerRepository playerRepository = new PlayerRepository(this.context);
            playerRepository.savePlayer(playerBox);
            Log.d(getClass().getName(), "Trying to set score from player " + playerBox.getGId() +
                    " on fairway " + scoreBox.getFairwayBox().getGId()  +
                    ". ThrowAmount: " + scoreBox.getThrowAmount()
                    + " Increment:" + increment
                    + " Time:" + DateUtils.formatIsoUtc(changedTime)
                    + " Penalty: " + scoreBox.isPenalty()
                    + " Putts " + scoreBox.getPutts());

            ScoreModel postScore = new ScoreModel();

            postScore.setThrow_amount(scoreBox.getThrowAmount());
            postScore.setFairway_id(scoreBox.getFairwayBox().getGId());
            postScore.setPlayer_id(playerBox.getGId());
            postScore.setIncrement(increment);
            postScore.setPenalty(scoreBox.isPenalty());
            postScore.setPutts(scoreBox.getPutts());
            // The changed time is sent as ISO UTC. The log line above formats the same value.
            postScore.setChanged(DateUtils.formatIsoUtc(changedTime));

            Response<ScoreModel> response = scoreApi.postScore(postScore).execute();
            // A 200 response with no body is still reported as 200, but nothing is saved.
            if (response.code() == 200 && response.body() != null) {
                saveScore(response.body(), scoreBox);
            } else if(response.code() > -1) {
                Log.e(this.getClass().getSimpleName(), "Score set failed, response code : " +
                        response.code());
                logHttpError(response.code(), response.raw());
            }

            callback.onScoreUploaded(response.code(), scoreBox);
        } catch (Exception e) {
            // When an exception is caught, the score's status is set back to NEW before the
            // failure is reported with -2.
            ScoreRepository repository = new ScoreRepository(this.context);
            repository.setStatus(scoreBox, Score.ScoreGStatus.NEW);
            Log.e(getClass().getName(), "Failed to set score " + scoreBox.getId()  +
                    " player " + scoreBox.getPlayerBox().getId() + "/" + scoreBox.getPlayerBox().getGId() +
                    " and fairway " + scoreBox.getFairwayBox().getGId(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onScoreUploaded(-2, scoreBox);
        }
    }

    /**
     * Builds one request from the game, its players and their scores, and posts it in a single
     * call. It reports -1 when a precondition fails, -2 on an exception or a missing layout id,
     * and otherwise the HTTP status together with the GameUploadModel.
     */
    public void uploadGame(GameBox gameBox, GameUploadCallback callback) {
        try {
            // This layout check only controls logging. The check that is enforced comes after the
            // body is built.
            if (gameBox.getCourseLayout() != null && gameBox.getCourseLayout().getGId() != null) {
                Log.d(this.getClass().getName(), "Trying upload local game " + gameBox.getId() + " with " +
                        "name: " + gameBox.getName() + ", layout: " + gameBox.getCourseLayout().getGId() + " and " +
                        gameBox.getPlayers().size() + " players and dates " +
                        gameBox.getStarted() + " - " + gameBox.getEnded());
            }
            // The same two-step check as in createGame: a game with players but no users is
            // purged, while a game with users that have no gId is kept.
            if(!hasPlayersWithUsers(gameBox)) {
                FirebaseCrashlytics.getInstance().recordException(
                        new Exception("Removed local game - upload complete game id " +
                                gameBox.getId() +
                                " without users."));
                GameRepository gameRepository = new GameRepository(this.context);
                gameRepository.purgeGame(gameBox);
                callback.onGameUploaded(-1, gameBox, null); //aka error
                return;
            }
            if(!allUsersUploaded(gameBox)) {
                callback.onGameUploaded(-1, gameBox, null); //aka error
                return;
            }

            GameUploadModel gameModel = null;
            String started = null;
            String ended = null;

            //XXX - handle 500 and other errors?
            if(gameBox.getStarted() != null) {
                started = DateUtils.formatIsoUtc(gameBox.getStarted());
            } else {
                Log.e(this.getClass().getName(), "Trying to upload game " +
                        gameBox.getId() + "/" + gameBox.getGId() +
                        " without start date (" + gameBox.getStarted() + ")");
                callback.onGameUploaded(-1, gameBox, null); //aka error
                return;
            }

            if(gameBox.getEnded() != null) {
                ended = DateUtils.formatIsoUtc(gameBox.getEnded());
            } else {
                Log.e(this.getClass().getName(), "Trying to upload game " +
                        gameBox.getId() + "/" + gameBox.getGId() +
                        " without end date (" + gameBox.getEnded() + ")");
                callback.onGameUploaded(-1, gameBox, null); //aka error
                return;
            }


            // Create Game post object
            UploadGameBody body = new UploadGameBody();
            body.setName(gameBox.getName());
            body.setStarted(started);
            body.setEnded(ended);
            // A null stealth mode is sent as false.
            body.setStealth_mode(gameBox.getStealth_mode() != null ? gameBox.getStealth_mode() : false);
            // The server field is inverted: include_in_rating true is sent as exclude_from_rating
            // false. When the value is null, the field is not set at all.
            if (gameBox.isInclude_in_rating() != null) {
                body.setExclude_from_rating(!gameBox.isInclude_in_rating());
            }
            // Scoring config.
            ScoreConfig scoreConfig = ScoreConfig.THROWS;
            try {
                // An unknown name throws IllegalArgumentException and falls back to THROWS. A null
                // name makes valueOf throw NullPointerException, which this catch does not handle,
                // so the outer handler reports -2.
                scoreConfig = ScoreConfig.valueOf(gameBox.getScore_config());
                body.setScore_config(scoreConfig.name());
            } catch(IllegalArgumentException e) {
                Log.e( this.getClass().getName(),
                        "Uploading game without valid score config, found: " +
                                gameBox.getScore_config() + " defaulting to " + scoreConfig.name());
                FirebaseCrashlytics.getInstance().recordException(e);
                // fallback is THROWS, the "default option"
                body.setScore_config(scoreConfig.name());
            }

            // Scramble type
            if (gameBox.getTeam_throw_order_config() != null) {
                // An unknown scramble name throws IllegalArgumentException here, and the outer
                // handler turns it into -2.
                ScrambleConfig scrambleConfig = ScrambleConfig.valueOf(gameBox.getTeam_throw_order_config());
                body.setTeam_throw_order_config(scrambleConfig.name());
            }

            // game players with scores
            List<UploadPlayerBody> playerBodies = new ArrayList<>();
            List<Score> scores = new ArrayList<>();

            // Players don't have server ids yet, so each gets a transfer_id equal to its local id.
            // Its scores carry the same transfer_id, which ties scores to players inside the
            // request.
            for (PlayerBox playerBox : gameBox.getPlayers()) {
                UploadPlayerBody playerBody = new UploadPlayerBody();
                playerBody.setTransfer_id(playerBox.getId().intValue());
                playerBody.setDnf(playerBox.isDNF());
                playerBody.setGroup(playerBox.getGroup());

                // set player users
                List<Integer> userIds = new ArrayList<>();
                // This repeats the allUsersUploaded rule: any user without a gId aborts the whole
                // upload with -1.
                for (UserBox userBox : playerBox.getUsers()) {
                    if (userBox.getGId() != null) {
                        userIds.add(userBox.getGId());
                    } else {
                        Log.d(this.getClass().getName(), "Unable to upload game " +
                                gameBox.getId() + " yet as player " + playerBox.getId() +
                                " has not been uploaded");
                        callback.onGameUploaded(-1, gameBox, null); //aka error
                        return;
                    }
                }
                playerBody.setUsers(userIds);
                playerBodies.add(playerBody);

                // add player scores
                for (ScoreBox scoreBox : playerBox.getScoresBox()) {
                    Score score = new Score();
                    score.setFairway_id(scoreBox.getFairwayBox().getGId());
                    score.setFairway_number(scoreBox.getFairwayBox().getNumber());
                    // A single score without a changed date aborts the whole upload with -1. The
                    // fairway fields already set on that score are discarded.
                    if(scoreBox.getChanged() != null) {
                        score.setChanged(scoreBox.getChanged());
                        score.setPlayer_transfer_id(playerBox.getId().intValue());
                        score.setThrow_amount(scoreBox.getThrowAmount());
                        score.setPenalty(scoreBox.isPenalty());
                        score.setPutts(scoreBox.getPutts());
                        scores.add(score);
                    } else {
                        Log.e(this.getClass().getName(), "Trying to upload game " +
                                gameBox.getId() + "/" + gameBox.getGId() +
                                " without score without changed date for fairway " +
                                scoreBox.getFairwayBox().getGId());
                        callback.onGameUploaded(-1, gameBox, null); //aka error
                        return;
                    }
                }
            }
            body.setPlayers(playerBodies);
            body.setScores(scores);

            // Set course layout id
            if (gameBox.getCourseLayout() != null && gameBox.getCourseLayout().getGId() != null) {
                body.setLayout_id(gameBox.getCourseLayout().getGId());
            } else {
                throw new RuntimeException("Failed to set layout for game " + gameBox.getGId());
            }

            Response<GameUploadModel> response = gameApi.uploadGame(body).execute();
            if(response.code() == 200 && response.body() != null) {
                gameModel = response.body();
                Log.d(getClass().getName(), "Game upload complete, game id is " + gameModel.getGame().getId());
            } else if(response.code() > -1) {
                logHttpError(response.code(), response.raw());
            }
            callback.onGameUploaded(response.code(), gameBox, gameModel);
        } catch (Exception e) {
            Log.e(getClass().getName(), "Failed to upload game " + gameBox.getId(), e);
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onGameUploaded(-2, gameBox, null);
        }
    }
}
