/*
 * Shows the players of one stored game and lets the user add players, remove players, toggle a
 * player's DNF state, or cancel the whole game. The game is loaded by id from GameRepository and
 * its players are listed in a RecyclerView through PlayerListAdapter4. That adapter also switches
 * to a list of candidate users when adding. A game with a GId sends changes through GameWorker and
 * waits for result broadcasts, which the two receivers handle between onStart and onStop. A game
 * without a GId is changed directly in the local repositories, followed by reloadGame.
 */
package fi.pelmeza;

import app.adapter.PlayerListAdapter4;

import app.dialog.ErrorDialogs;

import app.listener.UserSelectListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.course.GameRepository;
import app.course.PlayerRepository;
import app.course.ScoreRepository;
import app.course.UserRepository;
import app.prefs.SettingsPrefs;

import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.dash.AddPlayerBody;
import fi.pelmeza.data.dash.StartGamePlayerBody;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.service.GameWorker;
import fi.pelmeza.service.UpsiAbstractWorker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class EditGameActivity extends BaseProgressActivity implements UserSelectListener {
  /**
   * Result extra set to true by cancelGame so the caller can tell that the game was deleted rather
   * than just edited.
   */
  public static final String gameDeletedExtra = EditGameActivity.class.getSimpleName() + ".GAME_DELETED";
  /**
   * Key for the game id, used both in the launching intent and in the saved instance state.
   */
  public static String gameIdExtra = EditGameActivity.class.getSimpleName() + ".GAME_ID";
  private AlertDialog dialog;
  private LinearLayoutManager layoutManager;
  /**
   * Read in onCreate; a value of -1 restored from saved state makes the activity finish without
   * loading anything.
   */
  private long gameId;
  private GameBox game;
  private GameRepository gameRepository;
  private TextView addPlayerButton;
  private PlayerListAdapter4 playersAdapter;
  /**
   * Users picked from the candidate list so far; addPlayers turns them into players once enough
   * are picked, then clears the list.
   */
  private List selectedUsers = new ArrayList();
  private TextView titleView;
  private Toolbar toolbar;
  /**
   * Marks the game deleted in a fresh repository, returns RESULT_OK with gameDeletedExtra=true and
   * closes the activity.
   */
  private void cancelGame() {
    logEvent("game_cancelled");
    GameRepository gameRepository = new GameRepository(this);
    gameRepository.markGameDeleted(game);
    Intent intent = new Intent();
    intent.putExtra(gameDeletedExtra, true);
    setResult(RESULT_OK, intent);
    finish();
  }
  private void onCancelGameConfirmed(DialogInterface dialog, int dialogid) {
    cancelGame();
  }
  /**
   * Redraws the player list after the user declines cancelling, since the triggering action
   * (remove or DNF) did not happen.
   */
  private void onCancelGameDeclined(DialogInterface dialog, int dialogid) {
    dialog.dismiss();
    playersAdapter.notifyDataSetChanged();
  }
  /**
   * Handles three cases. In a synced game, a player with a GId is removed through GameWorker and
   * removePlayerResultReceiver finishes the job, while a player without one is deleted locally. In
   * a local game, the player's scores are removed before the player is deleted.
   */
  private void removePlayerConfirmed(PlayerBox playerToRemove, PlayerRepository playerRepository, DialogInterface dialog, int id) {
    logEvent("game_player_removed");
    // game.getGId() being non-null marks a game known to the server; this check picks the worker
    // path over the local one.
    if (game.getGId() != null) {
      if (playerToRemove.getGId() != null) {
        showProgressAsync(true);
        GameWorker.removePlayer(this, playerToRemove.getGId(), true, true);
      }
      else {
        playerRepository.deletePlayer(playerToRemove);
        reloadGame(false);
      }
    }
    else {
      List<ScoreBox> scoreBoxes = playerToRemove.getScoresBox();
      // Scores are removed only when the list is non-null and non-empty, so a player without
      // scores goes straight to deletion.
      if (scoreBoxes != null && scoreBoxes.size() > 0) {
        new ScoreRepository(this).removeAllInList(scoreBoxes);
      }
      playerRepository.deletePlayer(playerToRemove);
      reloadGame(false);
    }
  }
  private static void dismissDialog(DialogInterface dialog, int dialogid) {
    dialog.dismiss();
  }
  private void showCancelGameDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.title_cancel_game);
    builder.setTitle(R.string.cancel_game_msg);
    // Confirming cancels the game; declining only closes the dialog and redraws the list.
    builder.setPositiveButton(R.string.button_yes, (dialog, id) -> onCancelGameConfirmed(dialog, id));
    builder.setNegativeButton(R.string.button_no, (dialog, id) -> onCancelGameDeclined(dialog, id));
    dialog = builder.create();
    // The buttons exist only after show(), so their colours are set after it.
    dialog.show();
    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.bootstrap_dark_blue));
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bootstrap_dark_blue));
  }
  /**
   * Handles GameWorker's add-player result. The game is re-read before branching so later checks
   * see the worker's changes. A missing result code reads as 0 and ends in the generic error
   * branch.
   */
  private final BroadcastReceiver addPlayerResultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      game = gameRepository.getGameById(gameId);
      showProgressAsync(false);
      // 200 means the player was added: reload the list and restore the edit title that the
      // candidate view replaced.
      if (resultCode == 200) {
        reloadGame(true);
      }
      else if (resultCode == 403) {
        // On failure the adapter is redrawn so rows match the stored data before the error dialog
        // shows.
        playersAdapter.notifyDataSetChanged();
        ErrorDialogs.showMessageDialog(EditGameActivity.this, getResources().getString(R.string.error_title), getResources().getString(R.string.error_invalid_player_candidate));
      }
      else if (resultCode == 404) {
        playersAdapter.notifyDataSetChanged();
        ErrorDialogs.showMessageDialog(EditGameActivity.this, getResources().getString(R.string.error_title), getResources().getString(R.string.error_player_not_found));
      }
      else {
        playersAdapter.notifyDataSetChanged();
        ErrorDialogs.showError(EditGameActivity.this, resultCode);
      }
    }
  };
  /**
   * Same handling as the add receiver, but for removal or DNF changes sent through
   * GameWorker.removePlayer. Here 204 is the success code and the title is left as is.
   */
  private final BroadcastReceiver removePlayerResultReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
      game = gameRepository.getGameById(gameId);
      showProgressAsync(false);
      if (resultCode == 204) {
        reloadGame(false);
      }
      else if (resultCode == 403) {
        playersAdapter.notifyDataSetChanged();
        ErrorDialogs.showMessageDialog(EditGameActivity.this, getResources().getString(R.string.error_title), getResources().getString(R.string.error_invalid_player_candidate));
      }
      else if (resultCode == 404) {
        playersAdapter.notifyDataSetChanged();
        ErrorDialogs.showMessageDialog(EditGameActivity.this, getResources().getString(R.string.error_title), getResources().getString(R.string.error_player_not_found));
      }
      else {
        playersAdapter.notifyDataSetChanged();
        ErrorDialogs.showError(EditGameActivity.this, resultCode);
      }
    }
  };
  /**
   * Decides whether removing or DNF-ing playerToCheck would leave too few active players. For
   * SKINS or MATCH_PLAY the rule is exactly two active players with the checked one among them.
   * Otherwise it is exactly one active player that is the checked one. For example, a match-play
   * game with active players A and B returns true for A.
   */
  private boolean isOnlyAllowedPlayer(List activePlayers, PlayerBox playerToCheck) {
    if (game.isScramble()) {
      if (ScoreConfig.SKINS.name().equals(game.getScore_config()) || ScoreConfig.MATCH_PLAY.name().equals(game.getScore_config())) {
        return activePlayers.size() == 2 && (activePlayers.get(0).equals(playerToCheck) || activePlayers.get(1).equals(playerToCheck));
      }
      else {
        return activePlayers.size() == 1 && activePlayers.get(0).equals(playerToCheck);
      }
    }
    else {
      if (ScoreConfig.SKINS.name().equals(game.getScore_config()) || ScoreConfig.MATCH_PLAY.name().equals(game.getScore_config())) {
        return activePlayers.size() == 2 && (activePlayers.get(0).equals(playerToCheck) || activePlayers.get(1).equals(playerToCheck));
      }
      else {
        return activePlayers.size() == 1 && activePlayers.get(0).equals(playerToCheck);
      }
    }
  }
  /**
   * The first tap shows the candidate list. A tap while candidates are shown (adapter has data)
   * opens AddPlayerActivity to create a new user.
   */
  private void onAddPlayerClicked(View view) {
    if (playersAdapter.hasData()) {
      openAddPlayer();
    }
    else {
      showPlayerCandidates();
    }
  }
  private void onBackClicked(View view) {
    onBackPressed();
  }
  private void setupToolbar() {
    toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.ic_arrow_left_white_24dp);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    titleView = toolbar.findViewById(R.id.toolbarTitle);
    titleView.setText(R.string.edit_player_title);
    addPlayerButton = toolbar.findViewById(R.id.actionbar_right_button);
    addPlayerButton.setText(R.string.action_add_player);
    addPlayerButton.setOnClickListener(view -> onAddPlayerClicked(view));
    toolbar.setNavigationOnClickListener(view -> onBackClicked(view));
  }
  public static Intent createIntent(Context context, long gameId) {
    Intent intent = new Intent(context, EditGameActivity.class);
    intent.putExtra(gameIdExtra, gameId);
    return intent;
  }
  /**
   * Builds the candidate list from the self user, friends and anonymous users, dropping anyone
   * already in the game. A friend is dropped when any player holds a user with the same GId. An
   * anonymous user is dropped on a matching GId or local id. The self user becomes null when
   * already playing. If nobody remains, AddPlayerActivity opens directly.
   */
  private void showPlayerCandidates() {
    UserRepository userRepository = new UserRepository(this);
    UserBox selfUser = userRepository.getSelfUserBox();
    List<UserBox> friends = userRepository.getFriends();
    List<UserBox> anonymousUsers = userRepository.getAnonymousUsers();
    // Poistetaan kaverit, jotka ovat jo ennestään pelissä pelaajina
    ListIterator<UserBox> friendIterator = friends.listIterator();
    while (friendIterator.hasNext()) {
      UserBox friend = friendIterator.next();
      for (PlayerBox player : game.getPlayers()) {
        List<UserBox> players = player.getUsers();
        for (UserBox pUser : players) {
          if (friend.getGId().equals(pUser.getGId())) {
            friendIterator.remove();
            break;
          }
        }
      }
    }
    // Poistetaan anonyymit käyttäjät, jotka jo pelissä
    ListIterator<UserBox> anonymousIterator = anonymousUsers.listIterator();
    while (anonymousIterator.hasNext()) {
      UserBox anonymousUser = anonymousIterator.next();
      for (PlayerBox player : game.getPlayers()) {
        if (player.containsUserWithGId(anonymousUser.getGId())) {
          anonymousIterator.remove();
          break;
        }
        if (player.containsUserWithId(anonymousUser.getId())) {
          anonymousIterator.remove();
          break;
        }
      }
    }
    // Jos oma käyttäjä on jo pelissä, sitä ei käsitellä
    for (PlayerBox player : game.getPlayers()) {
      if (player.containsUserWithGId(selfUser.getGId())) {
        selfUser = null;
        break;
      }
    }
    // Example: with no friends, no anonymous users and the self user already playing, all three
    // checks pass and AddPlayerActivity opens instead of an empty candidate list.
    if (anonymousUsers.size() == 0 && friends.size() == 0 && selfUser == null) {
      openAddPlayer();
    }
    else {
      playersAdapter.setData(selfUser, friends, anonymousUsers);
      if (game.isScramble()) {
        titleView.setText(R.string.title_add_scramble_player);
      }
      else {
        titleView.setText(R.string.title_add_player);
      }
    }
  }
  /**
   * Registered as a field initializer because the Activity Result API requires registration before
   * the activity is started.
   */
  private final ActivityResultLauncher<Intent> addPlayerLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> onAddPlayerResult(result));
  /**
   * After a user is created in AddPlayerActivity, candidates are rebuilt so the new user can be
   * picked.
   */
  private void onAddPlayerResult(ActivityResult result) {
    if (result.getResultCode() == AddPlayerActivity.RESULT_OK) {
      showPlayerCandidates();
    }
  }
  private void openAddPlayer() {
    Intent intent = AddPlayerActivity.createIntent(this);
    addPlayerLauncher.launch(intent);
  }
  /**
   * Re-reads the game so the adapter shows stored players. It sets RESULT_OK so the caller knows
   * the roster changed even if the user just presses back.
   */
  private void reloadGame(boolean addTitle) {
    game = gameRepository.getGameById(gameId);
    playersAdapter.setPlayerBoxes(game.getPlayers());
    if (addTitle) {
      titleView.setText(R.string.edit_player_title);
    }
    setResult(RESULT_OK);
  }
  /**
   * Synced games send the picked users to GameWorker and wait for addPlayerResultReceiver. Local
   * games insert the players at once and reload. An empty list in a synced game only shows an
   * error. Either way the selection is reset afterwards.
   */
  private void addPlayers(List playerBoxes) {
    if (game.getGId() != null) {
      if (playerBoxes.size() == 0) {
        playersAdapter.notifyDataSetChanged();
        ErrorDialogs.showMessageDialog(EditGameActivity.this, getResources().getString(R.string.error_title), getResources().getString(R.string.error_no_players_remaining_msg));
      }
      else {
        showProgressAsync(true);
        logEvent("game_player_added");
        StartGamePlayerBody body = new StartGamePlayerBody(null, null, null, playerBoxes);
        GameWorker.addPlayer(this, new AddPlayerBody(body, game.getGId()));
      }
    }
    else {
      PlayerRepository playerRepository = new PlayerRepository(this);
      playerRepository.insertPlayer(playerBoxes, game);
      reloadGame(true);
    }
    selectedUsers.clear();
  }
  /* UserSelectListener implementation */
  @Override
  public void onCandidateSelected(long id) {
    UserBox candidate = new UserRepository(this).getUserBoxById(id);
    if (!selectedUsers.contains(candidate)) {
      selectedUsers.add(candidate);
    }
    if (game.isScramble()) {
      if (selectedUsers.size() == 2) {
        addPlayers(selectedUsers);
      }
    }
    else {
      if (selectedUsers.size() == 1) {
        addPlayers(selectedUsers);
      }
    }
  }
  @Override
  public void onCandidateDeselected(long id) {
    Iterator<UserBox> iterator = selectedUsers.iterator();
    if (iterator.hasNext()) {
      UserBox box = iterator.next();
      if (box.getId() == id) {
        iterator.remove();
      }
    }
  }
  @Override
  public void onPlayerDnfToggled(long playerId) {
    PlayerRepository playerRepository = new PlayerRepository(this);
    PlayerBox playerBox = playerRepository.findPlayerById(playerId);
    List<PlayerBox> players = playerRepository.getPlayersForGame(gameId, false);
    // Jos kyseessä ainoa aktiivinen pelaaja, peruutetaan peli
    if (isOnlyAllowedPlayer(players, playerBox)) {
      showCancelGameDialog();
    }
    else {
      logEvent("game_dnf_changed");
      if (game.getGId() != null) {
        if (playerBox.getGId() != null) {
          // -- GROUP game
          // Menee käsiteltäväksi alustalle
          showProgressAsync(true);
          GameWorker.removePlayer(this, playerBox.getGId(), !playerBox.isDNF(), false);
        }
        else {
          // Tätä ei pitäisi tapahtua
          playersAdapter.notifyDataSetChanged();
          ErrorDialogs.showMessageDialog(EditGameActivity.this, getResources().getString(R.string.error_title), getResources().getString(R.string.error_player_gid_missing));
        }
      }
      else {
        // -- LOCAL game
        // DNF status muuttuu päikkäriltä toiselle
        playerBox.setDNF(!playerBox.isDNF());
        playerRepository.savePlayer(playerBox);
        reloadGame(false);
      }
    }
  }
  @Override
  public void onPlayerRemoveClicked(long playerId) {
    PlayerRepository playerRepository = new PlayerRepository(this);
    final PlayerBox playerToRemove = playerRepository.findPlayerById(playerId);
    List<PlayerBox> players = playerRepository.getPlayersForGame(gameId, false);
    // Jos kyseessä ainoa aktiivinen pelaaja, peruutetaan peli
    if (isOnlyAllowedPlayer(players, playerToRemove)) {
      showCancelGameDialog();
    }
    else {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.title_remove_player);
      builder.setMessage(R.string.msg_remove_player);
      // Cancel
      builder.setNegativeButton(R.string.button_cancel, (dialog, id) -> dismissDialog(dialog, id));
      // OK
      builder.setPositiveButton(R.string.button_ok, (dialog, id) -> removePlayerConfirmed(playerToRemove, playerRepository, dialog, id));
      dialog = builder.create();
      dialog.show();
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.bootstrap_dark_blue));
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bootstrap_dark_blue));
    }
  }
  @Override
  public void onBackPressed() {
    if (playersAdapter != null
        && playersAdapter.hasData()
        && game != null) {
      // Ollaan lisäämässä candidaattilistaa
      selectedUsers.clear();
      playersAdapter.setPlayerBoxes(game.getPlayers());
      titleView.setText(R.string.edit_player_title);
    }
    else {
      super.finish();
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The theme is applied before setContentView so the inflated views use it.
    setTheme(SettingsPrefs.getInstance(this).getDialogThemeRes(((UpsiApplication) getApplicationContext()).getDataRepository().isActive()));
    setContentView(R.layout.activity_plain_toolbar);
    View upsiContentContainer = getLayoutInflater().inflate(R.layout.upsi_activity_container, (ViewGroup) findViewById(android.R.id.content), false);
    // The shared container is inflated against the content root for its layout params but attached
    // with addContentView, on top of the toolbar layout.
    addContentView(upsiContentContainer, upsiContentContainer.getLayoutParams());
    statusView = findViewById(R.id.status);
    layoutView = upsiContentContainer.findViewById(R.id.layout);
    // A fresh start reads the id from the intent. A recreated activity reads it from the saved
    // state, where -1 stands for "not saved".
    if (savedInstanceState == null) {
      if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(gameIdExtra)) {
        gameId = getIntent().getExtras().getLong(gameIdExtra);
      }
    }
    else {
      gameId = savedInstanceState.getLong(gameIdExtra, -1);
    }
    if (gameId != -1) {
      gameRepository = new GameRepository(this);
      game = gameRepository.getGameById(gameId);
      // A game id with no stored game closes the activity, because every handler here reads game.
      if (game != null) {
        RecyclerView courseView = findViewById(R.id.cardsRecyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(false);
        courseView.setVerticalScrollBarEnabled(false);
        courseView.setLayoutManager(layoutManager);
        courseView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        courseView.setFocusableInTouchMode(true);
        playersAdapter = new PlayerListAdapter4(this, this);
        playersAdapter.setPlayerBoxes(game.getPlayers());
        courseView.setAdapter(playersAdapter);
        setupToolbar();
        setProgressImmediate(false);
      }
      else {
        finish();
      }
    }
    else {
      finish();
    }
  }
  @Override
  public void onPause() {
    super.onPause();
    if (dialog != null && dialog.isShowing() && playersAdapter != null) {
      dialog.dismiss();
      playersAdapter.notifyDataSetChanged();
    }
  }
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong(gameIdExtra, gameId);
  }
  @Override
  public void onStart() {
    super.onStart();
    registerReceiver(addPlayerResultReceiver,
        new IntentFilter(GameWorker.ACTION_ADD_PLAYER_RESULT));
    registerReceiver(removePlayerResultReceiver,
        new IntentFilter(GameWorker.ACTION_REMOVE_PLAYER_RESULT));
  }
  @Override
  public void onStop() {
    super.onStop();
    unregisterReceiver(addPlayerResultReceiver);
    unregisterReceiver(removePlayerResultReceiver);
  }
}
