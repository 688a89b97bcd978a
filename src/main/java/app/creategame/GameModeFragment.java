/*
 * Wizard step that lets the user choose between individual and team (scramble) play with a
 * two-button radio group. The shared view model drives the screen: each update checks the matching
 * button, shows its description and caches the mode. A user tap only reports the new mode through
 * the listener and does not change the cached mode itself. Moving on with anything other than
 * individual play needs an active entitlement.
 */
package app.creategame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.GameMode;

import app.listener.CourseFragmentContract;

public class GameModeFragment extends CreateGameBaseFragment implements CourseFragmentContract {

    private RadioGroup modeGroup;
    private TextView descriptionView;
    private GameMode selectedMode;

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
        return true;
    }

    @Override
    public boolean canProceed() {
        // selectedMode is set only in bindModel, so the model must have been delivered at least
        // once before this is called.
        if ( selectedMode.equals(GameMode.INDIVIDUAL) ){
            return true;
        }
        if ( entitlements.isActive() ){
            return true;
        }
        // With no active entitlement, a non-individual mode opens the purchase flow for the
        // "sg_playermode" key and keeps the user on this step.
        listener.onIapRequested("sg_playermode");
        return false;
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    public static GameModeFragment newInstance() {
        return new GameModeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_create_game_individual_team, container, false);
        descriptionView = view.findViewById(R.id.tv_central_game_individual_team_description);
        modeGroup = view.findViewById(R.id.rg_central_game_individual_team);
        // The observer is tied to the view lifecycle, so it stops with the view and is registered
        // again each time the view is recreated.
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), o -> bindModel((CreateGameModel) o));
        // Programmatic checks in bindModel also reach this listener when they change the checked
        // button, so the listener can receive the mode the model already holds.
        modeGroup.setOnCheckedChangeListener((group, checkedId) -> onModeChanged(group, checkedId));
        return view;
    }

    // ── Binding ────────────────────────────────────────────────────────────

    private void bindModel(CreateGameModel createGameModel) {
        this.layoutGid = createGameModel.getLayoutGid();
        if (createGameModel.getGameMode() != null) {
            checkModeButton(createGameModel.getGameMode());
            updateDescription(createGameModel.getGameMode());
            selectedMode = createGameModel.getGameMode();
        } else {
            checkModeButton(GameMode.INDIVIDUAL);
            updateDescription(GameMode.INDIVIDUAL);
            selectedMode = GameMode.INDIVIDUAL;
        }
    }

    /**
     * Any other id, such as -1 after the group is cleared, is ignored.
     */
    private void onModeChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_central_game_individual) {
            listener.onGameModeChanged(GameMode.INDIVIDUAL);
        } else if (checkedId == R.id.rb_central_game_team) {
            listener.onGameModeChanged(GameMode.SCRAMBLE);
        }
    }

    private void updateDescription(GameMode mode) {
        activity.getResources();
        // A null mode shows the individual text; a mode other than the two handled here leaves the
        // previous text in place.
        if ( mode == null || mode.equals(GameMode.INDIVIDUAL) ) {
            descriptionView.setText(R.string.gamemode_individual_description);
            descriptionView.invalidate();
        } else if (mode.equals(GameMode.SCRAMBLE)) {
            descriptionView.setText(R.string.gamemode_team_description);
            descriptionView.invalidate();
        }
    }

    /**
     * Follows the same order as updateDescription, so for the two known modes the checked button
     * and the description always match.
     */
    private void checkModeButton(GameMode mode) {
        if (mode == null) {
            modeGroup.check(R.id.rb_central_game_individual);
        } else if (mode.equals(GameMode.INDIVIDUAL)) {
            modeGroup.check(R.id.rb_central_game_individual);
        } else if (mode.equals(GameMode.SCRAMBLE)) {
            modeGroup.check(R.id.rb_central_game_team);
        }
    }

}
