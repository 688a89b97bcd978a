/*
 * Settings step of the create-game wizard, shown as a RecyclerView whose PlayerListAdapter2
 * renders the configuration held in the shared view model. Each model update pushes the game mode,
 * scoring, players, stealth and putting-stats values into the adapter. It also decides whether the
 * rating switch is shown and whether it can be toggled, and names the game after its layout.
 * canProceed then checks the two premium options cached here and asks for a purchase when either
 * is on without an active entitlement.
 */
package app.creategame;

import app.adapter.PlayerListAdapter2;

import app.common.RatingUtils;
import app.common.ScoreStatsUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import app.listener.CourseFragmentContract;

public class GameSettingsFragment extends CreateGameBaseFragment implements CourseFragmentContract {

    private LinearLayoutManager layoutManager;
    private PlayerListAdapter2 scoreAdapter;
    /**
     * Both flags are refreshed on every bind, and a null value in the model counts as false.
     */
    private boolean stealthMode;
    private boolean puttingStats;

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
        // Any open soft keyboard is closed first, before the step is left or a purchase prompt is
        // shown.
        hideKeyboard();
        // Each combination has its own purchase key; for example, both options on gives
        // "sg_putting_and_private". An active entitlement passes every case, and with both options
        // off no entitlement is needed.
        if (puttingStats && stealthMode){
            if ( entitlements.isActive() ){
                return true;
            }
            listener.onIapRequested("sg_putting_and_private");
            return false;
        } else if (puttingStats){
            if ( entitlements.isActive() ){
                return true;
            }
            listener.onIapRequested("sg_putting_stats");
            return false;
        } else if (stealthMode){
            if ( entitlements.isActive() ){
                return true;
            }
            listener.onIapRequested("sg_private_game");
            return false;
        }
        return true;
    }

    // ── Lifecycle ──────────────────────────────────────────────────────────

    public static GameSettingsFragment newInstance() {
        return new GameSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_create_game_settings, container, false);
        RecyclerView gameSettingsList = view.findViewById(R.id.create_game_settings_list);
        layoutManager = new LinearLayoutManager(activity);
        gameSettingsList.setVerticalScrollBarEnabled(false);
        gameSettingsList.setLayoutManager(layoutManager);
        // The adapter is handed the listener, so its rows can report setting changes through it.
        scoreAdapter = new PlayerListAdapter2(activity, listener);
        gameSettingsList.setAdapter(scoreAdapter);
        viewModel.getSelectedItem().observe(getViewLifecycleOwner(), o -> bindModel((CreateGameModel) o));
        return view;
    }

    // ── Binding ────────────────────────────────────────────────────────────

    private void bindModel(CreateGameModel createGameModel) {
        this.scoreAdapter.setConfig(createGameModel.getGameMode(), createGameModel.getScoreConfig(), createGameModel.getScrambleConfig());
        this.scoreAdapter.setUsers(createGameModel.getSelectedPlayers());
        this.scoreAdapter.setRating(createGameModel.getStealth_mode());
        this.stealthMode = createGameModel.getStealth_mode() != null ? createGameModel.getStealth_mode() : false;

        // When putting stats are unavailable, the adapter is told so and the cached flag is forced
        // off, so canProceed never asks to buy that option.
        if (ScoreStatsUtil.isPuttingStatsAvailable(activity, createGameModel)) {
            this.scoreAdapter.setPuttingStats(true);
            this.scoreAdapter.setPuttingStatsValue(createGameModel.getPutting_stats());
            this.puttingStats = createGameModel.getPutting_stats() != null ? createGameModel.getPutting_stats() : false;
        } else {
            this.scoreAdapter.setPuttingStats(false);
            this.puttingStats = false;
        }

        if (RatingUtils.isRatingVisible(activity, createGameModel)) {
            this.scoreAdapter.setExcludeFromRating(true);
            // The rating switch is forced off and disabled when the layout length is under 9,
            // fewer than 2 players are selected, or scoring is match play or skins. For example, a
            // length-6 layout with 4 players takes this branch.
            if ( (createGameModel.getLayoutLength() != null && createGameModel.getLayoutLength() < 9) ||
                    (createGameModel.getSelectedPlayers() != null && createGameModel.getSelectedPlayers().size() < 2) ||
                    (createGameModel.getScoreConfig().equals(ScoreConfig.MATCH_PLAY)) ||
                    (createGameModel.getScoreConfig().equals(ScoreConfig.SKINS)) ) {
                // show switch as OFF and disabled
                this.scoreAdapter.setPlayerStatsValue(false);
                this.scoreAdapter.disableStealthMode();
                // The message tests run in the same order as the condition above, so when several
                // reasons apply only the first is shown: short layout, then too few players, then
                // score config.
                if (createGameModel.getLayoutLength() != null && createGameModel.getLayoutLength() < 9) {
                    // layout is too short
                    this.scoreAdapter.setSelectedIndex(R.string.exclude_from_rating_length_message);
                } else if (createGameModel.getSelectedPlayers() != null && createGameModel.getSelectedPlayers().size() < 2) {
                    // too few players selected
                    this.scoreAdapter.setSelectedIndex(R.string.exclude_from_rating_too_few_players);
                } else {
                    // wrong score config
                    this.scoreAdapter.setSelectedIndex(R.string.exclude_from_rating_wrong_gamae_mode);
                }
            } else {
                // show switch value and enabled
                this.scoreAdapter.setPlayerStatsValue(createGameModel.isInclude_in_rating());
                // Otherwise the switch mirrors the model's include-in-rating value and can be
                // toggled.
                this.scoreAdapter.enableStealthMode();
            }
        } else {
            // When rating is not visible for this model, only the exclude flag is cleared; the
            // switch value and its enabled state are left as they were.
            this.scoreAdapter.setExcludeFromRating(false);
        }

        this.layoutGid = createGameModel.getLayoutGid();
        // A layoutGid of -1 skips the lookup, and a layout that is not found leaves the game name
        // unchanged.
        if (this.layoutGid != -1) {
            NewCourseLayoutBox layout = layoutRepository.findById(this.layoutGid);
            if (layout != null) {
                this.scoreAdapter.setGameName(layout.getName());
            }
        }
    }

}
