/*
 * Merges games received from the server into local storage, keeping only games the current user
 * takes part in. saveGame first stores the game's course. It then inserts or updates the local
 * game, or purges it, depending on involvement and local delete status. fetchFullGames asks
 * GameWorker to fetch full data for each up-to-date local game that has a server id.
 */
package app.course;

import android.content.Context;

import app.prefs.UserSession;

import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.dash.PlayerModel;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.Game.GameGStatus;
import fi.pelmeza.service.GameWorker;

import java.util.List;

public class GameSyncRepository {

  private UserSession session;
  private Context context;

  public GameSyncRepository(Context ct) {
    context = ct;
    session = UserSession.getInstance(context);
  }

  private Context getContext(){
    return this.context;
  }

  /**
   * A null localId makes GameRepository save the game as a new local game. In both cases the game
   * is marked UPTODATE.
   */
  private void updateGame(GameModel gm, Long localId) {
    GameRepository gameRepository = new GameRepository(getContext());
    gameRepository.saveGameModel(localId,gm,GameGStatus.UPTODATE);
  }

  public void fetchFullGames() {
    GameRepository gameRepository = new GameRepository(getContext());
    List<GameBox> localGames = gameRepository.findUptodateGames();
    if (localGames!=null) {
      for (GameBox game:localGames) {
          // Games that exist only locally have no server id, so they are skipped.
          if (game.getGId()!=null) GameWorker.getFullGame(getContext(),game.getGId());

      }
    }
  }

  /**
   * Checks only the player list against the session user's server id. It ignores both the game
   * owner and local anonymous users.
   */
  public boolean containsCurrentUser(GameModel gm) {
    for (PlayerModel pm:gm.getPlayers()) {
      if (pm.containsUserWithGId(session.getUserId())) {
        return true;
      }
    }
    return false;
  }
  /**
   * A game counts as involving the user if the user owns it, or if any player matches the session
   * user. A player that matches any local anonymous user with a server id also counts.
   */
  public boolean isCurrentUserInvolved(GameModel gm) {
    if (gm.getOwner()==session.getUserId()) return true;
    UserRepository u = new UserRepository(this.getContext());
    List<UserBox> localAnonymousUsers = u.getAnonymousUsers();
    for (PlayerModel pm:gm.getPlayers()) {
      if (pm.containsUserWithGId(session.getUserId())) {
        return true;
      } else {
        for (UserBox ub:localAnonymousUsers) {
          if (ub.getGId()!=null) {
            if (pm.containsUserWithGId(ub.getGId())) return true;
          }
        }
      }
    }
    return false;
  }

  public GameModel saveGame(GameModel gameModel){
    CourseRepository r = new CourseRepository(getContext());
    r.saveCourse(gameModel.getCourse());
    GameRepository gameRepo = new GameRepository(getContext());
    GameBox localGame = gameRepo.findGameByGid(gameModel.getId());
    if (isCurrentUserInvolved(gameModel)) {
      if (localGame==null) {
        updateGame(gameModel, null);
      } else {
        // A local game that is marked for deletion or is being deleted is left as is, so an
        // incoming server copy cannot bring it back.
        if (!localGame.getGStatus().equals(GameGStatus.DELETE.getRawString())
            && !localGame.getGStatus().equals(GameGStatus.DELETING.getRawString())) {
              updateGame(gameModel,localGame.getId());
        }
      }
    } else {
      // Games that no longer involve the user are removed locally. If no local copy exists,
      // nothing happens.
      if (localGame!=null) gameRepo.purgeGame(localGame);
    }
    return gameModel;
  }

}
