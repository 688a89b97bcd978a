/*
 * Turns game requests from the UI into WorkManager jobs and sends their results back as
 * package-scoped broadcasts. Each static starter packs a request id, a resource-type code and its
 * inputs into Data, enqueues the job as unique work under a name, and returns the id so a receiver
 * can match the later broadcast. When the job runs, doWork reads the resource type, calls the
 * matching GameProcessor method and hands it a callback bound to the action name and request id.
 * The callback then broadcasts the result code, plus a game or list when one comes back.
 */
package fi.pelmeza.service;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.data.dash.AddPlayerBody;
import fi.pelmeza.service.processor.GameProcessor;
import fi.pelmeza.service.processor.callback.ProcessorCallback;
import fi.pelmeza.service.processor.callback.ProcessorObjectCallback;

import java.io.IOException;
import java.io.Serializable;
import java.net.URISyntaxException;

/**
 * A worker that has no state of its own: every input arrives through getInputData and every result
 * leaves through a callback, so one instance serves exactly one request.
 */
public class GameWorker extends UpsiAbstractWorker {

    /**
     * Resource-type codes written by the starters and switched on in doWork; a missing code reads
     * as -1, which matches no case, so the job fails without a broadcast.
     */
    public final static int RESOURCE_TYPE_DELETE_REMOTE_GAME = 1;
    public final static int RESOURCE_TYPE_GET_FULL_GAME = 2;
    public final static int RESOURCE_TYPE_ADD_PLAYER = 3;
    public final static int RESOURCE_TYPE_REMOVE_PLAYER = 4;
    public final static int RESOURCE_TYPE_GET_OWN_GAMES = 5;
    public final static int RESOURCE_TYPE_GET_COMMON_GAMES = 6;
    public final static int RESOURCE_TYPE_GET_ANON_GAMES = 7;
    public final static int RESOURCE_TYPE_SET_FAIRWAY_PLAYING_ORDER = 8;

    /**
     * Broadcast action names, one for each kind of result; the three game-list requests all report
     * on ACTION_GAME_LIST_RESULT, so listeners tell them apart only by the request id.
     */
    public static String ACTION_ADD_PLAYER_RESULT = GameWorker.class.getSimpleName() + ".ADD_PLAYER_RESULT";
    public static String ACTION_REMOVE_PLAYER_RESULT = GameWorker.class.getSimpleName() + ".REMOVE_PLAYER_RESULT";
    public static String ACTION_GET_FULL_GAME_RESULT = GameWorker.class.getSimpleName() + ".GET_FULL_GAME_RESULT";
    public static String ACTION_DELETE_REMOTE_GAME = GameWorker.class.getSimpleName() + ".ACTION_DELETE_REMOTE_GAME";
    public static String ACTION_GAME_LIST_RESULT = GameWorker.class.getSimpleName() + ".ACTION_GAME_LIST_RESULT";
    public static String ACTION_FW_PLAYING_ORDER_RESULT = GameWorker.class.getSimpleName() + ".FW_PLAYING_ORDER_RESULT";
    /**
     * Extra keys set on the result intents: the game gid on every broadcast from the two private
     * senders, and the full game only when one is returned.
     */
    public static String EXTRA_GAME_GID = GameWorker.class.getSimpleName() + ".EXTRA_GAME_GID";
    public static String EXTRA_FULL_GAME = GameWorker.class.getSimpleName() + ".EXTRA_FULL_GAME";

    /**
     * Data keys for the worker's input; doWork reads all of them for every request and gets -1 or
     * false for those a given starter did not write.
     */
    public static final String INPUT_GAME_GID = GameWorker.class.getSimpleName() + ".INPUT_GAME_GID";
    public static final String INPUT_PLAYER_GID = GameWorker.class.getSimpleName() + ".INPUT_PLAYER_GID";
    public static final String INPUT_DNF = GameWorker.class.getSimpleName() + "INPUT_DNF";
    public static final String INPUT_REMOVE = GameWorker.class.getSimpleName() + "INPUT_REMOVE";
    // These two share their key strings with INPUT_DNF and INPUT_REMOVE; they are never used in the same request.
    public static final String INPUT_ANOTHER_USER_GID = GameWorker.class.getSimpleName() + "INPUT_DNF";
    public static final String INPUT_LAYOUT_GID = GameWorker.class.getSimpleName() + "INPUT_REMOVE";
    public static final String INPUT_FW_PLAYING_ORDER = GameWorker.class.getSimpleName() + "INPUT_FW_PLAYING_ORDER";

