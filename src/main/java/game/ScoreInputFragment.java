/*
 * Lets players enter scores for one fairway of a game by dragging a player tile from a grid onto
 * score buttons. onCreateView loads the fairway and the game's players with their scores, fills
 * the grid, and tags each score button with a throw value or a sentinel action. startDrag swaps
 * the grid for the score panel. On a drop, ScoreDragListener reads the target's tag to save a
 * score, toggle a penalty, open a typed-entry dialog or hand off to the listener. Saves go through
 * ScoreRepository and are announced by broadcasts, which this fragment also receives between
 * onStart and onStop to reload its own list.
 */
package game;

import app.adapter.PlayerScoreAdapter;

import app.common.AdapterViewUtils;
import app.common.ScoreStatsUtil;

import app.listener.ScoreInputCallbacks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.FairwayScoreOptions;
import fi.pelmeza.data.ModernPlayerScore;
import fi.pelmeza.data.PointType;
import fi.pelmeza.data.ScoreOption;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.service.alarm.ScoreAlarmService;
import fi.pelmeza.service.upload.ScoreUploadWorker;
import fi.pelmeza.ui.component.AddFairwayRoutePointButtons;

import java.util.ArrayList;
import java.util.List;

import app.prefs.SettingsPrefs;

import app.course.ScoreRepository;

/**
 * Passed to PlayerScoreAdapter as its ScoreInputCallbacks, so player tiles can call back into
 * startDrag and onHelpRequested on this fragment.
 */
