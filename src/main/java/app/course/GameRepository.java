/*
 * Stores, merges and queries games kept in a local ObjectBox database, along with each game's
 * players and scores. Remote game data goes into local GameBox rows inside one transaction: the
 * course layout is made available, the game row is merged, then players are synced and scores are
 * marked. createGame instead builds a new local game with status NEW from the chosen users. The
 * GStatus string, together with whether GId and ended are null, decides what most queries return
 * and whether a game is removed or only marked DELETE. findCurrentGame and buildFirebaseFeed read
 * these rows for the session user and can delete rows as a side effect.
 */
package app.course;

import app.common.DateUtils;
import app.common.Leaderboard;

import android.content.Context;
import android.util.Log;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.GameUploadModel;
import fi.pelmeza.data.firebase.CourseItem;
import fi.pelmeza.data.firebase.FirebaseFeedItem;
import fi.pelmeza.data.firebase.FirebaseGame;
import fi.pelmeza.data.firebase.PlayerItem;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.GameBox_;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.Game;
import fi.pelmeza.data.pojo.User;

import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import io.objectbox.BoxStore;
import io.objectbox.exception.DbException;
import io.objectbox.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class GameRepository {

    private Context context;
    private UserSession userSession;
    private SettingsPrefs preferences;
    private BoxStore boxStore;
    /**
     * Box for GameBox rows. Several methods declare a parameter or local also named gameBox that
     * hides this field, so inside them gameBox means the single game and this.gameBox means the
     * Box.
     */
    private io.objectbox.Box<GameBox> gameBox;


    /**
     * The application context must be an UpsiApplication; otherwise the cast throws
     * ClassCastException. A null store is turned into an immediate RuntimeException here, so no
     * method ever runs against a missing store.
     */
    public GameRepository(Context context) {
        this.context = context;
        this.userSession = UserSession.getInstance(context);
        this.preferences = SettingsPrefs.getInstance(context);
        boxStore = ((UpsiApplication) context.getApplicationContext()).getBoxStore();
        if (boxStore == null) {
            throw new RuntimeException("BoxStore null exception - gameBox");
        }
        gameBox = boxStore.boxFor(GameBox.class);
    }

    /**
     * Removes rows child-first: each player's scores, then the players, then the game. ObjectBox
     * does not cascade removals, so removing only the game would leave its player and score rows
     * in the database. This method opens no transaction of its own.
     */
    private void deleteGameWithPlayers(GameBox gameBox) {
        List<PlayerBox> p = gameBox.getPlayers();
        for (PlayerBox pb : p) {
            List<ScoreBox> s = pb.getScoresBox();
            boxStore.boxFor(ScoreBox.class).remove(s);
        }
        boxStore.boxFor(PlayerBox.class).remove(p);
        boxStore.boxFor(GameBox.class).remove(gameBox);
    }

    /**
     * Merges a remote GameModel into a local row and returns the stored row. It looks for a row
     * first by local id, then by a GId equal to the model's id, and creates a new row only when
     * both lookups fail. Example: gameId null and no row with GId 42 gives a new row with the
     * passed status and a copy of the model's end time.
     */
    private GameBox saveLocalGame(Long gameId, GameModel gameModel, Game.GameGStatus gameGStatus, NewCourseLayoutBox courseLayoutBox) {

        GameBox gameBoxdb = null;
        if (gameId != null)
            gameBoxdb = gameBox.get(gameId);

        if (gameBoxdb == null) {
            // findUnique returns null when no row matches, which sends control to the create
            // branch below.
            gameBoxdb = (GameBox) gameBox.query().equal(GameBox_.GId, gameModel.getId()).build().findUnique();
        }
        if (gameBoxdb == null) {
            Log.w(getClass().getName(), "Failed to find local game with id " + gameId + " - CREATING NEW LOCAL GAME for remote game "+gameModel.getId());
            gameBoxdb = new GameBox();
            gameBoxdb.setGStatus(gameGStatus.getRawString());
            gameBoxdb.setEnded(gameModel.getEnded());
            gameBoxdb.setPutting_stats(preferences.isPuttingStats());
        } else {
            // The stored raw status string is parsed with valueOf, so it has to equal an enum
            // constant name, or this line throws.
            Game.GameGStatus currentStatus = Game.GameGStatus.valueOf(gameBoxdb.getGStatus());

            // Keep NEW and DELETE statuses
            if (currentStatus == Game.GameGStatus.NEW || currentStatus == Game.GameGStatus.DELETE) {
                // Example: a local row with status NEW saved with UPTODATE keeps NEW, and a row
                // marked DELETE during an upload stays DELETE instead of being brought back.
                gameGStatus = currentStatus;
            }

            gameBoxdb.setGStatus(gameGStatus.getRawString());

            // Take the end time from the model unless only the local game has one
            if ((gameBoxdb.getEnded() == null || gameModel.getEnded() != null)) {
                // The end time is overwritten only when the local row has none or the model has
                // one. Example: local ended set and model ended null keeps the local time, and any
                // non-null model time replaces the local one.
                gameBoxdb.setEnded(gameModel.getEnded());
            }
        }
        // The GId is set only once
        if (gameBoxdb.getGId() == null) {
            // A GId that is already attached is never overwritten, even when the row was found by
            // its local id.
            gameBoxdb.setGId(gameModel.getId());
        }

        // These fields are copied from the model every time, so remote values replace local edits
        // to them. The layout target can be null if the course save did not produce the layout.
        gameBoxdb.layout.setTarget(courseLayoutBox);
        gameBoxdb.setName(gameModel.getName());
        gameBoxdb.setStarted(gameModel.getStarted());
        gameBoxdb.setThread(gameModel.getThread());
        gameBoxdb.setMessageCount(gameModel.getMessage_count());
        gameBoxdb.setOwner(gameModel.getOwner());
        gameBoxdb.setEditable(gameModel.isEditable());
        gameBoxdb.setAutomatic_ending(gameModel.isAutomatic_ending());
        gameBoxdb.setScore_config(gameModel.getScore_config());
        gameBoxdb.setTeam_throw_order_config(gameModel.getTeam_throw_order_config());
        gameBoxdb.setFairway_playing_order(gameModel.getFairway_playing_order());
        gameBoxdb.setInclude_in_rating(gameModel.isInclude_in_rating());

        // For a new row, put assigns the local id that callers read right after this method
        // through getId().
        boxStore.boxFor(GameBox.class).put(gameBoxdb);

        return gameBoxdb;
    }

    /**
     * Removes the game for good, whatever its status, unlike deleteGameById, which keeps games
     * that are uploading. A missing GId is only logged.
     */
    public void deleteGameByGid(int gid) {
        GameBox game = (GameBox) gameBox.query().equal(GameBox_.GId, gid).build().findUnique();
        if (game != null) {
            deleteGameWithPlayers(game);
        } else {
            Log.e(getClass().getName(),"ERROR! Game gid " + gid + " not deleted as not found from db");
        }
    }


        /**
         * A game whose status is UPLOADING is only marked DELETE and kept. saveLocalGame keeps
         * that DELETE status when the upload result is merged later. A game with any other status
         * is removed with its players and scores.
         */
        public void deleteGameById(long id) {
            GameBox game = gameBox.get(id);
            if (game != null) {
                if (game.getGStatus().equals(Game.GameGStatus.UPLOADING.getRawString())) {
                    Log.i(getClass().getName(), "Set GStatus delete for game " + game.getId());
                    game.setGStatus(Game.GameGStatus.DELETE.getRawString());
                    gameBox.put(game);
                } else {
                    Log.i(getClass().getName(), "Remove game with id " + game.getId());
                    deleteGameWithPlayers(game);
                }
            } else {
                Log.e(getClass().getName(),"ERROR! Game " + id + " not deleted as not found from db");
            }
        }

        /**
         * Removes the same rows as deleteGameWithPlayers, in the same child-first order, but goes
         * through the score and player repositories and runs outside any transaction.
         */
        public void purgeGame(GameBox gameBox) {
            PlayerRepository playerRepository = new PlayerRepository(getContext());
            ScoreRepository scoreRepository = new ScoreRepository(getContext());
            for (PlayerBox playerBox: gameBox.getPlayers()) {
                scoreRepository.removeAllInList(playerBox.getScoresBox());
                playerRepository.deletePlayer(playerBox);
            }
            boxStore.boxFor(GameBox.class).remove(gameBox);

        }

        /**
         * Everything in call() runs in one ObjectBox transaction. Any exception thrown inside
         * aborts it, so none of the course, game, player or score writes from this call are kept.
         */
        public void saveGameModel(Long gameId, GameModel gameModel, Game.GameGStatus gameGStatus) {
            boxStore.callInTxNoException(new Callable<Void>() {

                @Override
                public Void call() throws Exception {
                    Log.i(getClass().getName(), "Saving game " + gameModel.getId() + " as local game " + gameId + " with " + gameModel.getPlayers().size() + " players");
                    // Only the first player's users are checked. An empty player list makes get(0)
                    // throw, which aborts the transaction as well.
                    if (gameModel.getPlayers().get(0).getUsers().isEmpty()) {
                        Log.e(getClass().getName(), "ERROR! Game player found without users");
                        throw new Exception("Could not save game with players without users");
                    }

                    // ScoreConfig.valueOf throws if the config string names no constant, or if it
                    // is null, which also aborts the save.
                    ScoreConfig scoreConfig  = ScoreConfig.valueOf(gameModel.getScore_config());

                    CourseRepository courseRepository = new CourseRepository(getContext());
                    CourseLayoutRepository courseLayoutRepository = new CourseLayoutRepository(getContext());
                    // The layout is looked up by the id of the course's first layout. If it is not
                    // stored yet, the whole course is saved and the lookup is repeated, and the
                    // result may still be null.
                    NewCourseLayoutBox courseLayoutBox = courseLayoutRepository.findById(gameModel.getCourse().getLayouts().get(0).getId());
                    if (courseLayoutBox == null) {
                        courseRepository.saveCourse(gameModel.getCourse());
                        courseLayoutBox = courseLayoutRepository.findById(gameModel.getCourse().getLayouts().get(0).getId());
                    }

                    GameBox gameBoxDb = saveLocalGame(gameId, gameModel, gameGStatus, courseLayoutBox);
                    Log.d(getClass().getName(), "After saving the gameBox " + gameBoxDb.getId() + " gId is " + gameBoxDb.getGId());
                    PlayerRepository playerRepository = new PlayerRepository(getContext());
                    // Players are synced against the local id, which exists only after
                    // saveLocalGame has put the row.
                    playerRepository.syncPlayers(gameBoxDb.getId(), gameModel);

                    // Mark up-to-date fairways
                    ScoreRepository scoreRepository = new ScoreRepository(getContext());
                    scoreRepository.updateUpToDateScores(courseLayoutBox, gameModel);

                    return null;
                }
            });
            // Frees the thread-local ObjectBox resources left on the calling thread after the
            // transaction.
            boxStore.closeThreadResources();
        }

        /**
         * Same steps as saveGameModel for an upload result, with two differences: the transfer map
         * is applied before the players are synced, and the new scores are updated instead of the
         * up-to-date ones.
         */
        public void saveGameUpload(Long gameId, GameUploadModel gameUploadModel, Game.GameGStatus gameGStatus) {
            boxStore.callInTxNoException(new Callable<Void>() {

                 @Override
                 public Void call() throws Exception {
                     Log.i(getClass().getName(), "Saving game " + gameUploadModel.getGame().getId() + " as local game " + gameId + " with " + gameUploadModel.getGame().getPlayers().size() + " players");
                     if (gameUploadModel.getGame().getPlayers().get(0).getUsers().isEmpty()) {
                         Log.e(getClass().getName(), "ERROR! Game player found without users");
                         throw new Exception("Could not save game upload with players without users");
                     }

                     ScoreConfig scoreConfig  = ScoreConfig.valueOf(gameUploadModel.getGame().getScore_config());

                     CourseRepository courseRepository = new CourseRepository(getContext());
                     CourseLayoutRepository courseLayoutRepository = new CourseLayoutRepository(getContext());
                     NewCourseLayoutBox courseLayoutBox = courseLayoutRepository.findById(gameUploadModel.getGame().getCourse().getLayouts().get(0).getId());
                     if (courseLayoutBox == null) {
                         courseRepository.saveCourse(gameUploadModel.getGame().getCourse());
                         courseLayoutBox = courseLayoutRepository.findById(gameUploadModel.getGame().getCourse().getLayouts().get(0).getId());
                     }

                     GameBox gameBoxDb = saveLocalGame(gameId, gameUploadModel.getGame(), gameGStatus, courseLayoutBox);
                     Log.d(getClass().getName(), "After saving the gameBox " + gameBoxDb.getId() + " gId is " + gameBoxDb.getGId());

                     PlayerRepository playerRepository = new PlayerRepository(getContext());
                     // The transfer map must be applied before syncPlayers, so the sync sees
                     // whatever the map changes in the player and user rows.
                     playerRepository.applyTransferMap(gameUploadModel.getTransfer_map());
                     playerRepository.syncPlayers(gameBoxDb.getId(), gameUploadModel.getGame());

                     ScoreRepository scoreRepository = new ScoreRepository(getContext());
                     scoreRepository.updateNewScores(courseLayoutBox, gameUploadModel.getGame());

                     return null;
                 }
             });

            boxStore.closeThreadResources();
        }

        /**
         * Re-reads the row by id and changes only its status, so other fields of the caller's
         * possibly stale copy are not written back. Does nothing if the row no longer exists.
         */
        public void markGameDeleted(GameBox game) {
            GameBox dbGame = gameBox.get(game.getId());
            if (dbGame != null) {
                dbGame.setGStatus(Game.GameGStatus.DELETE.getRawString());
                gameBox.put(dbGame);
            }
        }

        /**
         * The game is found by its remote GId, not its local id. If no row has that GId, nothing
         * is written.
         */
        public void setFairwayPlayingOrder(int gameIdGid, String fairwayOder) {
            GameBox dbGame = findGameByGid(gameIdGid);
            if (dbGame != null) {
                dbGame.setFairway_playing_order(fairwayOder);
                boxStore.boxFor(GameBox.class).put(dbGame);
            }
        }

        /**
         * Writes the given object as-is. Its id decides whether an existing row is replaced or a
         * new one is inserted.
         */
        public void updateGame(GameBox gameBox) {
            boxStore.boxFor(GameBox.class).put(gameBox);
        }

        /**
         * Returns true only when every player has a score list, no score has a null throw amount,
         * and every list has exactly the game's length. Example: on an 18-fairway game with two
         * players, 18 and 17 scores give a count of 1, not 2, so the result is false. A game with
         * no players gives 0 == 0, which is true.
         */
        public boolean isGameComplete(long localGameId) {

            boolean allFull = false;
            GameBox g = (GameBox) gameBox.query().equal(GameBox_.id, localGameId).build().findUnique();

            if (g != null) {
                int scoresInGameCount = 0;
                for (PlayerBox the_player : g.getPlayers()) {
                    if (the_player.getScoresBox() == null) {
                        // no scores at all
                        return false;
                    }
                    for (ScoreBox s: the_player.getScoresBox()) {
                        if (s.getThrowAmount() == null) {
                            // has a null score
                            return false;
                        }
                    }
                    if (the_player.getScoresBox().size() == g.getLength()) {
                        scoresInGameCount++;
                    }
                }

                // scoresInGameCount counts the players whose score list length equals the game
                // length. The game is complete only when that count equals the player total.
                if (scoresInGameCount == g.getPlayers().size()) {
                    allFull = true;
                }
            }

            return allFull;
        }



        /**
         * Validates the selection, builds a NEW game with one PlayerBox per individual user or per
         * scramble pair, stores it and returns the local game id. Each failed check throws a plain
         * Exception whose message names the error, before anything is written.
         */
        public Long createGame(CreateGameModel createGameModel, NewCourseLayoutBox selectedLayout, Integer gamePlanId) throws Exception {

            if (createGameModel.getSelectedPlayers().isEmpty()) {
                throw new Exception("GameCreationError.NoPlayersDefined");
            }

            // Scramble teams are pairs, so the user count must be even. Example: 5 users give 5 %
            // 2 = 1 and the method throws.
            if (createGameModel.getGameMode().equals(GameMode.SCRAMBLE)
                    && createGameModel.getSelectedPlayers().size()%2 > 0) {
                throw new Exception("throw GameCreationError.UnevenPlayerUserCount");
            }

            // Comparing from the constant side keeps these checks from throwing on a null score
            // config, which is rejected further down.
            if (ScoreConfig.MATCH_PLAY.equals(createGameModel.getScoreConfig())
                    || ScoreConfig.SKINS.equals(createGameModel.getScoreConfig())) {
                if (createGameModel.getSelectedPlayers().size() < 2)
                    throw new Exception("GameCreationError.InvalidAmountOfPlayers(required: 2)");
            }

            if (selectedLayout == null) {
                throw new Exception("GameCreationError.SelectedCourseNull");
            }

            // A layout with id -1 is rejected before any row is built.
            if (selectedLayout.getId() == -1) {
                throw new Exception("GameCreationError.CourseNotLocallyAvailable");
            }

            if (createGameModel.getScoreConfig() == null) {
                throw new Exception("GameCreationError.ScoreConfigNotValid");
            } else {
                createGameModel.getScoreConfig().name();
            }

            GameBox gameBox = new GameBox();
            // The new game has status NEW and no GId. Once an end time is set, it matches
            // findNewGames, and until then it matches findNewGamesByEnded.
            gameBox.setGStatus("NEW");
            gameBox.layout.setTarget(selectedLayout);
            gameBox.setName(createGameModel.getGameNameString());
            gameBox.setOwner(userSession.getUserId());
            gameBox.setStarted(new Date());
            gameBox.setEditable(true);
            gameBox.setScore_config(createGameModel.getScoreConfig().name());
            gameBox.setStealth_mode(createGameModel.getStealth_mode());

            // Putting stats are copied only for an individual THROWS game that the current user
            // plays in, and are otherwise left unset.
            if (createGameModel.getPutting_stats() != null &&
                    createGameModel.getGameMode().equals(GameMode.INDIVIDUAL) &&
                    createGameModel.getScoreConfig().equals(ScoreConfig.THROWS) &&
                    createGameModel.getSelectedPlayers().contains(createGameModel.getCurrentUser()))
                gameBox.setPutting_stats(createGameModel.getPutting_stats());

            if (createGameModel.getScrambleConfig() != null) {
                gameBox.setTeam_throw_order_config(createGameModel.getScrambleConfig().name());
            }

            if (gamePlanId != null) {
                gameBox.setGamePlanId(gamePlanId);
            }

            // Example: two users on a 9-fairway layout in an individual THROWS game copy the
            // rating flag. A length of 8, a single user or a scramble game stores null instead.
            if (createGameModel.getSelectedPlayers().size() > 1 &&
                    createGameModel.getLayoutLength() != null &&
                    createGameModel.getLayoutLength() > 8 &&
                    createGameModel.getGameMode().equals(GameMode.INDIVIDUAL) &&
                    createGameModel.getScoreConfig().equals(ScoreConfig.THROWS)) {
                gameBox.setInclude_in_rating(createGameModel.isInclude_in_rating());
            } else {
                gameBox.setInclude_in_rating(null);
            }

            List<PlayerBox> players = new ArrayList<>();
            if (createGameModel.getGameMode().equals(GameMode.INDIVIDUAL)) {
                for (UserBox userbox: createGameModel.getSelectedPlayers()) {
                    // Users with a null, 0 or -1 id are not yet stored locally. They are found by
                    // GId or created, so every player refers to a stored UserBox.
                    if (userbox.getId() == null || userbox.getId()==0 || userbox.getId()==-1) {
                        UserRepository userRepository = new UserRepository(context);
                        UserBox dbPersistedUserBox = userRepository.findUserBoxByGid(userbox.getGId());
                        if (dbPersistedUserBox==null) {
                            dbPersistedUserBox = userRepository.createPlayerUserBox(userbox);
                        }
                        PlayerBox pb = new PlayerBox();
                        pb.gameBox.setTarget(gameBox);
                        pb.users.add(dbPersistedUserBox);
                        players.add(pb);
                        Log.d(getClass().getName(), "New INDIVIDUAL game user (not your friend) "+userbox.getId()+"/"+userbox.getGId()+" selected as player");
                    } else {
                        Log.d(getClass().getName(), "New INDIVIDUAL game user " + userbox.getId() + "/" + userbox.getGId() + " selected as player");
                        PlayerBox pb = new PlayerBox();
                        pb.gameBox.setTarget(gameBox);
                        pb.users.add(userbox);
                        players.add(pb);
                    }
                }
            } else if (createGameModel.getGameMode().equals(GameMode.SCRAMBLE)) {
                // The flag alternates per user. Example: for A, B, C, D, user A opens team 1, B
                // joins it and team 1 is added, C opens team 2, D joins it and team 2 is added. An
                // odd user count would leave the last team unadded, which the even-count check
                // above prevents.
                PlayerBox pb = null;
                boolean firstInTeamInLoop = false;
                for (UserBox userbox: createGameModel.getSelectedPlayers()) {
                    if (!firstInTeamInLoop) {
                        pb = new PlayerBox();
                        pb.gameBox.setTarget(gameBox);
                    }
                    if (userbox.getId()!=null) {
                        Log.d(getClass().getName(), "New SCRAMBLE game users " + userbox.getId() + "/" + userbox.getGId() + " selected as player");
                    } else {
                        Log.d(getClass().getName(), "New SCRAMBLE game users (not your friend) " + userbox.getId() + "/" + userbox.getGId() + " selected as player");
                    }
                    pb.users.add(userbox);
                    if (firstInTeamInLoop) {
                        players.add(pb);
                    }
                    firstInTeamInLoop = !firstInTeamInLoop;
                }
            }

            // Checks after building that each selected user produced exactly one player and that
            // no player lacks users.
            if (createGameModel.getGameMode().equals(GameMode.INDIVIDUAL)) {
                if (createGameModel.getSelectedPlayers().size() != players.size()) {
                    throw new Exception("GameCreationError.NoPlayersIndividualIssue");
                } else {
                    boolean invalidPlayer = false;
                    for (PlayerBox pb : players) {
                        if (pb.getUsers() == null || pb.getUsers().size() == 0) {
                            invalidPlayer = true;
                            break;
                        }
                    }

                    if (invalidPlayer)
                        throw new Exception("GameCreationError.NoPlayersIndividualIssue - player without user");
                }
            }

            if (createGameModel.getGameMode().equals(GameMode.SCRAMBLE)) {
                // Example: 4 selected users must produce 4 / 2 = 2 teams.
                if (createGameModel.getSelectedPlayers().size()/2 != players.size()) {
                    throw new Exception("GameCreationError.NoPlayersScrambleIssue");
                } else {
                    boolean invalidPlayer = false;
                    for (PlayerBox pb : players) {
                        if (pb.getUsers() == null || pb.getUsers().size() == 0) {
                            invalidPlayer = true;
                            break;
                        }
                    }

                    if (invalidPlayer)
                        throw new Exception("GameCreationError.NoPlayersScrambleIssue - player without user");
                }
            }

            // The players are stored first. The final put of the game returns the local id, which
            // is the method's result.
            boxStore.boxFor(PlayerBox.class).put(players);

            return boxStore.boxFor(GameBox.class).put(gameBox);
        }

        /**
         * Sets the end time to now and the status to NEW. This removes the game from
         * findActiveGames and places it among the ended NEW games: findNewGames without a GId, or
         * findNewGamesByGid with one.
         */
        public void reopenGame(long localGameId) {
            GameBox gameBox = this.gameBox.get(localGameId);
            if (gameBox != null) {
                gameBox.setEnded(new Date());
                gameBox.setGStatus(Game.GameGStatus.NEW.getRawString());
                boxStore.boxFor(GameBox.class).put(gameBox);
            }
        }

        /**
         * Walks the open games and returns the first one the session user owns or, failing that,
         * plays in. Candidates checked before any match are deleted through deleteGameById, so
         * uploading games are only marked DELETE. Example: for candidates X (other users), Y
         * (played by the user) and Z (owned by the user), X is deleted, Y is kept, and Z replaces
         * Y and ends the search.
         */
        public GameBox findCurrentGame() {

            List<GameBox> currentGames = findActiveGames();

            if (currentGames != null && !currentGames.isEmpty()) {

                // logging
                Log.d(getClass().getName(), "Found " + currentGames.size() + " open games from database as current game candidates");
                StringBuilder sb = new StringBuilder();
                for (GameBox g : currentGames) {
                    sb.append("gId ").append(g.getGId()).append(" started: ");
                    sb.append(g.getStarted()).append(" ended ");
                    sb.append(g.getEnded());
                    Log.d(getClass().getName(), "Game candidate " + sb.toString());
                    sb = new StringBuilder();
                }

                GameBox foundCurrentGame = null;
                for (GameBox g : currentGames) {
                    List<PlayerBox> pB = g.getPlayers();
                    Log.d(getClass().getName(), "Current game " + g.getId() + "/" + g.getGId() + " has " + pB.size() + " players and status " + g.getGStatus());

                    // A game without players is deleted and the search ends
                    if (pB.size() == 0) {
                        sb = new StringBuilder();
                        sb.append("Remove game with id ").append(g.getId()).append(". Game without players.");
                        Log.d(getClass().getName(), sb.toString());
                        deleteGameById(g.getId());
                        return foundCurrentGame;
                    }

                    // The owner is compared with the session user id, and a game the user owns
                    // ends the loop at once.
                    boolean gameOwnedByThisUser = userSession.getUserId().equals(g.getOwner());
                    if (gameOwnedByThisUser) {
                        foundCurrentGame = g;
                        break;
                    } else {
                        boolean gamePlayedByThisUser = false;
                        for (PlayerBox sB: pB) {
                            List<UserBox> users = sB.getUsers();
                            for (UserBox u: users) {
                                if (userSession.getUserId().equals(u.getGId())) {
                                    gamePlayedByThisUser = true;
                                    // This break leaves only the users loop. The remaining players
                                    // of the game are still scanned and logged.
                                    break;
                                } else {
                                    sb = new StringBuilder();
                                    sb.append("Skipping player ").append(sB.getId()).append("/").append(sB.getGId()).append("/").append(u.getGId());
                                    sb.append(" in current game ").append(g.getId()).append("/").append(g.getGId()).append(" not THIS USER id ").append(userSession.getUserId());
                                    Log.d(getClass().getName(), sb.toString());
                                }
                            }
                        }
                        if (gamePlayedByThisUser) {
                            // A game the user only plays in does not stop the loop. A later owned
                            // or played game can still replace it, and later candidates are no
                            // longer deleted.
                            foundCurrentGame = g;
                        }
                    }

                    // Remove candidates while no game of this user has been found
                    if (foundCurrentGame==null) {
                        sb = new StringBuilder();
                        sb.append("Remove game with id ").append(g.getId());
                        Log.d(getClass().getName(), sb.toString());
                        deleteGameById(g.getId());
                    }
                }

                return foundCurrentGame;

            } else {
                return null;
            }
        }

        /**
         * Finished games that exist only locally: status NEW, no GId, end time set. A DbException
         * is reported to Crashlytics and gives an empty list instead of failing.
         */
        public List findNewGames() {
            List<GameBox> newGames = null;
            try {
                newGames = gameBox.query()
                        .equal(GameBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .and()
                        .isNull(GameBox_.GId)
                        .and()
                        .notNull(GameBox_.ended)
                        .build()
                        .find();
            } catch (DbException e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                newGames = new ArrayList<>();
            }
            return newGames;
        }

        /**
         * Returns the row only if it has this local id, status NEW and no GId, and otherwise
         * returns null.
         */
        public GameBox findNewGameById(Long localGameId) {
            return (GameBox) gameBox.query()
                    .equal(GameBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .isNull(GameBox_.GId)
                    .and()
                    .equal(GameBox_.id, localGameId)
                    .build()
                    .findUnique();
        }

        /**
         * Despite its name, this matches NEW local-only games that have not ended yet, because
         * ended must be null. Errors are handled as in findNewGames.
         */
        public List findNewGamesByEnded() {
            List<GameBox> newGames = null;
            try {
                newGames = gameBox.query()
                        .equal(GameBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .and()
                        .isNull(GameBox_.GId)
                        .and()
                        .isNull(GameBox_.ended)
                        .build()
                        .find();
            } catch (DbException e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                newGames = new ArrayList<>();
            }
            return newGames;
        }

    /**
     * Open games, meaning no end time, that are not marked DELETE or DELETING. A DbException is
     * not caught here.
     */
    public List findActiveGames() {
        return gameBox.query()
                .isNull(GameBox_.ended)
                .and()
                .notEqual(GameBox_.GStatus, "DELETE", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .notEqual(GameBox_.GStatus, "DELETING", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();
    }

    /**
     * Feeds buildFirebaseFeed. It chains the open-game conditions of findActiveGames with an or()
     * branch for ended games with status NEW. Between equal and notEqual there is no explicit
     * and(), so ObjectBox's default conjunction joins them. How the chained and()/or() calls group
     * follows ObjectBox's QueryBuilder.
     */
    public List findGamesToSync() {
            return gameBox.query()
                    .isNull(GameBox_.ended)
                    .and()
                    .notEqual(GameBox_.GStatus, "DELETE", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .notEqual(GameBox_.GStatus, "DELETING", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .or()
                    .notNull(GameBox_.ended)
                    .and()
                    .equal(GameBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .notEqual(GameBox_.GStatus, "DELETE", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .notEqual(GameBox_.GStatus, "DELETING", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .find();
        }

       /**
        * Open games that have a GId and status UPTODATE.
        */
       public List findUptodateGames() {
                    List<GameBox> newGames = gameBox.query()
                            .isNull(GameBox_.ended)
                            .and()
                            .notNull(GameBox_.GId)
                            .and()
                            .equal(GameBox_.GStatus, "UPTODATE", QueryBuilder.StringOrder.CASE_SENSITIVE)
                            .build()
                            .find();

                    return  newGames;
        }

        /**
         * Matches the GId with every status except NEW, UPTODATE and UPLOADING, so for example a
         * game marked DELETE is returned.
         */
        public GameBox findActiveGameByGid(Integer activeGameId) {
            return (GameBox) gameBox.query().equal(GameBox_.GId, activeGameId)
                    .notEqual(GameBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .notEqual(GameBox_.GStatus, "UPTODATE", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .notEqual(GameBox_.GStatus, "UPLOADING", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .build()
                    .findUnique();
        }

        /**
         * Returns the row only when this local id is marked DELETE, and otherwise returns null.
         */
        public GameBox findDeletedGameById(Long cachedGameId) {
            return (GameBox) gameBox.query().equal(GameBox_.GStatus, "DELETE", QueryBuilder.StringOrder.CASE_SENSITIVE).and().equal(GameBox_.id, cachedGameId).build().findUnique();
        }

        /**
         * Every game marked DELETE, whether or not it has ended. A DbException is reported and
         * gives an empty list.
         */
        public List findDeletedGames() {
            List<GameBox> deletedGames = null;
            try {
               deletedGames = gameBox.query().equal(GameBox_.GStatus, "DELETE", QueryBuilder.StringOrder.CASE_SENSITIVE)
                        .build()
                        .find();
            } catch (DbException e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                deletedGames = new ArrayList<>();
            }
            return deletedGames;
        }

        private Context getContext() {
            return this.context;
        }

    /**
     * Returns the row with this local id only if it is an ended NEW game that already has a GId,
     * and otherwise returns null.
     */
    public GameBox findLatestNewGame(Long cachedGameId) {
        return (GameBox) gameBox.query().equal(GameBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .notNull(GameBox_.ended)
                .and()
                .notNull(GameBox_.GId)
                .and()
                .equal(GameBox_.id, cachedGameId)
                .build().findUnique();
    }

    /**
     * Ended NEW games that already have a GId, the counterpart of findNewGames for games known
     * remotely.
     */
    public List findNewGamesByGid() {
        List<GameBox> newGames = null;
        try {
            newGames = gameBox.query()
                    .equal(GameBox_.GStatus, "NEW", QueryBuilder.StringOrder.CASE_SENSITIVE)
                    .and()
                    .notNull(GameBox_.GId)
                    .and()
                    .notNull(GameBox_.ended)
                    .build()
                    .find();
        } catch (DbException e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
            newGames = new ArrayList<>();
        }
        return newGames;
    }

    /**
     * Turns findGamesToSync results into feed items. When deletedOnly is false, only games without
     * a GId are used. Each item carries the message count, course data, start and end times, and
     * one PlayerItem per player with throw, par and point totals.
     */
    public List buildFirebaseFeed(boolean deletedOnly) {


        MessageRepository messageRepository = new MessageRepository(context);
        List<FirebaseFeedItem> updatedGames = new ArrayList<FirebaseFeedItem>();

        List<GameBox> dbFinished = findGamesToSync();
        for (GameBox dbGame : dbFinished) {

            if (deletedOnly || dbGame.getGId()==null) {

                if (dbGame.getPlayers() == null) {
                    Log.e(getClass().getName(), "Local game id: " + dbGame.getId() + " gid: " + dbGame.getGId() + " without players - will be locally removed");
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception("Local game id: " + dbGame.getId() + " gid: " + dbGame.getGId() + " without players - will be locally removed"));
                    deleteGameWithPlayers(dbGame);
                    continue;
                }

                // A game without fairways is reported and left out of the feed, but its row is
                // kept.
                if (dbGame.getFairways() == null) {
                    Log.e(getClass().getName(), "Local game id: " + dbGame.getId() + " gid: " + dbGame.getGId() + " without fairways");
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception("Local game id: " + dbGame.getId() + " gid: " + dbGame.getGId() + " without fairways"));
                    continue;
                }

                FirebaseFeedItem currentItem = new FirebaseFeedItem();
                if (dbGame.getThread() != null) {
                    currentItem.setMessages(messageRepository.countThreadMessages(dbGame.getThread()));
                } else {
                    currentItem.setMessages(0);
                }

                FirebaseGame currentGame = new FirebaseGame();

                if (dbGame.getGId() != null) {
                    // The item id uses the remote GId when there is one ("game-" plus GId) and the
                    // local id otherwise ("local-game" plus id), so both kinds of game can share
                    // one feed.
                    currentItem.setId("game-" + dbGame.getGId());
                    currentGame.setId(dbGame.getGId());
                    currentGame.setScoreConfig(dbGame.getScore_config());
                } else {
                    currentItem.setId("local-game" + dbGame.getId());
                    currentGame.setLocalId(dbGame.getId());
                    currentGame.setScoreConfig(dbGame.getScore_config());
                }

                // The sort key is the build time, not any time stored with the game.
                currentItem.setSorting(new Date().getTime());

                if (dbGame.getName() != null) {
                    currentGame.setName(dbGame.getName());
                }

                // A null stealth flag is sent as false.
                currentGame.setStealthMode(dbGame.getStealth_mode() != null ? dbGame.getStealth_mode() : false);

                CourseItem courseItem = new CourseItem();
                if (dbGame.getCourseLayout() != null) {
                    courseItem.setId(dbGame.getCourseLayout().getGId());
                    courseItem.setCity(dbGame.getCourseLayout().getCity());
                    courseItem.setLength(dbGame.getCourseLayout().getLength());
                    courseItem.setName(dbGame.getCourseLayout().getName());
                    currentGame.setCourse(courseItem);

                    currentGame.setStarted(DateUtils.formatIsoUtc(dbGame.getStarted()));
                    currentGame.setEnded(DateUtils.formatIsoUtc(dbGame.getEnded()));
                    currentGame.setThread(dbGame.getThread());
                    Map<String, PlayerItem> players = new HashMap<>();
                    List<TotalScore> totalScores = Leaderboard.buildLeaderboardFromBox(dbGame);
                    try {
                        for (PlayerBox pb : dbGame.getPlayers()) {
                            PlayerItem player = new PlayerItem();
                            // A player without users throws, and the catch below skips the whole
                            // game. With more than two users, screen name, picture and DNF are
                            // left unset.
                            if (pb.getUsers().size() == 0) {
                                throw new PlayerWithoutUsersException(pb.getId(), pb.getGId(), dbGame.getGId());
                            } else if (pb.getUsers().size() == 1) {
                                player.setScreenname(pb.getUsers().get(0).getScreenName());
                                player.setPic(pb.getUsers().get(0).getPic());
                                player.setDnf(pb.isDNF());
                            } else if (pb.getUsers().size() == 2) {
                                player.setScreenname(pb.getUsers().get(0).getScreenName() + " & " + pb.getUsers().get(1).getScreenName());
                                player.setPic(pb.getUsers().get(0).getPic());
                                player.setDnf(pb.isDNF());
                            }
                            int toPar = 0;
                            int throwAmount = 0;
                            int fAmount = 0;
                            // Only scores with a throw amount count toward throws, fairways played
                            // and par. Example: throws 3, 4 and null on fairways with par 3, 3 and
                            // 4 give throwAmount 7, fairwaysPlayed 2 and parAmount 6.
                            for (ScoreBox sb : pb.getScoresBox()) {
                                if (sb.getThrowAmount() != null) {
                                    throwAmount += sb.getThrowAmount();
                                    fAmount++;
                                    toPar = toPar + sb.getFairwayBox().getPar();
                                }
                            }

                            player.setFairwaysPlayed(fAmount);
                            player.setThrowAmount(throwAmount);
                            player.setParAmount(toPar);
                            player.setHcpThrows(pb.getHcpThrows());

                            // Points come from the leaderboard total whose user matches one of
                            // this player's users, by local user id when the total has one and by
                            // remote id otherwise. The break leaves only the innermost loop, so a
                            // later matching total overwrites the points.
                            for (TotalScore ts : totalScores) {
                                for (User u : ts.getUsers()) {
                                    for (UserBox ub : pb.getUsers()) {
                                        if (u.getLocalUserId() != null) {
                                            if (u.getLocalUserId().equals(ub.getId())) {
                                                player.setPoints(ts.getFairwayWins());
                                                break;
                                            }
                                        } else {
                                            if (u.getId().equals(ub.getGId())) {
                                                player.setPoints(ts.getFairwayWins());
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // The map key and user id come from the first user: the remote GId
                            // when present, otherwise the local id.
                            if (pb.getUsers().get(0).getGId() != null) {
                                player.setUserId(pb.getUsers().get(0).getGId());
                                players.put(pb.getUsers().get(0).getGId().toString(), player);
                            } else {
                                player.setLocalUserId(pb.getUsers().get(0).getId());
                                players.put(pb.getUsers().get(0).getId().toString(), player);
                            }

                        }
                    } catch (PlayerWithoutUsersException e) {
                        Log.e(getClass().getName(), "ERROR! Local game player without users", e);
                        com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                        // Skips only this game. Items already built for other games stay in the
                        // result.
                        continue;
                    }
                    currentGame.setPlayers(players);
                    currentGame.setImages(0);
                    currentItem.setGame(currentGame);
                    updatedGames.add(currentItem);
                } else {
                    Log.e(getClass().getName(), "Failed to start modern score input activity");
                    com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(new Exception("Failed to resolve getFirebaseCurrentGames for game " + currentGame.getId()));
                }
            }
        }
        return updatedGames;
    }

    public GameBox getGameById(long id) {
        return gameBox.get(id);
    }

    /**
     * Exposes the Box itself, so callers can run queries or writes that bypass this repository.
     */
    public io.objectbox.Box <GameBox> getGameBox() {
        return this.gameBox;
    }

    public GameBox findGameByGid(Integer gid) {
        return (GameBox) gameBox.query().equal(GameBox_.GId, gid).build().findUnique();
    }

    /**
     * Returns every game whose status equals the given one, whatever the status; the parameter is
     * not limited to DELETING.
     */
    public List findGamesByStatus(Game.GameGStatus deleting) {
        return  gameBox.query().equal(GameBox_.GStatus, deleting.getRawString(), QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find();
    }

    /**
     * Counts the games whose status is neither DELETE nor DELETING, as the query conditions state.
     */
    public int countDeletingGames() {
        return gameBox.query()
                .notEqual(GameBox_.GStatus, "DELETE", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .and()
                .notEqual(GameBox_.GStatus, "DELETING", QueryBuilder.StringOrder.CASE_SENSITIVE)
                .build()
                .find().size();
    }

    /**
     * Returns true as soon as any player has a score with a throw amount. An unknown id or a game
     * with no entered throws gives false.
     */
    public boolean hasScores(Long localGameId) {
        GameBox tmp = gameBox.get(localGameId);
        if (tmp!=null) {
            for (PlayerBox pb: tmp.getPlayers()) {
                for (ScoreBox sb: pb.getScoresBox()) {
                    if (sb.getThrowAmount()!=null) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Empties the GameBox table only. Player and score rows are not touched by this call.
     */
    public void clearAllGames() {
        boxStore.boxFor(GameBox.class).removeAll();
    }



    /**
     * Thrown in buildFirebaseFeed when a player has no users, so the catch there drops that one
     * game from the feed. The message records the player's local id, the player's GId and the
     * game's GId.
     */
    class PlayerWithoutUsersException extends Exception {

        public PlayerWithoutUsersException(Long thisPlayerId, Integer thisPlayerGid, Integer gameGid) {
            super("Found player id: " + thisPlayerId + ", player gid: " + thisPlayerGid + " saved locally without users in game gid " + gameGid);
        }
    }
}
