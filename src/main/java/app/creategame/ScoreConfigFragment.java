/*
 * Wizard step for picking how the game is scored, by throws, match play or skins, through a
 * three-button radio group. Updates from the shared view model check the matching button, show its
 * description and cache the choice, defaulting to throws when the model has none. A tap only
 * reports the new choice to the listener. Throws is free, while the other two need an active
 * entitlement before the step can be left.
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
import fi.pelmeza.data.ScoreConfig;

import app.listener.CourseFragmentContract;

public class ScoreConfigFragment extends CreateGameBaseFragment implements CourseFragmentContract {

    private RadioGroup scoreGroup;
    private TextView descriptionView;
    private ScoreConfig selectedConfig;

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
        // selectedConfig is set only by bindModel, so the model must have been delivered before
        // this runs; throws always passes.
        if ( selectedConfig.equals(ScoreConfig.THROWS) ){
            return true;
        }
        if ( entitlements.isActive() ){
            return true;
        }
        // Match play or skins without an entitlement starts the purchase flow for "sg_scoreconfig"
        // and keeps the user on this step.
        listener.onIapRequested("sg_scoreconfig");
        return false;
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    public static ScoreConfigFragment newInstance() {
        return new ScoreConfigFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_create_game_throws_match_skins, container, false);
        descriptionView = view.findViewById(R.id.tv_central_game_throws_match_skins_description);
        scoreGroup = view.findViewById(R.id.rg_central_game_score_config);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), o -> bindModel((CreateGameModel) o));
        // The listener is set after the observer is registered. Programmatic checks from bindModel
        // that change the checked button also report the config back through the listener.
        scoreGroup.setOnCheckedChangeListener((group, checkedId) -> onConfigChanged(group, checkedId));
        return view;
    }

    // ── Binding ────────────────────────────────────────────────────────────

    private void bindModel(CreateGameModel createGameModel) {
        this.layoutGid = createGameModel.getLayoutGid();
        if (createGameModel.getScoreConfig() != null) {
            checkConfigButton(createGameModel.getScoreConfig());
            updateDescription(createGameModel.getScoreConfig());
            selectedConfig = createGameModel.getScoreConfig();
        } else {
            checkConfigButton(ScoreConfig.THROWS);
            updateDescription(ScoreConfig.THROWS);
            selectedConfig = ScoreConfig.THROWS;
        }
    }

    /**
     * Each of the three button ids maps to one ScoreConfig value; any other id, such as -1 after
     * the group is cleared, is ignored.
     */
    private void onConfigChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_central_game_throws_config) {
            listener.onScoreConfigChanged(ScoreConfig.THROWS);
        } else if (checkedId == R.id.rb_central_game_match_config) {
            listener.onScoreConfigChanged(ScoreConfig.MATCH_PLAY);
        } else if (checkedId == R.id.rb_central_game_skins_config) {
            listener.onScoreConfigChanged(ScoreConfig.SKINS);
        }
    }

    private void updateDescription(ScoreConfig config) {
        activity.getResources();
        // Null shows the throws text; a value outside the three handled ones leaves the current
        // text unchanged.
        if ( config == null || config.equals(ScoreConfig.THROWS) ) {
            descriptionView.setText(R.string.config_description_throws);
            descriptionView.invalidate();
        } else if (config.equals(ScoreConfig.MATCH_PLAY)) {
            descriptionView.setText(R.string.config_description_match_play);
            descriptionView.invalidate();
        } else if (config.equals(ScoreConfig.SKINS)) {
            descriptionView.setText(R.string.config_description_skins);
            descriptionView.invalidate();
        }
    }

    /**
     * Checks run in the same order as updateDescription, so for the three known values the
     * selected button and the text always agree.
     */
    private void checkConfigButton(ScoreConfig config) {
        if (config == null) {
            scoreGroup.check(R.id.rb_central_game_throws_config);
        } else if (config.equals(ScoreConfig.THROWS)) {
            scoreGroup.check(R.id.rb_central_game_throws_config);
        } else if (config.equals(ScoreConfig.MATCH_PLAY)) {
            scoreGroup.check(R.id.rb_central_game_match_config);
        } else if (config.equals(ScoreConfig.SKINS)) {
            scoreGroup.check(R.id.rb_central_game_skins_config);
        }
    }

}
