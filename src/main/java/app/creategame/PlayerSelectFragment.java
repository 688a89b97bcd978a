/*
 * Player selection step of the create-game wizard. It lists the current user, friends, anonymous
 * users and invited users through a PlayerListAdapter. As the adapter's FriendListener it receives
 * check and uncheck events and turns them into add and remove calls on the listener. Selected
 * players, mode and score config come from the shared view model on each update. isNextEnabled and
 * canProceed apply the same count rules to them to decide whether the user may move on.
 */
package app.creategame;

import app.adapter.PlayerListAdapter;

import app.listener.CourseFragmentContract;
import app.listener.FriendListener;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.objectbox.UserBox;

import java.util.ArrayList;
import java.util.List;

public class PlayerSelectFragment extends CreateGameBaseFragment implements CourseFragmentContract, FriendListener {

    protected RecyclerView playerList;
    protected LinearLayoutManager layoutManager;
    protected PlayerListAdapter adapter;
    protected GameMode mode;
    protected ScoreConfig scoreConfig;
    /**
     * Invites come from the model; friends whose GId matches an invite are left out of the friend
     * group when the adapter is built.
     */
    private List<UserBox> invitedUsers = new ArrayList<>();
    private List<UserBox> selectedPlayers = new ArrayList<>();
    private UserBox currentUser;

    // ── CourseFragmentContract ─────────────────────────────────────────────

    @Override
    public Integer getTitleTextRes() {
        return null;
    }

    @Override
    public Integer getNextButtonTextRes() {
        return null;
    }

    @Override
    public boolean isNextEnabled() {
        // Team play with match play or skins needs an even count of at least 4. Match play or
        // skins alone needs at least 2, team play alone needs an even count, and any other setup
        // passes. For example, 3 players in team play fail, while 4 pass both team rules.
        if ( mode!=null && mode.equals(GameMode.SCRAMBLE) && scoreConfig!=null && ( scoreConfig.equals(ScoreConfig.MATCH_PLAY)|| scoreConfig.equals(ScoreConfig.SKINS) ) ) {
            // minimum 4 players
            if (selectedPlayers != null && selectedPlayers.size() > 3 && selectedPlayers.size() % 2 == 0) {
                return true;
            }
        } else if (  scoreConfig !=null && (scoreConfig.equals(ScoreConfig.MATCH_PLAY) || scoreConfig.equals(ScoreConfig.SKINS)) ) {
            // minimum 2 players
            if (selectedPlayers != null && selectedPlayers.size() > 1) {
                return true;
            }
        } else if ( mode!=null && mode.equals(GameMode.SCRAMBLE) ) {
            // An empty selection counts as even, so zero players pass this branch.
            if (selectedPlayers != null && selectedPlayers.size() % 2 == 0) {
                // scramble mode requires an even number of players
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    public boolean canProceed() {
        // Same rules as isNextEnabled; changing one without the other lets the Next button state
        // and this check disagree.
        if ( mode!=null && mode.equals(GameMode.SCRAMBLE) && scoreConfig!=null && ( scoreConfig.equals(ScoreConfig.MATCH_PLAY)|| scoreConfig.equals(ScoreConfig.SKINS) ) ) {
            // minimum 4 players
            if (selectedPlayers != null && selectedPlayers.size() > 3 && selectedPlayers.size() % 2 == 0) {
                return true;
            }
        } else if (  scoreConfig !=null && (scoreConfig.equals(ScoreConfig.MATCH_PLAY) || scoreConfig.equals(ScoreConfig.SKINS)) ) {
            // minimum 2 players
            if (selectedPlayers != null && selectedPlayers.size() > 1) {
                return true;
            }
        } else if ( mode!=null && mode.equals(GameMode.SCRAMBLE) ) {
            if (selectedPlayers != null && selectedPlayers.size() % 2 == 0) {
                // scramble mode requires an even number of players
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    public static PlayerSelectFragment newInstance() {
        return new PlayerSelectFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_create_game_select_players, container, false);
        view.findViewById(R.id.create_game_select_players_invite_btn).setOnClickListener(v -> onInviteClicked(v));
        playerList = view.findViewById(R.id.rv_create_game_players);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setStackFromEnd(false);
        playerList.setLayoutManager(layoutManager);

        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), o -> bindModel((CreateGameModel) o));
        return view;
    }

    // ── Binding ────────────────────────────────────────────────────────────

    private void bindModel(CreateGameModel createGameModel) {
        this.layoutGid = createGameModel.getLayoutGid();
        // Null lists from the model become empty lists, so the count rules and the uncheck
        // handling never see null.
        this.selectedPlayers = createGameModel.getSelectedPlayers() != null ? createGameModel.getSelectedPlayers() : new ArrayList<>();
        this.currentUser = createGameModel.getCurrentUser();
        this.invitedUsers = createGameModel.getInvites() != null ? createGameModel.getInvites() : new ArrayList<>();
        this.mode = createGameModel.getGameMode();
        this.scoreConfig = createGameModel.getScoreConfig();
        // The adapter is built once, on the first model update. Later updates only refresh the
        // anonymous group; friends, invites and the adapter's selection are not rebuilt.
        if (this.adapter == null) {
            setupAdapter();
        } else {
            refreshAdapter();
        }
    }

    private void setupAdapter() {
        List<UserBox> anonymous = userRepository.getAnonymousUsers();

        List<UserBox> friends = new ArrayList<>();
        // Friends are scanned against every invite, so an invited friend is listed only in the
        // invited group.
        for ( UserBox friend : userRepository.getFriends() ) {
            boolean partOfGame = false;
            for ( UserBox invited : this.invitedUsers ) {
                if ( friend.getGId().equals(invited.getGId()) ) {
                    partOfGame = true;
                }
            }
            if ( !partOfGame) {
                friends.add(friend);
            }
        }

        adapter = new PlayerListAdapter(activity, currentUser, friends, anonymous, this.invitedUsers, this);
        playerList.setAdapter(adapter);
        adapter.setSelectedUsers(selectedPlayers);
    }

    private void refreshAdapter() {
        // This is a reference comparison: the anonymous group is replaced whenever the repository
        // returns a different list object, even one with the same contents.
        if (adapter.getGroupThree() != userRepository.getAnonymousUsers()) {
            adapter.setGroupThree(userRepository.getAnonymousUsers());
        }
    }

    private void onInviteClicked(View view) {
        long now = SystemClock.elapsedRealtime();
        long diff = now - lastClickMillis;
        // Taps within 1000 ms of the last accepted tap are ignored; for example, a second tap 400
        // ms later does nothing, and only accepted taps restart the window.
        if ( diff < 1 * 1000 ) {
            return;
        }
        lastClickMillis = SystemClock.elapsedRealtime();
        listener.onAddPlayerRequested();
    }

    @Override
    public void onUserChecked(UserBox object, boolean checked) {
        if (checked) {
            listener.onPlayerAdded(object);
        } else {
            // Unchecking the last selected player removes it and adds the current user in its
            // place, then re-applies selectedPlayers to the adapter so its check marks follow.
            if (this.selectedPlayers.size() == 1) {
                listener.onPlayerRemoved(object);
                listener.onPlayerAdded(currentUser);
                adapter.setSelectedUsers(selectedPlayers);
            } else {
                listener.onPlayerRemoved(object);
            }
        }
    }

    @Override
    public void onExtraRowClicked() {
    }

}
