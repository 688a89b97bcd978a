/*
 * Keeps the local ObjectBox store of game players in step with server data and serves player
 * lookups for a game. Each player record links to one game through its gameBox relation and to a
 * list of user records, and GId holds the player's global id, which stays null for players created
 * only on the device. syncPlayers is the main path. It first deletes local players whose GId is
 * missing from the server game, together with their scores, then updates or creates a record for
 * each server player and saves them all in one put. applyTransferMap writes global ids onto
 * players found by their local id.
 */
package app.course;

import android.content.Context;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.AddPlayerModel;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.GameTransferMapModel;
import fi.pelmeza.data.dash.PlayerModel;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.PlayerBox_;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.User;

import app.prefs.UserSession;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlayerRepository {

    private Context context;
    private BoxStore boxStore;
    private Box<PlayerBox> playerBox;
    private UserSession settings;

    public PlayerRepository(Context context) {
        this.context = context;
        settings = UserSession.getInstance(context);
        // The application object must be an UpsiApplication; when it has no BoxStore yet,
        // construction fails with a RuntimeException, so no instance exists without a usable
        // player box.
        boxStore = ((UpsiApplication) context.getApplicationContext()).getBoxStore();
        if (boxStore == null) {
            throw new RuntimeException("BoxStore null exception - playerBox");
        }
        playerBox = boxStore.boxFor(PlayerBox.class);
    }

    private Context getContext() {
        return context;
    }

    /**
     * Builds a player from the model and links it to the stored game whose GId is gameId; when no
     * such game is stored, nothing is written.
     */
    public void addPlayer(AddPlayerModel playerModel, Integer gameId) {

        GameRepository gameRepository = new GameRepository(context);
        GameBox game = gameRepository.findGameByGid(gameId);

        if (game != null) {

            PlayerBox player = new PlayerBox();

            // The model's id becomes the GId, so findPlayerByGId and deletePlayerByGId can reach
            // this record later.
            player.setGId(playerModel.getId());
            player.gameBox.setTarget(game);

            List<UserBox> players = new ArrayList<>();

            List<User> userList = playerModel.getUsers();

            // Users are looked up by global id, and the list keeps the order of
            // playerModel.getUsers().
            for (User user : userList) {

                UserRepository userRepository = new UserRepository(context);
                UserBox playerAsUser = userRepository.findUserBoxByGid(user.getId());
                players.add(playerAsUser);
            }

            player.setUsers(players);
            player.setDNF(playerModel.isDnf());
            player.setHcpThrows(playerModel.getHcp_throws());
            player.setHcpFairway(playerModel.getHcp_fairway());

            boxStore.boxFor(PlayerBox.class).put(player);
        } else {
            String msg = "Failed to add player " + playerModel.getId() + " on game " + gameId;
        }
    }

    /**
     * Creates a device-only player with no GId. syncPlayers keeps such a player in its delete
     * pass, and a server player sharing one of its users can later match it.
     */
    public void insertPlayer(List<UserBox> players, GameBox game) {

        PlayerBox player = new PlayerBox();
        player.gameBox.setTarget(game);
        player.setUsers(players);
        boxStore.boxFor(PlayerBox.class).put(player);
    }

    /**
     * Returns the first record with this GId, or null when none matches.
     */
    public PlayerBox findPlayerByGId(Integer playerGid) {
        return (PlayerBox) playerBox.query()
                .equal(PlayerBox_.GId, playerGid)
                .build().findFirst();
    }

    public PlayerBox findPlayerById(Long playerLId) {
        return playerBox.get(playerLId);
    }

    /**
     * Sorting by getName() happens inside the query. With includeDnf false, DNF players are left
     * out, so of three players with one flagged DNF, two are returned.
     */
    public List<PlayerBox> getPlayersForGame(Long gameLId, boolean includeDnf) {
        Comparator<PlayerBox> comparator = Comparator.comparing(p -> p.getName());

        if (includeDnf) {

            return playerBox.query()
                    .equal(PlayerBox_.gameBoxId, gameLId)
                    .sort(comparator)
                    .build().find();

        } else {
            return playerBox.query()
                    .equal(PlayerBox_.gameBoxId, gameLId)
                    .and()
                    .equal(PlayerBox_.DNF, false)            // DNF == false
                    .sort(comparator)
                    .build().find();                             // Convert to list
        }

    }

    public void clearAll() {
        boxStore.boxFor(PlayerBox.class).removeAll();
    }

    public void deletePlayerByGId(int playerGId) {
        PlayerBox player = findPlayerByGId(playerGId);

        if (player != null) {
            boxStore.boxFor(PlayerBox.class).remove(player);
        }
    }

    public void deletePlayer(PlayerBox player) {
        boxStore.boxFor(PlayerBox.class).remove(player);
    }

    public List<PlayerBox> syncPlayers(long gameLId, GameModel dashGame) {

        ScoreRepository scoreRepository = new ScoreRepository(getContext());

        // Local players of the game
        List<PlayerBox> localPlayers = playerBox.query().equal(PlayerBox_.gameBoxId, gameLId).build().find();

        boolean noSuchPlayer;
        String msg;

        // Go through local players and delete players who no longer exist
        for (PlayerBox localPlayer : localPlayers) {

            // Starts true only for players that have a GId, so a device-only player is never
            // deleted here, even when the server game lists no players.
            noSuchPlayer = localPlayer.getGId() != null;

            for (PlayerModel dashPlayer : dashGame.getPlayers()) {

                // Keep new players (have no global ids)
                if (localPlayer.getGId() == null) {
                    noSuchPlayer = false;
                    break;
                }

                if (dashPlayer.getId().equals(localPlayer.getGId())) {
                    noSuchPlayer = false;
                    break;
                }
            }

            if (noSuchPlayer) {
                msg = "Delete players " + localPlayer.getGId() + " on game " + gameLId + "/" + dashGame.getId();

                // Scores are removed first, while the player's score list can still be read from
                // the record.
                scoreRepository.removeAllInList(localPlayer.getScoresBox());
                boxStore.boxFor(PlayerBox.class).remove(localPlayer);
            }
        }

        // Re-queried so the second pass sees only the players that survived deletion.
        List<PlayerBox> updatedLocalPlayers = playerBox.query().equal(PlayerBox_.gameBoxId, gameLId).build().find();
        UserRepository userRepository = new UserRepository(context);

        PlayerBox local;
        boolean alreadyExists;

        // Check for new players and update current ones
        for (PlayerModel dashPlayer : dashGame.getPlayers()) {

            // A server player matches a local one when any of its users' global ids is among the
            // local player's users, and the first match wins. For example, a local player with
            // users 5 and 8 is updated by a server player listing user 8.
            alreadyExists = false;

            for (PlayerBox localPlayer : updatedLocalPlayers) {

                for (User dashUser : dashPlayer.getUsers()) {

                    if (localPlayer.containsUserWithGId(dashUser.getId())) {
                        alreadyExists = true;

                        msg = "Update player " + dashPlayer.getId() + " on game " + gameLId + "/" + dashGame.getId();

                        local = localPlayer;
                        // The matched record may be a device-only player, which gets its GId here.
                        local.setGId(dashPlayer.getId());    // Player global id
                        local.setGameBoxId(gameLId);

                        local.setDNF(dashPlayer.getDnf());
                        local.setHcpThrows(dashPlayer.getHcp_throws());
                        local.setHcpFairway(dashPlayer.getHcp_fairway());

                        // The user list is replaced rather than merged, so users the server no
                        // longer lists are unlinked from this player.
                        List<UserBox> userPlayers = userRepository.saveUsersAsPlayers(dashPlayer.getUsers());
                        local.setUsers(userPlayers);
                        break;
                    }
                }

                if (alreadyExists) {
                    break;
                }
            }

            if (!alreadyExists) {
                msg = "New player " + dashPlayer.getId() + " on game " + gameLId + "/" + dashGame.getId();

                local = new PlayerBox();

                local.setGId(dashPlayer.getId());
                local.setGameBoxId(gameLId);

                local.setDNF(dashPlayer.getDnf());
                local.setHcpThrows(dashPlayer.getHcp_throws());
                local.setHcpFairway(dashPlayer.getHcp_fairway());

                List<UserBox> userPlayers = userRepository.saveUsersAsPlayers(dashPlayer.getUsers());
                local.setUsers(userPlayers);

                // The new record joins the list scanned above, so a later server player sharing a
                // user with it updates it instead of creating a second record.
                updatedLocalPlayers.add(local);
            }
        }

        // One put writes both updated and new records; until here the changes exist only in
        // memory.
        boxStore.boxFor(PlayerBox.class).put(updatedLocalPlayers);
        return updatedLocalPlayers;
    }

    /**
     * Each entry pairs a local player id (transfer_id) with the global id (player_id) to assign.
     * For example, transfer_id 12 with player_id 340 gives record 12 the GId 340. Entries with no
     * matching local record are skipped.
     */
    public void applyTransferMap(List<GameTransferMapModel> transferMapModels) {

        PlayerBox player;
        for(GameTransferMapModel map : transferMapModels) {
            player = (PlayerBox) playerBox.query().equal(PlayerBox_.id, map.getTransfer_id()).build().findFirst();
            if(player != null) {
                player.setGId(map.getPlayer_id());
                boxStore.boxFor(PlayerBox.class).put(player);
            }
        }
    }

    /*
    * Save changed player object
    * */
    public void savePlayer(PlayerBox playerBox) {
        boxStore.boxFor(PlayerBox.class).put(playerBox);
    }

}