public class ScoreInputFragment extends GameFragment
        implements ScoreInputCallbacks
{
    // RecyclerView with players for score input and the adapter for the list
    private RecyclerView playerList;
    /**
     * Built in onCreateView from playerScores. reloadPlayerScores hands it a refilled list, while
     * onActivityResult refills the same list in place and then only notifies it.
     */
    private PlayerScoreAdapter playerAdapter;
    /**
     * A two-column grid. Its state is saved into listState in startDrag and restored each time the
     * list is shown again, so the scroll position survives the swap to the score panel.
     */
    private GridLayoutManager playerLayoutManager;

    // The fairway ID is used to find the correct data from the repository to update
    public static final String ACTION_FAIRWAY_UPDATED = ScoreInputFragment.class.getName()+".UPDATED_FAIRWAY";
    /**
     * Extra key for the player ID carried by the ACTION_FAIRWAY_UPDATED broadcasts that saveScore
     * and togglePenalty send.
     */
    public static final String UPDATED_PLAYER_ID = ScoreInputFragment.class.getName()+".UPDATED_PLAYER_ID";
    /**
     * Set by newInstance and, after recreation, read back from the saved bundle under
     * KEY_FAIRWAY_ID, or -1 when the key is missing. Every ScoreRepository lookup and save here is
     * keyed by it.
     */
    private long fairwayGId;
    /**
     * Loaded in onCreateView from fairwayGId and non-null afterwards, because a missing fairway
     * throws there. Its getId() keys the courseRepo lookups, whereas ScoreRepository calls use
     * fairwayGId.
     */
    private FairwayBox fairway;

    // The view where score can be edited in a dialog
    private AppCompatEditText scoreInput;
    /**
     * The typed score dialog most recently built. showScoreDialog replaces it, submitScore and
     * onDialogDeleteClick dismiss it, and onDetach dismisses it if it is still showing.
     */
    AlertDialog dialog;

    // Additional buttons for adding route point marks on the fairway
    private AddFairwayRoutePointButtons routePointButtons;

    /**
     * Holds the score buttons and is visible only while a drag is under way. startDrag swaps it in
     * for playerList, and the touch listener or ACTION_DRAG_ENDED swaps it back.
     */
    private ConstraintLayout scorePanel;
    /**
     * Its enabled state, set in startDrag for the dragged player, decides on drop whether a
     * penalty toggle is allowed or a toast is shown instead.
     */
    private TextView penaltyView;
    private TextView infoView;

    /**
     * Filled once in onCreateView; the reload paths read players into a local list instead.
     */
    private List<PlayerBox> players;
    /**
     * Read by index 0 to 3 in onCreateView, so the fairway must yield at least four options. Index
     * 0 also drives the ace and extras-row decisions.
     */
    private List<ScoreOption> scoreOptions;
    /**
     * Mime type of the ClipData built in startDrag. ACTION_DRAG_STARTED accepts only drags
     * carrying it, so other drags are refused by the score buttons.
     */
    private final String mimeType = "application/upsi/score_input";
    public static final String KEY_FAIRWAY_ID = ScoreInputFragment.class.getName()+"FAIRWAY_ID";
    /**
     * Grid scroll state captured when a drag starts and restored when the list reappears.
     */
    private Parcelable listState;
    /**
     * Cleared by startDrag for each new drag and set true when a score button receives
     * ACTION_DRAG_STARTED. The touch listener restores the list on release only while it is still
     * false.
     */
    private boolean dragging = false;

    /**
     * Number of help requests since the tip was last shown. It is compared against helpThreshold,
     * which grows from 2 to at most 6.
     */
    private int helpCount = 0;
    private int helpThreshold = 2;

    /**
     * Holds one entry per player of the game, paired with that player's score on this fairway. It
     * is shared with the adapter, sized by getSpanSize and used by the all-players drop actions.
     * reloadPlayerScores and onActivityResult rebuild it.
     */
    private List<ModernPlayerScore> playerScores = new ArrayList<>();

    /**
     * Attached to the held tile in startDrag to catch a release that happens without any drag
     * reaching the buttons, which would otherwise leave the score panel covering the list.
     */
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        /**
         * If the touch is released before a drag has started, show the player list again and
         * hide the score panel.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the release is handled, and returning true consumes it; every other action
            // returns false and passes on.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                if(!dragging) {
                    // Posted so the visibility change and the state restore happen on a later UI
                    // pass after the touch event. This does the same as showPlayerList and
                    // hideScorePanel in ScoreDragListener.
                    playerList.post(new Runnable() {
                        @Override
                        public void run() {
                            playerList.setVisibility(View.VISIBLE);
                            playerLayoutManager.onRestoreInstanceState(listState);
                        }
                    });

                    scorePanel.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.showFairwayViews();
                            scorePanel.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                return true;
            }
            return false;
        }
    };

    public ScoreInputFragment() {}

    /**
     * One instance per score button. The button's R.string.score_diff_score tag decides what a
     * drop does, and its R.string.score_diff_amount tag decides the resting alpha restored after a
     * hover.
     */
    private class ScoreDragListener implements View.OnDragListener {
        /**
         * Update the layout appearance when the player drags over the element
         * @param view to show dragging effect over
         */
        private void onDragEntered(View view) {
            if(hostActivity != null) {
                // A penalty button (tag Integer.MIN_VALUE) keeps its alpha while penalties are
                // disabled for the dragged player, so it does not light up. Every other target is
                // set to alpha 0 to show the hover. The tag is unboxed here, so each view with
                // this listener needs one.
                if(((Integer)view.getTag(R.string.score_diff_score)) == Integer.MIN_VALUE &&
                        !penaltyView.isEnabled()) {
                    view.invalidate();
                }
                else {
                    view.setAlpha(0f);
                    view.invalidate();
                }
            }
        }

        /**
         * When the drag leaves the view, restore the layout to normal.
         * @param view to clear dragging effect over
         */
        private void onDragExited(View view) {
            // Restores the resting alpha from the amount tag rather than from a stored value, so
            // one helper serves every button.
            applyTagAlpha(view);
            view.invalidate();
        }

        /**
         * Update the layout of the view where player released the touch
         * @param view that was released
         */
        private void onDragDropped(View view) {
            // Keeps the hover look on the dropped target until ACTION_DRAG_ENDED restores it.
            if(hostActivity != null) {
                view.setAlpha(0f);
                view.invalidate();
            }
        }

        /**
         * Restore the View appearance when the drag has ended.
         * @param view that was dropped
         */
        private void onDragEnded(View view) {
            applyTagAlpha(view);
            view.invalidate();

        }

        /**
         * Makes the grid visible again and restores the scroll position saved in startDrag.
         */
        private void showPlayerList() {
            playerList.setVisibility(View.VISIBLE);
            playerLayoutManager.onRestoreInstanceState(listState);
        }

        /**
         * Asks the listener to show the fairway views again, after the enterFullscreen call made
         * in startDrag, and then hides the score panel.
         */
        private void hideScorePanel() {
            listener.showFairwayViews();
            scorePanel.setVisibility(View.INVISIBLE);
        }

        /**
         * Helper to restore the layout TAG View states to their original appearance for easier reuse
         * @param view that is not dragged over anymore
         */
        private void applyTagAlpha(View view) {
            // The amount tag is the button's row: 1 to 4 for the one-player column and -1 to -4
            // for the all-players column, so alpha rises with the row. For example, a tag of -3
            // gives 0.2. Sentinels get fixed values, and a view without the tag keeps its current
            // alpha.
            Integer score = (Integer)view.getTag(R.string.score_diff_amount);
            if(score != null) {
                // Integer.MAX_VALUE - 1 and Integer.MIN_VALUE + 1 are the sentinels that
                // onCreateView gives the extras buttons when they do not set a throw count.
                if(score == -2147483647 || score == 2147483646) {           // Add player points, All
                    view.setAlpha(0.05f);
                }
                else if(score == 1 || score == -1) {
                    view.setAlpha(0.1f);
                }
                else if(score == 2 || score == -2) {
                    view.setAlpha(0.15f);
                }
                else if(score == 3 || score == -3) {
                    view.setAlpha(0.2f);
                }
                else if(score == 4 || score == -4) {
                    view.setAlpha(0.25f);
                }
                else if(score == Integer.MIN_VALUE) {                       // Penalty
                    view.setAlpha(0.35f);
                }
                else if(score == Integer.MAX_VALUE) {                       // Score dialog
                    view.setAlpha(0.3f);
                }
            }
        }

        /**
         * Runs on a score button for each drag event. Look changes are posted to the target so
         * they apply after event dispatch, and the list and panel swaps are posted to their own
         * views.
         */
        @Override
        public boolean onDrag(View v, DragEvent event) {

            // Handles each of the expected events
            int action = event.getAction() & (0xff);
            // Masking keeps only the low byte of the action code before it is matched against the
            // DragEvent constants.
            ClipData clipData;

            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:
                    // Accept the drag only if the mimeType is a match
                    dragging = true;
                    // Returning false refuses a drag without this mime type, so foreign drags
                    // neither highlight nor drop. dragging is set before the check, so even a
                    // refused drag counts as started for the touch listener.
                    return event.getClipDescription().hasMimeType(mimeType);


                case DragEvent.ACTION_DRAG_ENTERED:
                    // Posting defers the hover look until after dispatch; ACTION_DRAG_EXITED
                    // undoes it.
                    v.post(() -> onDragEntered(v));
                    return true;


                case DragEvent.ACTION_DRAG_LOCATION:
                    return true;


                case DragEvent.ACTION_DRAG_EXITED:
                    v.post(() -> onDragExited(v));
                    // Refreshes all player rows each time the drag leaves a button.
                    playerAdapter.notifyDataSetChanged();
                    return true;


                // The tag is read as an Integer and may be null; on the normal-options path, a
                // null tag deletes the score.
                case DragEvent.ACTION_DROP:
                    // Get data from the drop event
                    Integer score = (Integer)v.getTag(R.string.score_diff_score);
                    clipData = event.getClipData();

                    if(clipData != null) {
                        // The clip label is the dragged tile's tag text set in startDrag, so that
                        // tag must be the player ID in decimal. Any other text makes
                        // Long.parseLong throw.
                        long playerId = Long.parseLong(clipData.getDescription().getLabel()
                                .toString());

                        // The tag value of the target view decides the action to take
                        if(score != null && score == Integer.MAX_VALUE) {                       // Score dialog
                            // Integer.MAX_VALUE opens the typed entry dialog for this one player.
                            showScoreDialog(playerId);
                        }
                        else if(score != null && score == Integer.MIN_VALUE) {                  // Penalty
                            // startDrag enables penaltyView only when the dragged player already
                            // has a saved throw amount, so the toggle acts on an existing score.
                            // Otherwise the toast explains why nothing changes.
                            if (penaltyView.isEnabled()) {
                                togglePenalty(playerId);
                            }
                            else {
                                Toast toast = Toast.makeText(hostActivity, R.string.info_no_penalty, Toast.LENGTH_LONG);
                                toast.show();
                            }
                        }
                        else if(score != null && score == 2147483646) {                         // Player point
                            // Integer.MAX_VALUE - 1 appears on the extras button when scoreOptions
                            // index 0 has a throw value other than 1 or 2. It hands a player point
                            // to the listener instead of saving a throw count.
                            listener.onPlayerScoreAdded(playerId, fairwayGId);
                        }
                        else if(score != null && score == -2147483647) {                       // All players
                            // Integer.MIN_VALUE + 1 hands the whole playerScores list to the
                            // listener for this fairway.
                            listener.onPlayerScoresSelected(playerScores, fairwayGId);
                        }
                        else if(score != null && score < 0) {                                   // Same score to all players
                            // Only the all-players column reaches this branch. Integer.MIN_VALUE
                            // and MIN_VALUE + 1 are negative too, and Math.abs(Integer.MIN_VALUE)
                            // stays negative, so they must be matched first. For example, a tag of
                            // -3 saves 3 throws for every player, with saveBox true.
                            Integer throwAmount = Math.abs(score);
                            logEvent("game_score_allstar");
                            // Each call may route to the score sheet for a player on their own
                            // putting round; the other players are saved and broadcast one by one.
                            for (ModernPlayerScore ps : playerScores) {
                                saveScore(ps.getPlayer().getId(), throwAmount, true);
                            }
                        }
                        else {                                                                  // Normal score options
                            // A positive throw value is saved for the dragged player only, and a
                            // null tag deletes that player's score.
                            saveScore(playerId, score, false);

                            if(score == null) {
                                logEvent("game_score_deleted");
                            }
                            else {
                                logEvent("game_score_set");
                            }
                        }
                    }

                    // Update the views to drop the dragging layout state on all
                    v.post(() -> onDragDropped(v));

                    // Breaking out reaches the return true below, reporting the drop as consumed.
                    break;


                // This may arrive at several buttons for one drag, so the list and panel swaps can
                // be posted more than once. Each repeat sets the same visibility.
                case DragEvent.ACTION_DRAG_ENDED:
                    // Restore the layout to normal and show the player list
                    v.post(() -> onDragEnded(v));
                    playerList.post(() -> showPlayerList());
                    scorePanel.post(() -> hideScorePanel());
                    return true;

                // Actions not listed are left unhandled and report false.
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Builds the typed entry dialog for one player. Its buttons get null listeners here and real
     * ones in onDialogShown, so Save can validate and keep the dialog open on bad input.
     */
    private void showScoreDialog(long playerId) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(hostActivity);
        LayoutInflater inflater = hostActivity.getLayoutInflater();
        // Inflated without a parent because the dialog provides the container. scoreInput is
        // stored in the field because onDialogShown and submitScore read it later.
        View scoreView = inflater.inflate(R.layout.score_dialog, null);
        scoreInput = scoreView.findViewById(R.id.score_input);

        dialogBuilder.setTitle(R.string.Score)
                .setView(scoreView);

        dialogBuilder.setPositiveButton(R.string.action_save, null);
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        ScoreRepository scoreRepo = new ScoreRepository(hostActivity);
        ScoreBox oldScore = scoreRepo.findByFairwayAndPlayer(fairwayGId, playerId);
        // A No score button is added only when the player already has a throw amount saved on this
        // fairway, since otherwise there is nothing to delete.
        if (oldScore != null && oldScore.getThrowAmount() != null) {
            dialogBuilder.setNeutralButton(R.string.No_score, null);
        }

        dialog = dialogBuilder.create();
        // The show listener runs once the buttons exist, which is when onDialogShown can replace
        // their click handling.
        dialog.setOnShowListener(dialogInterface -> onDialogShown(playerId, dialogInterface));
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> onDialogKey(playerId, dialogInterface, keyCode, keyEvent));
        // Requests the soft keyboard along with the dialog so the number can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Taps outside do not close the dialog, so a stray touch cannot discard a half-typed
        // score.
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();

        // getButton is called only after show(), when the dialog has created its buttons.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.bright_green));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(AdapterViewUtils.getThemeColor(hostActivity, R.attr.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(AdapterViewUtils.getThemeColor(hostActivity, R.attr.player_player_leadingBackground));

        // Focus moves to the input after styling, so typing can begin straight away.
        scoreInput.requestFocus();
    }

    /**
     * Shows the tee and basket buttons only when ScoreStatsUtil allows them for this fairway,
     * player count and edit mode. Each button gets a click handler only while its point is still
     * unmarked.
     */
    private void updateRoutePointButtons() {
        boolean routePointsShown = ScoreStatsUtil.shouldShowFairwayPointButtons(hostActivity, fairway, playerScores.size(), listener.isEditMode());
        if(routePointsShown) {
            if(routePointButtons != null) {
                // Runs before the marked checks below, which depend on the marks applied for this
                // game and fairway.
                routePointButtons.applyMarks(gameId, fairway.getGId().intValue());
                if(!routePointButtons.getTeeMarked()) {
                    routePointButtons.setLeftButtonReady();
                    routePointButtons.leftButtonContainer.setOnClickListener(this::onTeeClick);
                } else {
                    routePointButtons.setLeftButtonDone();
                }
                if(!routePointButtons.getBasketMarked()) {
                    routePointButtons.setRightButtonReady();
                    routePointButtons.rightButtonContainer.setOnClickListener(this::onBasketClick);
                } else {
                    routePointButtons.setRightButtonDone();
                }
                routePointButtons.setVisibility(View.VISIBLE);
            }
        } else {
            if (routePointButtons != null) {
                routePointButtons.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Delegates to submitScore, which leaves the dialog open when validation fails.
     */
    private void onDialogSaveClick(long playerId, View view) {
        submitScore(playerId);
    }

    /**
     * A null score removes the saved score, and the dialog closes at once since there is no input
     * to check.
     */
    private void onDialogDeleteClick(long playerId, View view) {
        saveScore(playerId, null, false);
        dialog.dismiss();
    }

    private void onDialogShown(long playerId, DialogInterface dialogInterface) {
        final Button positive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Save starts disabled; ScoreInputTextWatcher, given this fragment and the button, changes
        // that as the text changes.
        positive.setEnabled(false);
        positive.setOnClickListener(v -> onDialogSaveClick(playerId, v));
        scoreInput.addTextChangedListener(new ScoreInputTextWatcher(this, positive));
        // Replacing the neutral click listener takes over the close, so onDialogDeleteClick
        // decides when the dialog is dismissed.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL)
                .setOnClickListener(v -> onDialogDeleteClick(playerId, v));
    }

    /**
     * Enter on key release submits the same way as Save. Returning false leaves the key event to
     * the dialog's default handling.
     */
    private boolean onDialogKey(long playerId, DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            submitScore(playerId);
        }
        return false;
    }

    private void onTeeClick(View v) {
        addRoutePoint(PointType.TEE);
    }

    private void onBasketClick(View view) {
        addRoutePoint(PointType.BASKET);
    }

    /**
     * Sets the fields directly rather than through arguments, so after recreation fairwayGId comes
     * only from the bundle written in onSaveInstanceState.
     */
    public static ScoreInputFragment newInstance(long gameId, long fairwayGId) {
        ScoreInputFragment fragment = new ScoreInputFragment();
        fragment.gameId = gameId;
        fragment.fairwayGId = fairwayGId;

        return fragment;
    }

    /**
     * Checks the typed value against the 1 to 30 range before saving; on failure the error shows
     * on the field and the dialog stays open. For example, "0" gives the too-small error, "31"
     * gives the too-large one, and "4" saves 4 throws.
     */
    private void submitScore(long playerId) {
        String inputText = scoreInput.getText().toString();
        if(TextUtils.isEmpty(inputText)) {
            scoreInput.setError(getString(R.string.Throwing_amount_empty));
        }
        else {
            // Integer.parseInt throws NumberFormatException for text that is not a whole number
            // within int range.
            int score = Integer.parseInt(inputText);
            if(score > 30) {
                scoreInput.setError(getString(R.string.Throwing_amount_too_large, 30));
            }
            else if(score < 1) {
                scoreInput.setError(getString(R.string.Throwing_amount_too_small, 1));
            }
            else {
                // The keyboard is hidden before saving so it does not stay up over the list after
                // the dialog closes.
                InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(playerList.getWindowToken(), 0);
                }
                // The save runs before onScoreSaved and dismiss, so the listener is told only
                // after the repository write or the score sheet hand-off.
                saveScore(playerId, score, false);
                listener.onScoreSaved();
                dialog.dismiss();
            }
        }
    }

    /**
     * Save the score for the player. On an own putting round the score is handed over to the
     * listener, otherwise it is saved to the repository and broadcasts are sent to update the
     * views and to trigger the score alarm.
     *
     * @param playerId to set score to
     * @param score to set, null removes the score
     * @param saveBox passed on to the listener on putting rounds
     */
    private void saveScore(long playerId, Integer score, boolean saveBox) {
        // The score sheet branch needs a non-null score, so deletes always take the repository
        // path. A putting round that is not the player's own also saves directly.
        if(score != null && ScoreStatsUtil.isPuttingStatsShown(hostActivity) && ScoreStatsUtil.isOwnPuttingRound(hostActivity, playerId)) {
            listener.openScoreSheet(fairwayGId, playerId, score, saveBox);
        }
        else {
            ScoreRepository scoreRepo = new ScoreRepository(hostActivity);
            // A null score clears the throw amount. The penalty and putts arguments, which
            // togglePenalty fills, are passed as null here.
            ScoreBox box = scoreRepo.saveNewScore(playerId, fairwayGId, score, null, null);
            // A null result means nothing was saved, so no listener call or broadcast follows.
            if(box != null) {
                listener.onScoresReloaded();
                // While the fragment is started, its own fairwayUpdateReceiver picks this up and
                // rebuilds playerScores, so the list refresh flows through the broadcast.
                Intent broadcast = new Intent(ACTION_FAIRWAY_UPDATED);
                broadcast.putExtra(UPDATED_PLAYER_ID, playerId);
                hostActivity.sendBroadcast(broadcast);

                // Carries the saved score's ID to ScoreAlarmService's trigger action.
                Intent alarmIntent = new Intent(ScoreAlarmService.SCORE_TRIGGER);
                alarmIntent.putExtra(ScoreAlarmService.SCORE_ID, box.getId());
                hostActivity.sendBroadcast(alarmIntent);
            }
        }
    }

    /**
     * Toggle the penalty on/off on the player's score of the current fairway.
     * @param playerId to update status on score
     */
    private void togglePenalty(long playerId) {
        // Flips only the penalty flag and passes the current throw amount and putts back
        // unchanged, so, for example, a 4 with penalty becomes a 4 without. Nothing happens when
        // the player has no saved score.
        ScoreRepository scoreRepo = new ScoreRepository(hostActivity);
        ScoreBox box = scoreRepo.findByFairwayAndPlayer(fairwayGId, playerId);

        if(box != null) {
            ScoreBox newBox;
            if (box.isPenalty()) {
                logEvent("game_penalty_removed");
                newBox = scoreRepo.saveNewScore(playerId, fairwayGId, box.getThrowAmount(), Boolean.FALSE, box.getPuttsEnums());
            } else {
                logEvent("game_penalty_set");
                newBox = scoreRepo.saveNewScore(playerId, fairwayGId, box.getThrowAmount(), Boolean.TRUE, box.getPuttsEnums());
            }
            // Sends the same fairway update and alarm broadcasts as saveScore, without the
            // onScoresReloaded call.
            if(newBox != null) {
                Intent broadcast = new Intent(ACTION_FAIRWAY_UPDATED);
                broadcast.putExtra(UPDATED_PLAYER_ID, playerId);
                hostActivity.sendBroadcast(broadcast);


                Intent intent = new Intent(ScoreAlarmService.SCORE_TRIGGER);
                intent.putExtra(ScoreAlarmService.SCORE_ID, newBox.getId());
                hostActivity.sendBroadcast(intent);
            }

        }
    }

    /**
     * Rebuilds playerScores in place from the repositories and hands the list to the adapter.
     * fairwayUpdateReceiver runs it after each save announced here.
     */
    private void reloadPlayerScores() {
        if(playerScores != null) {
            playerScores.clear();
        }
        else {
            playerScores = new ArrayList<>();
        }
        // Players are read fresh from the repository, so added or removed players show up as well.
        List<PlayerBox> players = playerRepo.getPlayersForGame(gameId, false);

        for(PlayerBox player : players) {
            ModernPlayerScore ps = new ModernPlayerScore(player);
            // Scores are looked up by fairway.getId(), unlike the ScoreRepository calls, which use
            // fairwayGId.
            ps.setScore(courseRepo.findByFairwayAndPlayer(fairway.getId(), player.getId()));
            playerScores.add(ps);
        }
        playerAdapter.setPlayers(playerScores);

    }

    /**
     * Registered only between onStart and onStop. The isAdded check skips the reload when the
     * fragment is no longer attached to its activity.
     */
    private final BroadcastReceiver fairwayUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isAdded()) {
                long sourcePlayerId = intent.getLongExtra(ScoreInputFragment.UPDATED_PLAYER_ID, -1);
                reloadPlayerScores();
            }
        }
    };

    /**
     * Handles ScoreUploadWorker results. It asks the listener to refresh on every broadcast, and
     * updates one player's row only when the broadcast names this fairway and a player.
     */
    private final BroadcastReceiver scoreUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getLongExtra returns -1 when an extra is missing. The values are boxed, so equals
            // below compares the fairway IDs by value.
            Long updateFairwayId = intent.getLongExtra(ScoreUploadWorker.UPDATE_EXTRA_FAIRWAY_ID, -1);
            Long updatePlayerId = intent.getLongExtra(ScoreUploadWorker.UPDATE_EXTRA_PLAYER_ID, -1);

            listener.onRefresh();
            if(updateFairwayId.equals(fairwayGId) && updatePlayerId != -1) {

                // The player's scores are reset, and the score for this fairway is reloaded and
                // passed to the adapter for that player's row.
                PlayerBox player = playerRepo.findPlayerById(updatePlayerId);
                if(player != null) {
                    player.resetScoresOnPlayer();
                    ScoreBox score = courseRepo.findByFairwayAndPlayer(updateFairwayId, updatePlayerId);

                    playerAdapter.updateScore(updatePlayerId, fairway, score);
                } else {
                    Log.e(getClass().getName(), "ERROR! Failed to find and update score for player with updateID "+updatePlayerId);
                }
            }
        }
    };

    /**
     * Picks the layout by hand preference, resolves the fairway and builds the player grid. It
     * then sets every score button's texts, tags and drag listener from the fairway's score
     * options.
     */
    @Override
    @SuppressLint("ResourceType")
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View fragmentLayout;

        // Right hand input uses its own layout with the score input buttons switched around
        if(SettingsPrefs.getInstance(hostActivity).isRightHandInput()) {
            fragmentLayout = inflater.inflate(R.layout.score_input_right, container, false);
        }
        else {
            fragmentLayout = inflater.inflate(R.layout.score_input_left, container, false);
        }

        // Restore the fairway from savedInstanceState
        if(savedInstanceState != null) {
            // A recreated fragment takes its fairway from the saved bundle, falling back to -1
            // when the key is missing.
            fairwayGId = savedInstanceState.getLong(KEY_FAIRWAY_ID, -1);
        }

        // Get the fairway from the repository
        fairway = estimateRepo.getFairway(fairwayGId);

        // Trying to view Score Input without fairway data will break the rest of the logic
        if(fairway == null) {
            // Stops here when the fairway cannot be found, since every later step reads it.
            throw new NullPointerException("Fairway not found with gId "+fairwayGId+" for game "+gameId);
        }

        // Get all players and their scores for the list
        playerScores.clear();
        // Each player is paired in a ModernPlayerScore with the lookup result for this fairway.
        players = playerRepo.getPlayersForGame(gameId, false);
        for(PlayerBox player : players) {
            ModernPlayerScore ps = new ModernPlayerScore(player);
            ps.setScore(courseRepo.findByFairwayAndPlayer(fairway.getId(), player.getId()));
            playerScores.add(ps);
        }

        // Setup the player list with the views in their own layout
        playerList = fragmentLayout.findViewById(R.id.player_grid_list);

        // A span count of 2 puts two tiles in each row.
        playerLayoutManager = new GridLayoutManager(hostActivity, 2);
        playerLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // The last player of an odd count fills the whole row
                int playersCount = playerScores.size();
                // With an odd player count, the last index spans both columns. For example, with 5
                // players index 4 returns 2, and indexes 0 to 3 return 1.
                if(playersCount % 2 != 0 && i == playersCount-1) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        // Reverse layout places items starting from the end of the grid rather than the top.
        playerLayoutManager.setReverseLayout(true);

        playerList.setLayoutManager(playerLayoutManager);
        // This fragment is passed as the callbacks target so that tiles can start drags here.
        playerAdapter = new PlayerScoreAdapter(hostActivity, playerScores, fairway, this);
        playerList.setAdapter(playerAdapter);

        // Add route point buttons for marking tee and basket
        routePointButtons = fragmentLayout.findViewById(R.id.add_point_buttons);
        // Needs fairway and playerScores already loaded, since the visibility check uses the
        // player count.
        updateRoutePointButtons();

        // Get the score options for the fairway
        scoreOptions = FairwayScoreOptions.getScoreOptions(fairway, hostActivity);

        // Setup the views of the score panel based on the score options
        scorePanel = fragmentLayout.findViewById(R.id.score_diff_buttons);

        // Each row pairs a one-player button with an all-players button, from option 3 down to
        // option 0, plus the extras row.
        ConstraintLayout scorePlus3Layout = fragmentLayout.findViewById(R.id.score_plus_3_layout);
        TextView scorePlus3Strokes = fragmentLayout.findViewById(R.id.score_plus_3_extra_strokes);
        TextView scorePlus3Str = fragmentLayout.findViewById(R.id.score_plus_3_str);
        ConstraintLayout scoreMinus3Layout = fragmentLayout.findViewById(R.id.score_minus_3_layout);
        TextView scoreMinus3Str = fragmentLayout.findViewById(R.id.score_minus_3_str);
        ConstraintLayout scorePlus2Layout = fragmentLayout.findViewById(R.id.score_plus_2_layout);
        TextView scorePlus2Strokes = fragmentLayout.findViewById(R.id.score_plus_2_extra_strokes);
        TextView scorePlus2Str = fragmentLayout.findViewById(R.id.score_plus_2_str);
        ConstraintLayout scoreMinus2Layout = fragmentLayout.findViewById(R.id.score_minus_2_layout);
        TextView scoreMinus2Str = fragmentLayout.findViewById(R.id.score_minus_2_str);
        ConstraintLayout scorePlus1Layout = fragmentLayout.findViewById(R.id.score_plus_1_layout);
        TextView scorePlus1Strokes = fragmentLayout.findViewById(R.id.score_plus_1_extra_strokes);
        TextView scorePlus1Str = fragmentLayout.findViewById(R.id.score_plus_1_str);
        ConstraintLayout scoreMinus1Layout = fragmentLayout.findViewById(R.id.score_minus_1_layout);
        TextView scoreMinus1Str = fragmentLayout.findViewById(R.id.score_minus_1_str);
        ConstraintLayout score0Layout = fragmentLayout.findViewById(R.id.score_0_layout);
        TextView score0Strokes = fragmentLayout.findViewById(R.id.score_0_extra_strokes);
        TextView score0Str = fragmentLayout.findViewById(R.id.score_0_str);
        ConstraintLayout scoreMinus0Layout = fragmentLayout.findViewById(R.id.score_minus_0_layout);
        TextView scoreMinus0Str = fragmentLayout.findViewById(R.id.score_minus_0_str);
        ConstraintLayout scoreExtrasLayout = fragmentLayout.findViewById(R.id.score_extras_layout);
        TextView scoreExtrasStr = fragmentLayout.findViewById(R.id.score_extras_str);
        ConstraintLayout scoreMinusExtrasLayout = fragmentLayout.findViewById(R.id.score_minus_extras_layout);
        TextView scoreMinusExtrasStr = fragmentLayout.findViewById(R.id.score_minus_extras_str);

        penaltyView = fragmentLayout.findViewById(R.id.penalty_miss);
        infoView = fragmentLayout.findViewById(R.id.scoreInputInfo);

        FrameLayout scorePlus3 = fragmentLayout.findViewById(R.id.score_plus_3_button);
        FrameLayout scoreMinus3 = fragmentLayout.findViewById(R.id.score_minus_3_button);
        FrameLayout scorePlus2 = fragmentLayout.findViewById(R.id.score_plus_2_button);
        FrameLayout scoreMinus2 = fragmentLayout.findViewById(R.id.score_minus_2_button);
        FrameLayout scorePlus1 = fragmentLayout.findViewById(R.id.score_plus_1_button);
        FrameLayout scoreMinus1 = fragmentLayout.findViewById(R.id.score_minus_1_button);
        FrameLayout score0 = fragmentLayout.findViewById(R.id.score_0_button);
        FrameLayout scoreMinus0 = fragmentLayout.findViewById(R.id.score_minus_0_button);
        FrameLayout scoreExtras = fragmentLayout.findViewById(R.id.score_extras_button);
        FrameLayout scoreMinusExtras = fragmentLayout.findViewById(R.id.score_minus_extras_button);
        FrameLayout penaltyMiss = fragmentLayout.findViewById(R.id.score_penalty_button);
        FrameLayout scoreDialog = fragmentLayout.findViewById(R.id.score_dialog_drag);

        // As the dialog and penalty buttons do not need numbers, we use scoreDiff to pass on destination information
        scoreDialog.setTag(R.string.score_diff_score, Integer.MAX_VALUE);
        // The amount tag repeats the sentinel so applyTagAlpha can give these two buttons their
        // own alpha.
        scoreDialog.setTag(R.string.score_diff_amount, Integer.MAX_VALUE);
        penaltyMiss.setTag(R.string.score_diff_score, Integer.MIN_VALUE);
        penaltyMiss.setTag(R.string.score_diff_amount, Integer.MIN_VALUE);




        // A single player has no use for the buttons that apply the score to all players
        if (playerScores.size() == 1) {
            // With one player, the all-players column is hidden and each one-player row is widened
            // to full width.
            scoreMinus3Layout.setVisibility(View.GONE);
            scoreMinus2Layout.setVisibility(View.GONE);
            scoreMinus1Layout.setVisibility(View.GONE);
            scoreMinus0Layout.setVisibility(View.GONE);
            scoreMinusExtrasLayout.setVisibility(View.GONE);

            ConstraintLayout.LayoutParams plus3LayoutConst = (ConstraintLayout.LayoutParams) scorePlus3Layout.getLayoutParams();
            plus3LayoutConst.matchConstraintPercentWidth = 1f;
            scorePlus3Layout.setLayoutParams(plus3LayoutConst);

            ConstraintLayout.LayoutParams plus2LayoutConst = (ConstraintLayout.LayoutParams) scorePlus2Layout.getLayoutParams();
            plus2LayoutConst.matchConstraintPercentWidth = 1f;
            scorePlus2Layout.setLayoutParams(plus2LayoutConst);

            ConstraintLayout.LayoutParams plus1LayoutConst = (ConstraintLayout.LayoutParams) scorePlus1Layout.getLayoutParams();
            plus1LayoutConst.matchConstraintPercentWidth = 1f;
            scorePlus1Layout.setLayoutParams(plus1LayoutConst);

            ConstraintLayout.LayoutParams zeroLayoutConst = (ConstraintLayout.LayoutParams) score0Layout.getLayoutParams();
            zeroLayoutConst.matchConstraintPercentWidth = 1f;
            score0Layout.setLayoutParams(zeroLayoutConst);

            ConstraintLayout.LayoutParams extrasLayoutConst = (ConstraintLayout.LayoutParams) scoreExtrasLayout.getLayoutParams();
            extrasLayoutConst.matchConstraintPercentWidth = 1f;
            scoreExtrasLayout.setLayoutParams(extrasLayoutConst);
        }

        // Indexed by parRelativeValue + 1, so -1 reads index 0 and 2 reads index 3. The array
        // needs an entry for each value the options can hold.
        String[] formats = getResources().getStringArray(R.array.score_diff_array);

        // Set the texts and the tag values of the score buttons from the score options
        scorePlus3Strokes.setText(getResources().getString(R.string.score_plus, formatScoreOption(scoreOptions.get(3))));
        // Option 3 fills its row: the throw value goes to the one-player button, and its negative
        // goes to the all-players button, which the drop handler turns back into a count for
        // everyone.
        scorePlus3Str.setText(formats[scoreOptions.get(3).getParRelativeValue() + 1]);
        scorePlus3.setTag(R.string.score_diff_score, scoreOptions.get(3).getThrowValue());
        // Amounts 4 and -4 give this row the 0.25 resting alpha.
        scorePlus3.setTag(R.string.score_diff_amount, 4);
        scoreMinus3Str.setText(getResources().getString(R.string.score_minus, formats[scoreOptions.get(3).getParRelativeValue() + 1]));
        scoreMinus3.setTag(R.string.score_diff_score, -scoreOptions.get(3).getThrowValue());
        scoreMinus3.setTag(R.string.score_diff_amount, -4);

        scorePlus2Strokes.setText(getResources().getString(R.string.score_plus, formatScoreOption(scoreOptions.get(2))));
        scorePlus2Str.setText(formats[scoreOptions.get(2).getParRelativeValue() + 1]);
        scorePlus2.setTag(R.string.score_diff_score, scoreOptions.get(2).getThrowValue());
        scorePlus2.setTag(R.string.score_diff_amount, 3);
        scoreMinus2Str.setText(getResources().getString(R.string.score_minus, formats[scoreOptions.get(2).getParRelativeValue() + 1]));
        scoreMinus2.setTag(R.string.score_diff_score, -scoreOptions.get(2).getThrowValue());
        scoreMinus2.setTag(R.string.score_diff_amount, -3);

        scorePlus1Strokes.setText(getResources().getString(R.string.score_plus, formatScoreOption(scoreOptions.get(1))));
        scorePlus1Str.setText(formats[scoreOptions.get(1).getParRelativeValue() + 1]);
        scorePlus1.setTag(R.string.score_diff_score, scoreOptions.get(1).getThrowValue());
        scorePlus1.setTag(R.string.score_diff_amount, 2);
        scoreMinus1Str.setText(getResources().getString(R.string.score_minus, formats[scoreOptions.get(1).getParRelativeValue() + 1]));
        scoreMinus1.setTag(R.string.score_diff_score, -scoreOptions.get(1).getThrowValue());
        scoreMinus1.setTag(R.string.score_diff_amount, -2);

        score0Strokes.setText(getResources().getString(R.string.score_plus, formatScoreOption(scoreOptions.get(0))));

        // Negative tag values apply the score to all players

        if(scoreOptions.get(0).getThrowValue() == 1 && scoreOptions.get(0).getParRelativeValue() == -1) {
            // An option of one throw at par-relative -1 uses the ace and albatross labels instead
            // of the formats array.
            score0Str.setText(R.string.label_ace);
            scoreMinus0Str.setText(R.string.label_albatross);
        }
        else {
            score0Str.setText(formats[scoreOptions.get(0).getParRelativeValue() + 1]);
            scoreMinus0Str.setText(getResources().getString(R.string.score_minus, formats[scoreOptions.get(0).getParRelativeValue() + 1]));
        }
        // Index 0 gets amounts 1 and -1, the lowest resting alpha of the numbered rows.
        score0.setTag(R.string.score_diff_score, scoreOptions.get(0).getThrowValue());
        score0.setTag(R.string.score_diff_amount, 1);
        scoreMinus0.setTag(R.string.score_diff_score, -scoreOptions.get(0).getThrowValue());
        scoreMinus0.setTag(R.string.score_diff_amount, -1);

        // When index 0 already has a throw value of 1, there is no lower count to offer. The 0 row
        // takes 0.3 of the height and the extras row is hidden.
        if(scoreOptions.get(0).getThrowValue() == 1) {
            // The lowest option is already an ace, so the extra buttons are hidden
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)score0Layout.getLayoutParams();
            params.matchConstraintPercentHeight = 0.3f;
            score0Layout.setLayoutParams(params);

            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams)scoreMinus0Layout.getLayoutParams();
            params2.matchConstraintPercentHeight = 0.3f;
            scoreMinus0Layout.setLayoutParams(params2);

            scoreExtrasLayout.setVisibility(View.GONE);
            scoreMinusExtrasLayout.setVisibility(View.GONE);
        }
        else if(scoreOptions.get(0).getThrowValue() == 2) {

            // The extra buttons set an ace
            scoreExtras.setTag(R.string.score_diff_score, 1);       // Plus extras
            // When index 0 has 2 throws, the extras row offers one throw: 1 saves an ace for the
            // dragged player, and -1 saves one throw for every player.
            scoreExtras.setTag(R.string.score_diff_amount, 1);
            scoreMinusExtras.setTag(R.string.score_diff_score, -1); // Minus extras
            scoreMinusExtras.setTag(R.string.score_diff_amount, -1);


            scoreExtrasStr.setText(R.string.label_ace);
            scoreMinusExtrasStr.setText(R.string.label_albatross);
        }
        else {

            // The extra buttons mark a player point or apply to all players
            scoreExtras.setTag(R.string.score_diff_score, Integer.MAX_VALUE-1); // Plus extras
            // In this case the extras row carries the player point and all-players sentinels
            // instead of a throw count.
            scoreExtras.setTag(R.string.score_diff_amount, Integer.MAX_VALUE-1);
            scoreMinusExtras.setTag(R.string.score_diff_score, -2147483647); // Minus extras
            scoreMinusExtras.setTag(R.string.score_diff_amount, -2147483647); // Minus extras

            scoreExtrasStr.setText(R.string.label_eagle);
            scoreMinusExtrasStr.setText(R.string.label_double_eagle);
        }

        // Add the target views as individual listeners for showing they are distinct targets
        scorePlus3.setOnDragListener(new ScoreDragListener());
        // The listener keeps no state of its own, so separate instances only keep the targets
        // distinct.
        scoreMinus3.setOnDragListener(new ScoreDragListener());
        scorePlus2.setOnDragListener(new ScoreDragListener());
        scoreMinus2.setOnDragListener(new ScoreDragListener());
        scorePlus1.setOnDragListener(new ScoreDragListener());
        scoreMinus1.setOnDragListener(new ScoreDragListener());
        score0.setOnDragListener(new ScoreDragListener());
        scoreMinus0.setOnDragListener(new ScoreDragListener());
        scoreExtras.setOnDragListener(new ScoreDragListener());
        scoreMinusExtras.setOnDragListener(new ScoreDragListener());
        penaltyMiss.setOnDragListener(new ScoreDragListener());
        scoreDialog.setOnDragListener(new ScoreDragListener());

        return fragmentLayout;
    }

    /**
     * Shows the par-relative value or the raw throw count, depending on the user setting. For
     * example, an option of 4 throws at +1 reads "1" or "4".
     */
    public String formatScoreOption(ScoreOption input) {
        Context ctx = getContext();
        SettingsPrefs prefs = SettingsPrefs.getInstance(ctx);
        if (prefs.isParRelativeInput()) {
            return Integer.toString(input.getParRelativeValue());
        }
        return Integer.toString(input.getThrowValue());
    }

    public void addRoutePoint(PointType pt) {
        // The event is logged only when the listener reports that the route point was started.
        if(listener.startRoutePoint(routePointButtons, fairway.getGId().intValue(), pt)) {
            Bundle params = new Bundle();
            params.putString("route_point_source", "button");
            params.putString("route_point_type", pt.toString().toLowerCase());
            logEventWithBundle("add_route_point", params);
        }
    }

    /**
     * Called by the adapter when a tile is held. It packs the player ID into the drag data, saves
     * the grid position and starts the system drag, then swaps the grid for the score panel with
     * the penalty button set for this player.
     */
    @Override
    public void startDrag(View pointer, long playerId) {

        // Collapse the movement shadow view
        View recyclerShadow = pointer.findViewById(R.id.movement_shadow);
        // Zero size collapses the shadow view before the tile is used as the drag shadow.
        recyclerShadow.getLayoutParams().width = 0;
        recyclerShadow.getLayoutParams().height = 0;
        recyclerShadow.invalidate();

        // The drag data carries the player ID in the label and the player name as the item
        TextView nameView = pointer.findViewById(R.id.player_name);
        ClipData.Item item = new ClipData.Item(nameView.getText());

        // The label holds the tile's tag as text, which ACTION_DROP parses back into the player
        // ID. The mime type lets the score buttons accept the drag.
        ClipData dragData = new ClipData(pointer.getTag().toString(),
                new String[] { mimeType },
                item);

        // Saved before the list is hidden so that showPlayerList and the touch listener can
        // restore the scroll position.
        listState = playerLayoutManager.onSaveInstanceState();

        // Launches the drag and drop for the player score
        pointer.startDragAndDrop(dragData,
                new View.DragShadowBuilder(pointer),
                null,
                View.DRAG_FLAG_OPAQUE);

        listener.enterFullscreen();

        // Catches a release that ends the hold without a drag reaching the buttons, so the list
        // can be restored.
        pointer.setOnTouchListener(touchListener);

        // Reset for this drag; ACTION_DRAG_STARTED on a score button sets it true.
        dragging = false;

        // Handle penalty view state based on whether the score state has been previously saved
        // for the player that the dragging view represents
        ScoreRepository scoreRepo = new ScoreRepository(hostActivity);
        ScoreBox box = scoreRepo.findByFairwayAndPlayer(fairwayGId, playerId);

        // A saved throw amount enables the penalty button, labelled to remove the penalty when one
        // is set and to add one otherwise. Without a score the button is greyed and disabled, so a
        // drop there shows the no-penalty toast.
        if(box != null && box.getThrowAmount() != null) {
            penaltyView.setTextColor(Color.WHITE);
            penaltyView.setEnabled(true);
            if(box.isPenalty()) {
                penaltyView.setText(R.string.ToggleButtonMissOff);
            }
            else {
                penaltyView.setText(R.string.ToggleButtonMissOn);
            }
            infoView.setText(R.string.ScoreInputEnabled);

        }
        else {
            penaltyView.setText(R.string.ToggleButtonMissOn);
            penaltyView.setTextColor(Color.GRAY);
            penaltyView.setEnabled(false);
            infoView.setText(R.string.ScoreInputDisabled);
        }

        // Shows the panel and hides the grid; ACTION_DRAG_ENDED or the touch listener reverses
        // this.
        scorePanel.setVisibility(View.VISIBLE);
        playerList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for a successful result with request code 21500 and no result data.
        if(resultCode == Activity.RESULT_OK && requestCode == 21500 && data == null) {
            // Refills the same list in place and notifies the adapter, then refreshes the route
            // point buttons, whose visibility depends on the player count.
            playerScores.clear();
            List<PlayerBox> players = playerRepo.getPlayersForGame(gameId, false);

            for(PlayerBox player : players) {
                ModernPlayerScore ps = new ModernPlayerScore(player);
                ps.setScore(courseRepo.findByFairwayAndPlayer(fairway.getId(), player.getId()));
                playerScores.add(ps);
            }
            updateRoutePointButtons();
            playerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Dismissing here keeps the dialog from outliving the window of the activity it was built
        // with.
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the read in onCreateView, so a recreated fragment finds the same fairway.
        outState.putLong(KEY_FAIRWAY_ID, fairwayGId);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both receivers live from onStart to onStop, so broadcasts are handled only while the
        // fragment is started. The fairway receiver also catches this fragment's own saves.
        hostActivity.registerReceiver(scoreUploadReceiver, new IntentFilter(ScoreUploadWorker.BROADCAST_SCORE_UPDATE));
        hostActivity.registerReceiver(fairwayUpdateReceiver, new IntentFilter(ScoreInputFragment.ACTION_FAIRWAY_UPDATED));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Mirrors onStart exactly, since unregistering a receiver that is not registered throws.
        hostActivity.unregisterReceiver(scoreUploadReceiver);
        hostActivity.unregisterReceiver(fairwayUpdateReceiver);
    }

    /**
     * Shows the hold tip once the request count reaches helpThreshold, then raises the threshold:
     * the tip appears after 2 requests, then after 3, 4 and 5 more, and after every 6 from then
     * on.
     */
    @Override
    public void onHelpRequested() {
        // Have the tip shown only if the counter reaches the threshold
        helpCount++;
        if(helpCount >= helpThreshold) {
            logEvent("game_player_helped");
            Toast toast = Toast.makeText(hostActivity, R.string.info_player_hold, Toast.LENGTH_LONG);
            toast.show();
            helpCount = 0;

            // Raise the threshold each time the tip is shown, up to six
            if(helpThreshold < 6) {
                helpThreshold++;
            }
            else {
                // Holds the threshold at 6 once it is reached.
                helpThreshold = 6;
            }
        }
    }
}