    public GameWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Builds the result intent with code, request id and game gid; setPackage limits delivery to
     * receivers inside this app, so other apps never see the result.
     */
    private void sendBroadcastResult(String actionName, long requestId, int gid, int resultCode) {
        Intent responseIntent = new Intent(actionName);
        responseIntent.putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, resultCode);
        responseIntent.putExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, requestId);
        responseIntent.putExtra(EXTRA_GAME_GID, gid);
        responseIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(responseIntent);
    }

    /**
     * Same as sendBroadcastResult but also attaches the game. The game is cast to Serializable, so
     * any non-null object passed here must implement it; a null game leaves EXTRA_FULL_GAME out of
     * the intent.
     */
    private void sendBroadcastResultWithGame(String actionName, long requestId, int gid, int resultCode, Object game) {
        Intent responseIntent = new Intent(actionName);
        responseIntent.putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, resultCode);
        responseIntent.putExtra(UpsiAbstractWorker.EXTRA_REQUEST_ID, requestId);
        responseIntent.putExtra(EXTRA_GAME_GID, gid);
        if (game != null) {
            responseIntent.putExtra(EXTRA_FULL_GAME, (Serializable) game);
        }
        responseIntent.setPackage(getApplicationContext().getPackageName());
        getApplicationContext().sendBroadcast(responseIntent);
    }

    /**
     * The body travels as a JSON string because Data holds only simple values. doWork rebuilds it
     * with the AddPlayerBody(String) constructor. The work name holds the fresh request id rather
     * than a game or player, so two add-player calls are folded together only if that id repeats.
     */
    public static long addPlayer(Context context, AddPlayerBody addPlayerBody) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(UpsiAbstractWorker.REQUEST_ID, requestId)
                .putInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_ADD_PLAYER)
                .putString(UpsiAbstractWorker.INPUT_DATA_SERIALIZABLE, addPlayerBody.serializeToJson());
        OneTimeWorkRequest addPlayerWorkRequest = new OneTimeWorkRequest.Builder(GameWorker.class)
                .setInputData(dataBuilder.build()).build();

        String workName = "add-player-" + requestId;
        WorkManager.getInstance(context)
                .beginUniqueWork(
                        workName,
                        ExistingWorkPolicy.KEEP,
                        addPlayerWorkRequest
                ).enqueue();

        return requestId;
    }

    /**
     * gameGid is unboxed by putInt, so a null here throws before anything is queued.
     */
    public static long deleteRemoteGame(Context context, Integer gameGid) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(UpsiAbstractWorker.REQUEST_ID, requestId)
                .putInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_DELETE_REMOTE_GAME)
                .putInt(INPUT_GAME_GID, gameGid);
        OneTimeWorkRequest deleteGameWorkRequest = new OneTimeWorkRequest.Builder(GameWorker.class)
                .setInputData(dataBuilder.build()).build();

        // Named by game gid only: a second delete of the same game while the first is unfinished
        // is dropped under KEEP, and its returned request id never gets a broadcast.
        String workName = "delete-remote-game-" + gameGid;
        WorkManager.getInstance(context)
                .beginUniqueWork(
                        workName,
                        ExistingWorkPolicy.KEEP,
                        deleteGameWorkRequest
                ).enqueue();

        return requestId;
    }

    /**
     * gid is the other user's gid and layoutGid an optional filter. When layoutGid is null its key
     * is left out, and doWork then reads it as -1.
     */
    public static long getAnonGames(Context context, int limit, int page, int gid, Integer layoutGid) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(UpsiAbstractWorker.REQUEST_ID, requestId)
                .putInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_ANON_GAMES)
                .putInt(UpsiAbstractWorker.INPUT_LIMIT, limit)
                .putInt(UpsiAbstractWorker.INPUT_PAGE, page)
                .putInt(INPUT_ANOTHER_USER_GID, gid);
        if (layoutGid != null) dataBuilder.putInt(INPUT_LAYOUT_GID, layoutGid);

        OneTimeWorkRequest getAnonGamesWorkRequest = new OneTimeWorkRequest.Builder(GameWorker.class)
                .setInputData(dataBuilder.build()).build();

        // The name holds limit, page, gid and layoutGid: limit 20, page 3, gid 5 and no layout
        // give "get-anon-games-20-3-5-null". Under KEEP, a call made while unfinished work of
        // that name exists is dropped, and the request id it returns never gets a broadcast.
        String workName = "get-anon-games-" + limit + "-" + page + "-" + gid + "-" + layoutGid;
        WorkManager.getInstance(context)
                .beginUniqueWork(
                        workName,
                        ExistingWorkPolicy.KEEP,
                        getAnonGamesWorkRequest
                ).enqueue();

        return requestId;
    }

    /**
     * Packs the same inputs as getAnonGames but tags them RESOURCE_TYPE_GET_COMMON_GAMES, so
     * doWork routes them to getCommonGames.
     */
    public static long getCommonGames(Context context, int limit, int page, int gid, Integer layoutGid) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(UpsiAbstractWorker.REQUEST_ID, requestId)
                .putInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_COMMON_GAMES)
                .putInt(UpsiAbstractWorker.INPUT_LIMIT, limit)
                .putInt(UpsiAbstractWorker.INPUT_PAGE, page)
                .putInt(INPUT_ANOTHER_USER_GID, gid);
        if (layoutGid != null) dataBuilder.putInt(INPUT_LAYOUT_GID, layoutGid);
        OneTimeWorkRequest getCommonGamesWorkRequest = new OneTimeWorkRequest.Builder(GameWorker.class)
                .setInputData(dataBuilder.build()).build();

        // The name holds limit, page, gid and layoutGid, so KEEP folds together only calls that
        // carry all four the same.
        String workName = "get-common-games-" + limit + "-" + page + "-" + gid + "-" + layoutGid;
        WorkManager.getInstance(context)
                .beginUniqueWork(
                        workName,
                        ExistingWorkPolicy.KEEP,
                        getCommonGamesWorkRequest
                ).enqueue();

        return requestId;
    }

    /**
     * Queues a fetch of one game. The result comes back on ACTION_GET_FULL_GAME_RESULT, with the
     * game in EXTRA_FULL_GAME when the processor returns one.
     */
    public static long getFullGame(Context context, int gameId) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(UpsiAbstractWorker.REQUEST_ID, requestId)
                .putInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_FULL_GAME)
                .putInt(INPUT_GAME_GID, gameId);
        OneTimeWorkRequest getGameWorkRequest = new OneTimeWorkRequest.Builder(GameWorker.class)
                .setInputData(dataBuilder.build()).build();

        // Named by game id: repeated fetches of one game while one is unfinished collapse into the
        // first, so only the first caller's request id hears back.
        String workName = "get-game-" + gameId;
        WorkManager.getInstance(context)
                .beginUniqueWork(
                        workName,
                        ExistingWorkPolicy.KEEP,
                        getGameWorkRequest
                ).enqueue();

        return requestId;
    }

    /**
     * No other-user gid is written here, so doWork reads INPUT_ANOTHER_USER_GID as -1; getOwnGames
     * does not receive it anyway.
     */
    public static long getOwnGames(Context context, int limit, int page, Integer layoutGid) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(UpsiAbstractWorker.REQUEST_ID, requestId)
                .putInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_OWN_GAMES)
                .putInt(UpsiAbstractWorker.INPUT_LIMIT, limit)
                .putInt(UpsiAbstractWorker.INPUT_PAGE, page);
        if (layoutGid != null) dataBuilder.putInt(INPUT_LAYOUT_GID, layoutGid);
        OneTimeWorkRequest getOwnGamesWorkRequest = new OneTimeWorkRequest.Builder(GameWorker.class)
                .setInputData(dataBuilder.build()).build();

        // The name holds limit, page and layoutGid: limit 20, page 3 and no layout give
        // "get-own-games-20-3-null". A second call with the same values is dropped under KEEP
        // while the first is unfinished.
        String workName = "get-own-games-" + limit + "-" + page + "-" + layoutGid;
        WorkManager.getInstance(context)
                .beginUniqueWork(
                        workName,
                        ExistingWorkPolicy.KEEP,
                        getOwnGamesWorkRequest
                ).enqueue();

        return requestId;
    }

    /**
     * dnf and remove are stored as booleans and passed unchanged to GameProcessor.deletePlayer.
     */
    public static long removePlayer(Context context, int playerGid, boolean dnf, boolean remove) {
        long requestId = newRequestId();
        Data.Builder dataBuilder = new Data.Builder()
                .putLong(UpsiAbstractWorker.REQUEST_ID, requestId)
                .putInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_REMOVE_PLAYER)
                .putInt(INPUT_PLAYER_GID, playerGid)
                .putBoolean(INPUT_DNF, dnf)
                .putBoolean(INPUT_REMOVE, remove);
        OneTimeWorkRequest removePlayerWorkRequest = new OneTimeWorkRequest.Builder(GameWorker.class)
                .setInputData(dataBuilder.build()).build();

        // Named by player gid alone: a second call for the same player while the first is
        // unfinished is dropped even if its dnf or remove flags differ.
        String workName = "remove-player-" + playerGid;
        WorkManager.getInstance(context)
                .beginUniqueWork(
                        workName,
                        ExistingWorkPolicy.KEEP,
                        removePlayerWorkRequest
                ).enqueue();

        return requestId;
    }

    /**
     * playingOrder is stored as given, with no parsing, and reaches setFairwayOrder as the same
     * string.
     */
    public static long setFairwayPlayingOrder(Context context, int gameGid, String playingOrder) {
        long requestId = newRequestId();
        Data.Builder fwPlayingOrderBuilder = new Data.Builder()
                .putLong(UpsiAbstractWorker.REQUEST_ID, requestId)
                .putInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_SET_FAIRWAY_PLAYING_ORDER)
                .putInt(INPUT_GAME_GID, gameGid)
                .putString(INPUT_FW_PLAYING_ORDER, playingOrder);
        OneTimeWorkRequest setFairwayPlayingOrderWorkRequest = new OneTimeWorkRequest.Builder(GameWorker.class)
                .setInputData(fwPlayingOrderBuilder.build()).build();

        // Named by game gid only, so a newer order sent while an earlier one for that game is
        // still unfinished is dropped and the earlier order is the one applied.
        String workName = "set-fairway-playing-order-" + gameGid;
        WorkManager.getInstance(context)
                .beginUniqueWork(
                        workName,
                        ExistingWorkPolicy.KEEP,
                        setFairwayPlayingOrderWorkRequest
                ).enqueue();

        return requestId;
    }

    /**
     * Binds the action, request id and gid, so the processor only has to supply a result code.
     * Each call then becomes one sendBroadcastResult.
     */
    protected ProcessorCallback createProcessorCallback(final String method, final long requestId, final int gid) {
        return resultCode -> sendBroadcastResult(method, requestId, gid, resultCode);
    }

    /**
     * Like createProcessorCallback, but the processor also supplies the game, which goes to
     * sendBroadcastResultWithGame and so must be Serializable or null.
     */
    protected ProcessorObjectCallback createProcessorObjectCallback(final String method, final long requestId, final int gid) {
        return (resultCode, game) -> sendBroadcastResultWithGame(method, requestId, gid, resultCode, game);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Every input is read up front with -1 or false as the default. Values a request did not
        // set come through as those defaults: a list request with no layout passes layoutGid -1 to
        // the processor.
        final int resourceType = getInputData().getInt(UpsiAbstractWorker.RESOURCE_TYPE_EXTRA, -1);
        final long requestId = getInputData().getLong(UpsiAbstractWorker.REQUEST_ID, -1L);
        int limit = getInputData().getInt(UpsiAbstractWorker.INPUT_LIMIT, -1);
        int page = getInputData().getInt(UpsiAbstractWorker.INPUT_PAGE, -1);
        final int gameGid = getInputData().getInt(INPUT_GAME_GID, -1);
        final int playerGid = getInputData().getInt(INPUT_PLAYER_GID, -1);
        final int gid = getInputData().getInt(INPUT_ANOTHER_USER_GID, -1);
        final int layoutGid = getInputData().getInt(INPUT_LAYOUT_GID, -1);

        switch (resourceType) {
            // A missing game gid is reported as 404 on the result action before the job fails, so
            // the caller still hears back.
            case RESOURCE_TYPE_GET_FULL_GAME:
                Log.d(getClass().getName(), "Get full game " + gameGid);
                if (gameGid == -1) {
                    reportResult(ACTION_GET_FULL_GAME_RESULT, requestId, 404);
                    return Result.failure();
                } else {
                    // If GameProcessor throws while being built or called, the job fails after
                    // logging and no broadcast is sent for this request id.
                    try {
                        GameProcessor processor = new GameProcessor(getApplicationContext());
                        processor.getGame(gameGid, true,
                                createProcessorObjectCallback(
                                        ACTION_GET_FULL_GAME_RESULT,
                                        requestId,
                                        gameGid
                                ));
                    } catch (IOException | URISyntaxException e) {
                        Log.e(getClass().getName(), "Processor call failed", e);
                        return Result.failure();
                    }
                }
                break;
            // The body is rebuilt from the JSON written by addPlayer. Its result goes through
            // createResultCallback, which carries no game gid, unlike the processor callbacks.
            case RESOURCE_TYPE_ADD_PLAYER:
                String serializedBody = getInputData().getString(UpsiAbstractWorker.INPUT_DATA_SERIALIZABLE);
                AddPlayerBody body = new AddPlayerBody(serializedBody);
                Log.d(getClass().getName(), "Add user(s) to game " + body.getGame_id());
                try {
                    GameProcessor processor = new GameProcessor(getApplicationContext());
                    processor.addPlayer(body,
                            createResultCallback(
                                    ACTION_ADD_PLAYER_RESULT,
                                    requestId
                            ));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            // A missing game gid is reported with ERROR_CODE_INPUT_DATA_MISSING on
            // ACTION_DELETE_REMOTE_GAME, then the job fails.
            case RESOURCE_TYPE_DELETE_REMOTE_GAME:
                Log.d(getClass().getName(), "Delete remote game " + gameGid);

                if (gameGid == -1) {
                    reportResult(ACTION_DELETE_REMOTE_GAME, requestId, ERROR_CODE_INPUT_DATA_MISSING);
                    return Result.failure();
                } else {
                    try {
                        GameProcessor processor = new GameProcessor(getApplicationContext());
                        processor.deleteRemoteGame(gameGid,
                                createProcessorCallback(
                                        ACTION_DELETE_REMOTE_GAME,
                                        requestId,
                                        gameGid
                                ));
                    } catch (IOException | URISyntaxException e) {
                        Log.e(getClass().getName(), "Processor call failed", e);
                        // This branch alone also sends the exception to Crashlytics before
                        // failing.
                        FirebaseCrashlytics.getInstance().recordException(e);
                        return Result.failure();
                    }
                }

                break;
            case RESOURCE_TYPE_REMOVE_PLAYER:
                Log.d(getClass().getName(), "Remove player " + playerGid);
                // Both flags default to false when absent, so a request missing them is sent as a
                // plain removal with neither flag set.
                boolean dnf = getInputData().getBoolean(INPUT_DNF, false);
                boolean remove = getInputData().getBoolean(INPUT_REMOVE, false);

                try {
                    GameProcessor processor = new GameProcessor(getApplicationContext());
                    processor.deletePlayer(playerGid, dnf, remove,
                            createResultCallback(
                                    ACTION_REMOVE_PLAYER_RESULT,
                                    requestId
                            ));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            // Own games pass limit, page and layoutGid. The list reaches the callback keyed as
            // EXTRA_RESULT_DATA and is sent on ACTION_GAME_LIST_RESULT.
            case RESOURCE_TYPE_GET_OWN_GAMES:

                try {
                    GameProcessor processor = new GameProcessor(getApplicationContext());
                    processor.getOwnGames(limit, page, layoutGid,
                            this.createObjectCallback(
                                    ACTION_GAME_LIST_RESULT,
                                    requestId,
                                    UpsiAbstractWorker.EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            // Common games also pass the other user's gid, read from INPUT_ANOTHER_USER_GID.
            case RESOURCE_TYPE_GET_COMMON_GAMES:
                try {
                    GameProcessor processor = new GameProcessor(getApplicationContext());
                    processor.getCommonGames(limit, page, gid, layoutGid,
                            this.createObjectCallback(
                                    ACTION_GAME_LIST_RESULT,
                                    requestId,
                                    UpsiAbstractWorker.EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            // Anon games take the same four inputs as common games; only the processor method
            // called here differs.
            case RESOURCE_TYPE_GET_ANON_GAMES:
                try {
                    GameProcessor processor = new GameProcessor(getApplicationContext());
                    processor.getAnonGames(limit, page, gid, layoutGid,
                            this.createObjectCallback(
                                    ACTION_GAME_LIST_RESULT,
                                    requestId,
                                    UpsiAbstractWorker.EXTRA_RESULT_DATA));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }
                break;
            // playingOrder is null if the key is absent, and it is passed on as null.
            case RESOURCE_TYPE_SET_FAIRWAY_PLAYING_ORDER:
                String playingOrder = getInputData().getString(INPUT_FW_PLAYING_ORDER);

                try {
                    GameProcessor processor = new GameProcessor(getApplicationContext());
                    processor.setFairwayOrder(gameGid, playingOrder,
                            this.createResultCallback(ACTION_FW_PLAYING_ORDER_RESULT, requestId));
                } catch (IOException | URISyntaxException e) {
                    Log.e(getClass().getName(), "Processor call failed", e);
                    return Result.failure();
                }

                break;
            // Unknown or missing resource types end here with failure and no broadcast, so any
            // waiting caller gets nothing.
            default:
                return Result.failure();
        }
        // Success means only that the processor call returned without throwing; the result code
        // itself reaches listeners through the callback, not through this Result.
        return Result.success();
    }
}
