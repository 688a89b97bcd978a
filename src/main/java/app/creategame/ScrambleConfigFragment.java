/*
 * Wizard step for choosing the scramble variant (best, worst, best/worst mix or alternate) with a
 * four-button radio group. Each update from the shared view model checks the button for the
 * model's scramble config, shows its description and caches the value, using best when the model
 * holds none. A user tap only reports the new variant through the listener. This step needs no
 * entitlement, and both of its gating methods always return true.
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
import fi.pelmeza.data.ScrambleConfig;

import app.listener.CourseFragmentContract;

public class ScrambleConfigFragment extends CreateGameBaseFragment implements CourseFragmentContract {

    private RadioGroup scrambleGroup;
    private TextView descriptionView;
    private ScrambleConfig selectedConfig;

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
        return true;
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    public static ScrambleConfigFragment newInstance() {
        return new ScrambleConfigFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_create_game_choose_best_worst, container, false);
        descriptionView = view.findViewById(R.id.tv_central_game_choose_best_worst_description);
        scrambleGroup = view.findViewById(R.id.rg_central_game_choose_best_worst);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), o -> bindModel((CreateGameModel) o));
        // Programmatic checks from bindModel that change the checked button also pass through this
        // listener, so the listener can receive the config the model already holds.
        scrambleGroup.setOnCheckedChangeListener((group, checkedId) -> onConfigChanged(group, checkedId));
        return view;
    }

    // ── Binding ────────────────────────────────────────────────────────────

    private void bindModel(CreateGameModel createGameModel) {
        this.layoutGid = createGameModel.getLayoutGid();
        if (createGameModel.getScrambleConfig() != null) {
            checkConfigButton(createGameModel.getScrambleConfig());
            updateDescription(createGameModel.getScrambleConfig());
            selectedConfig = createGameModel.getScrambleConfig();
        } else {
            checkConfigButton(ScrambleConfig.BEST);
            updateDescription(ScrambleConfig.BEST);
            selectedConfig = ScrambleConfig.BEST;
        }
    }

    /**
     * Each of the four button ids maps to one ScrambleConfig value; other ids, including -1 after
     * the group is cleared, do nothing.
     */
    private void onConfigChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_central_game_choose_best_config) {
            listener.onScrambleConfigChanged(ScrambleConfig.BEST);
        } else if (checkedId == R.id.rb_central_game_choose_worst_config) {
            listener.onScrambleConfigChanged(ScrambleConfig.WORST);
        } else if (checkedId == R.id.rb_central_game_best_worst_config) {
            listener.onScrambleConfigChanged(ScrambleConfig.BESTWORSTMIX);
        } else if (checkedId == R.id.rb_central_game_alternate_config) {
            listener.onScrambleConfigChanged(ScrambleConfig.ALTERNATE);
        }
    }

    private void updateDescription(ScrambleConfig value) {
        activity.getResources();
        // Best also covers null. The order of these checks matches checkConfigButton, so for the
        // four known values the description and the checked button always agree.
        if ( value == null || value.equals(ScrambleConfig.BEST) ) {
            descriptionView.setText(R.string.scramble_description_best);
            descriptionView.invalidate();
        } else if (value.equals(ScrambleConfig.WORST)) {
            descriptionView.setText(R.string.scramble_description_worst);
            descriptionView.invalidate();
        } else if (value.equals(ScrambleConfig.BESTWORSTMIX)) {
            descriptionView.setText(R.string.scramble_description_best_worst);
            descriptionView.invalidate();
        } else if (value.equals(ScrambleConfig.ALTERNATE)) {
            descriptionView.setText(R.string.scramble_description_alternate);
            descriptionView.invalidate();
        }
    }

    /**
     * As in updateDescription, a null config selects the best button, so a model without a
     * scramble config shows best in both the text and the selection.
     */
    private void checkConfigButton(ScrambleConfig config) {
        if (config == null) {
            scrambleGroup.check(R.id.rb_central_game_choose_best_config);
        } else if (config.equals(ScrambleConfig.BEST)) {
            scrambleGroup.check(R.id.rb_central_game_choose_best_config);
        } else if (config.equals(ScrambleConfig.WORST)) {
            scrambleGroup.check(R.id.rb_central_game_choose_worst_config);
        } else if (config.equals(ScrambleConfig.BESTWORSTMIX)) {
            scrambleGroup.check(R.id.rb_central_game_best_worst_config);
        } else if (config.equals(ScrambleConfig.ALTERNATE)) {
            scrambleGroup.check(R.id.rb_central_game_alternate_config);
        }
    }

}
