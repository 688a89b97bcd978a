/*
 * Builds a bottom-sheet menu of game actions and shows or hides each action according to the
 * stored game and the flags passed in the arguments. onCreateDialog reads a game id, edit mode,
 * compass and virtual-map flags, loads the game from GameRepository and sets button visibility
 * before attaching the view to the sheet; the dialog dismisses itself on pause.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.objectbox.GameBox;

import app.course.GameRepository;

public class GameOptionsDialog extends BaseBottomSheetFragment {
    public static final String GAME_ID_KEY = GameOptionsDialog.class.getSimpleName() + ".GAME_ID";
    public static final String EDITS_KEY = GameOptionsDialog.class.getSimpleName() + ".EDITS";
    public static final String COMPASS_ENABLED_KEY = GameOptionsDialog.class.getSimpleName() + ".COMPASS_ENABLED";
    public static final String VIRTUAL_MAP_FEATURES_ENABLED_KEY = GameOptionsDialog.class.getSimpleName() + ".VIRTUAL_MAP_FEATURES_ENABLED";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);

        contentView = View.inflate(activity, R.layout.game_options_dialog, null);
        ConstraintLayout endBtn = contentView.findViewById(R.id.endGameBtn);
        ConstraintLayout mapBtn = contentView.findViewById(R.id.openMapBtn);
        ConstraintLayout infoBtn = contentView.findViewById(R.id.gameInfoBtn);
        ConstraintLayout courseMapBtn = contentView.findViewById(R.id.courseMapBtn);
        ConstraintLayout compassBtn = contentView.findViewById(R.id.compassBtn);
        ConstraintLayout scoreBtn = contentView.findViewById(R.id.scoreViewBtn);
        ConstraintLayout skinsBtn = contentView.findViewById(R.id.skinsBtn);
        ConstraintLayout newLocalRatingBtn = contentView.findViewById(R.id.newLocalRatingBtn);
        TextView titleText = contentView.findViewById(R.id.gameOptionsTitle);

        // Without arguments, with an id of -1 or with a game missing from the repository, no
        // visibility is changed and every button keeps the layout's default.
        if (getArguments() != null) {
            long gameId = getArguments().getLong(GAME_ID_KEY, -1);
            boolean editMode = getArguments().getBoolean(EDITS_KEY);
            boolean compassEnabled = getArguments().getBoolean(COMPASS_ENABLED_KEY, false);
            boolean virtualMapFeaturesEnabled = getArguments().getBoolean(VIRTUAL_MAP_FEATURES_ENABLED_KEY, false);
            if (gameId != -1) {
                GameBox game = (new GameRepository(activity)).getGameById(gameId);
                if (game == null) {
                    // A missing game is reported to Crashlytics as a non-fatal exception rather
                    // than thrown, so the menu still opens.
                    Exception test = new Exception("E/" + this.getClass().getSimpleName() + ": Game " + gameId + " not found locally");
                    FirebaseCrashlytics.getInstance().recordException(test);
                } else {

                    // Skins button only for skins scoring
                    if (game.getScore_config() != null) {
                        // The skins button needs a score config equal to the SKINS constant's
                        // name; a null config hides it as well.
                        if (ScoreConfig.SKINS.toString().equals(game.getScore_config())) {
                            skinsBtn.setVisibility(View.VISIBLE);
                        } else {
                            skinsBtn.setVisibility(View.GONE);
                        }
                    } else {
                        skinsBtn.setVisibility(View.GONE);
                    }
                    // Edit mode always hides map, course map, end and info and shows scores; the
                    // rating, compass and profile buttons then depend on whether the game is
                    // editable.
                    if (editMode) {

                        mapBtn.setVisibility(View.GONE);
                        courseMapBtn.setVisibility(View.GONE);
                        endBtn.setVisibility(View.GONE);
                        infoBtn.setVisibility(View.GONE);
                        scoreBtn.setVisibility(View.VISIBLE);
                        if (game.getEditable()) {
                            // The rating button appears only when userHasAccess is set and putting
                            // stats are off; for example, access with putting stats on hides it.
                            if (userHasAccess) {
                                if (game.isPutting_stats()) {
                                    newLocalRatingBtn.setVisibility(View.GONE);
                                } else {
                                    newLocalRatingBtn.setVisibility(View.VISIBLE);
                                }
                            } else {
                                newLocalRatingBtn.setVisibility(View.GONE);
                            }
                            compassBtn.setVisibility(View.VISIBLE);
                            // Only the editable branch hides the profile button; elsewhere it
                            // keeps the layout's visibility.
                            contentView.findViewById(R.id.gameProfileBtn).setVisibility(View.GONE);
                        } else {
                            newLocalRatingBtn.setVisibility(View.GONE);
                            compassBtn.setVisibility(View.GONE);
                        }
                        titleText.setText(R.string.edit_view_btn_title);

                    } else {
                        // An ended game gets no course map and no rating button; the map button
                        // and title are not touched here.
                        if (game.getEnded() != null) {
                            courseMapBtn.setVisibility(View.GONE);
                            endBtn.setVisibility(View.VISIBLE);

                            compassBtn.setVisibility(View.VISIBLE);
                            scoreBtn.setVisibility(View.VISIBLE);
                            infoBtn.setVisibility(View.VISIBLE);
                            newLocalRatingBtn.setVisibility(View.GONE);

                        } else {
                            mapBtn.setVisibility(View.VISIBLE);

                            // Course map is shown only with virtual map features, and is usable
                            // only with the compass enabled; otherwise it stays visible but
                            // disabled at half alpha.
                            if (virtualMapFeaturesEnabled) {
                                courseMapBtn.setVisibility(View.VISIBLE);

                                if (compassEnabled) {
                                    courseMapBtn.setEnabled(true);
                                    courseMapBtn.setAlpha(1f);
                                } else {
                                    courseMapBtn.setEnabled(false);
                                    courseMapBtn.setAlpha(.5f);
                                }
                            } else {
                                courseMapBtn.setVisibility(View.GONE);
                            }
                            if (userHasAccess) {
                                if (game.isPutting_stats()) {
                                    newLocalRatingBtn.setVisibility(View.GONE);
                                } else {
                                    newLocalRatingBtn.setVisibility(View.VISIBLE);
                                }
                            } else {
                                newLocalRatingBtn.setVisibility(View.GONE);
                            }
                            endBtn.setVisibility(View.VISIBLE);

                            compassBtn.setVisibility(View.VISIBLE);
                            infoBtn.setVisibility(View.VISIBLE);
                            scoreBtn.setVisibility(View.VISIBLE);
                            titleText.setText(R.string.background_map_view_title);
                        }
                    }
                }
            }
        }
        // The content view gets its parent only here, so the behavior lookup below must follow
        // this call.
        dialog.setContentView(contentView);

        // Bottom sheet setup
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams()).getBehavior();
        ((View) contentView.getParent()).setBackgroundColor(Color.TRANSPARENT);

        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause closes the sheet; the state-loss variant commits the removal even if the
        // fragment's state was already saved.
        this.dismissAllowingStateLoss();
    }
}
