/*
 * Wizard step that shows the selected players in a list the user can reorder by dragging, through
 * a ReorderTouchCallback attached with an ItemTouchHelper. The list is refilled from the shared
 * view model on each update. The add button asks the listener to start adding a player. The step
 * never blocks moving on.
 */
package app.creategame;

import app.adapter.UserListAdapter;

import app.ui.holder.ReorderTouchCallback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.CreateGameModel;

import app.listener.CourseFragmentContract;

public class PlayersFragment extends CreateGameBaseFragment implements CourseFragmentContract {

    private LinearLayoutManager layoutManager;
    private UserListAdapter playerAdapter;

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
        // Each call tells the listener the model changed, so this check has a side effect every
        // time it is queried.
        listener.onModelChanged();
        return true;
    }

    @Override
    public boolean canProceed() {
        return true;
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    public static PlayersFragment newInstance() {
        return new PlayersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_create_game_players, container, false);
        view.findViewById(R.id.btn_create_game_add_player_planned).setOnClickListener(v -> onAddClicked(v));
        RecyclerView playersList = view.findViewById(R.id.rv_create_game_players);
        layoutManager = new LinearLayoutManager(activity);
        playersList.setVerticalScrollBarEnabled(false);
        playersList.setLayoutManager(layoutManager);
        playerAdapter = new UserListAdapter(activity);
        playersList.setAdapter(playerAdapter);
        // The callback is given the same adapter the list shows, so drag gestures are handled
        // against that adapter's data.
        ReorderTouchCallback reorderTouchCallback = new ReorderTouchCallback(playerAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(reorderTouchCallback);
        touchHelper.attachToRecyclerView(playersList);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), o -> bindModel((CreateGameModel) o));
        return view;
    }

    // ── Binding / actions ──────────────────────────────────────────────────

    private void bindModel(CreateGameModel createGameModel) {
        this.layoutGid = createGameModel.getLayoutGid();
        this.playerAdapter.setUsers(createGameModel.getSelectedPlayers());
        // The whole list is redrawn on every model update, including updates that did not touch
        // the players.
        this.playerAdapter.notifyDataSetChanged();
    }

    /**
     * Same listener request as the invite button in the player selection step.
     */
    private void onAddClicked(View view) {
        listener.onAddPlayerRequested();
    }

}
