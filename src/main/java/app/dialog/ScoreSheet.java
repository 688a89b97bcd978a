/*
 * Collects the putts a player took on one fairway and saves them with the expected putt count as
 * the score. Buttons for each putt type feed addPutt, which appends to PuttListAdapter only while
 * fewer than expectedPutts putts exist and no TI putt has been entered; the adapter reports
 * changes back through onCountChanged, which refreshes the dimming. Done, accept and cancel all
 * end in saveScore, which writes through ScoreRepository, broadcasts the update and notifies the
 * host listener. Previously stored putts are replayed through addPutt when the sheet is built.
 */
package app.dialog;

import app.common.ScoreStatsUtil;
import app.course.ScoreRepository;
import app.adapter.PuttListAdapter;
import app.prefs.UserSession;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.UpsiWebView;
import fi.pelmeza.data.PuttType;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.service.alarm.ScoreAlarmService;

import game.ScoreInputFragment;

import java.util.List;

import app.common.DistanceFormatter;

public class ScoreSheet extends BaseBottomSheetFragment implements PuttListAdapter.OnCountChangedListener {

    public static final String ARG_PLAYER_ID = ScoreSheet.class.getSimpleName() + ".PLAYER_ID";
    public static final String ARG_FAIRWAY_ID = ScoreSheet.class.getSimpleName() + ".FAIRWAY_ID";
    public static final String ARG_SCORE = ScoreSheet.class.getSimpleName() + ".SCORE";
    public static final String ARG_ALL_STAR_SCORE = ScoreSheet.class.getSimpleName() + ".ALL_STAR_SCORE";
    private ScoreRepository scoreRepository;
    private long playerId;
    private long fairwayId;
    /**
     * Read from ARG_SCORE; it is both the displayed score and the maximum number of putts, and
     * addPutt unboxes it, so arguments are required.
     */
    private Integer expectedPutts;
    private TextView scoreView;
    private RecyclerView puttsList;
    private LinearLayoutManager layoutManager;
    private PuttListAdapter puttsAdapter;
    private Button puttCxButton;
    private Button puttTiButton;
    private Button putt1Button;
    private Button putt2Button;
    private ScoreBox currentScore;
    public PuttingStatsListener listener;
    /**
     * Time of the last accepted done tap, from elapsedRealtime, used to drop repeated taps within
     * one second.
     */
    private long lastClickTime = 0L;
    private boolean allStarScore;

    private void onTiPuttClicked(View view) {
        addPutt(PuttType.TI);
    }

    private void onPutt1Clicked(View view) {
        addPutt(PuttType.C1);
    }

    private void onPutt2Clicked(View view) {
        addPutt(PuttType.C2);
    }

    private void onConfirmClicked(View view) {
        // Passing null saves the score without putt details; the host is told the user confirmed
        // before the sheet closes.
        saveScore(null);
        listener.onPuttingDone(true);
        this.dismissAllowingStateLoss();
    }

    private void onInfoClicked(String helpUrl, View view) {
        logEvent("game_putting_stats_show_info");
        startActivity(UpsiWebView.createIntent(activity, helpUrl, null));
    }

    private void onClearClicked(View view) {
        // The adapter count is one more than the number of putts, so more than 1 means at least
        // one putt to clear.
        if (puttsAdapter.getItemCount() > 1) {
            logEvent("game_putting_stats_clear");
            puttsAdapter.clearPutts();
            updateButtons(true);
        }
    }

    private void onDoneClicked(View v) {
        // elapsedRealtime is monotonic, so wall clock changes do not affect this check; a second
        // tap 400 ms after the first returns here.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        saveScore(puttsAdapter.getPutts());
        this.dismissAllowingStateLoss();
    }

    private void updateButtons(boolean enabled) {
        // Only the alpha changes; the buttons stay clickable, and addPutt itself refuses putts
        // once the limit or a TI putt is reached.
        float alpha = enabled ? 1.0F : 0.7F;

        puttCxButton.setAlpha(alpha);
        puttTiButton.setAlpha(alpha);
        putt1Button.setAlpha(alpha);
        putt2Button.setAlpha(alpha);
    }

    private void saveScore(List<PuttType> putts) {
        // Nothing is saved unless ScoreStatsUtil accepts this player's round.
        if (ScoreStatsUtil.isOwnPuttingRound(activity, playerId)) {
            ScoreRepository scoreRepository = new ScoreRepository(activity);

            ScoreBox scoreBox = scoreRepository.findByFairwayAndPlayer(fairwayId, playerId);
            ScoreBox newScoreBox;

            // An existing score keeps its penalty flag; a new one starts without a penalty.
            if (scoreBox != null) {
                if (putts != null) {
                    newScoreBox = scoreRepository.saveNewScore(playerId, fairwayId, expectedPutts, scoreBox.isPenalty(), putts);
                } else {
                    newScoreBox = scoreRepository.saveNewScore(playerId, fairwayId, expectedPutts, scoreBox.isPenalty(), null);
                }
            } else {
                newScoreBox = scoreRepository.saveNewScore(playerId, fairwayId, expectedPutts, false, putts);
            }

            // A null result skips the broadcasts and the listener call. The first broadcast names
            // the player whose fairway changed, the second the saved score id.
            if (newScoreBox != null) {
                logEvent("game_putting_stats_score_set");
                Intent intent = new Intent(ScoreInputFragment.ACTION_FAIRWAY_UPDATED);
                intent.putExtra(ScoreInputFragment.UPDATED_PLAYER_ID, playerId);
                activity.sendBroadcast(intent);
                Intent scoreIntent = new Intent(ScoreAlarmService.SCORE_TRIGGER);
                scoreIntent.putExtra(ScoreAlarmService.SCORE_ID, newScoreBox.getId());
                activity.sendBroadcast(scoreIntent);
                listener.onScoreSaved();
                dialog.dismiss();
            }
        }
    }

    private void addPutt(PuttType puttType) {
        // The first check limits putts to expectedPutts and the second blocks any putt after a TI
        // putt. With 3 expected and two putts shown, a third brings the putt count to 3 and dims
        // the buttons; a TI putt dims them at once.
        if (puttsAdapter.getItemCount() - 1 < expectedPutts) {
            if (puttsAdapter.hasNoTiPutt()) {
                puttsAdapter.addPutt(puttType);

                if (puttsAdapter.getItemCount() - 1 < expectedPutts) {
                    updateButtons(puttsAdapter.hasNoTiPutt());
                } else {
                    updateButtons(false);
                }
            } else {
                updateButtons(false);
            }
        } else {
            updateButtons(false);
        }
    }

    @Override
    public void onCountChanged(int count) {
        if (count > 0) {
            scoreView.setAlpha(1.0F);
        } else {
            scoreView.setAlpha(0.7F);
        }

        // Same limit rule as in addPutt, rerun after the adapter changes, for example after
        // clearPutts.
        if (puttsAdapter.getItemCount() - 1 < expectedPutts) {
            updateButtons(puttsAdapter.hasNoTiPutt());
        } else {
            updateButtons(false);
        }
    }

    private void onPuttCxClicked(View v) {
        addPutt(PuttType.CX);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            activity = (Activity) context;
            analytics = ((UpsiApplication) activity.getApplication()).getAnalytics();
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement UpsiBottomSheet.");
        }
        try {
            // The hosting context must implement PuttingStatsListener; saveScore and
            // onConfirmClicked call it directly.
            listener = (PuttingStatsListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement PuttingStatsDialogListener");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Adapter putts are saved only when the stored score had a putt list; otherwise cancelling
        // saves the score without putts.
        if (currentScore != null && currentScore.getPuttsEnums() != null) {
            saveScore(puttsAdapter.getPutts());
        } else {
            saveScore(null);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        contentView = View.inflate(activity, R.layout.hex_puttingstats_fragment, null);
        if (getArguments() != null) {
            playerId = getArguments().getLong(ARG_PLAYER_ID);
            fairwayId = getArguments().getLong(ARG_FAIRWAY_ID);
            // getInt yields 0 if the key is missing, which would allow no putts.
            expectedPutts = getArguments().getInt(ARG_SCORE);
            allStarScore = getArguments().getBoolean(ARG_ALL_STAR_SCORE, false);
        }

        scoreRepository = new ScoreRepository(activity);

        puttsList = contentView.findViewById(R.id.putts_list);
        puttsAdapter = new PuttListAdapter(getContext(), this);
        puttsList.setAdapter(puttsAdapter);
        // Reverse layout fills the horizontal list from its end.
        layoutManager = new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL,
                true /*reverse layout*/);
        puttsList.setLayoutManager(layoutManager);

        scoreView = contentView.findViewById(R.id.score);
        scoreView.setAlpha(0.7f);
        TextView primaryLabel = contentView.findViewById(R.id.primary_label);
        if (allStarScore) {
            // The all-star title adds the session's display name to the score.
            primaryLabel.setText(getString(R.string.score_input_player_title_all_star,
                    UserSession.getInstance(activity).getDisplayName(),
                    expectedPutts.toString()));
        } else {
            primaryLabel.setText(getString(R.string.score_input_title, expectedPutts.toString()));
        }

        puttCxButton = contentView.findViewById(R.id.put_cx_button);
        puttTiButton = contentView.findViewById(R.id.put_ti_button);
        putt1Button = contentView.findViewById(R.id.put_1_button);
        putt2Button = contentView.findViewById(R.id.put_2_button);

        puttCxButton.setOnClickListener(this::onPuttCxClicked);
        puttTiButton.setOnClickListener(this::onTiPuttClicked);
        putt1Button.setOnClickListener(this::onPutt1Clicked);
        putt2Button.setOnClickListener(this::onPutt2Clicked);

        TextView ti = contentView.findViewById(R.id.ti_putt_hint);
        // Hint ranges in meters, formatted by DistanceFormatter: TI 0 to 3, C1 3 to 10, C2 10 to
        // 20, and CX beyond 20.
        ti.setText(getString(R.string.putt_hint_ti,
                "0",
                DistanceFormatter.formatDistance(activity, 3, DistanceFormatter.DistanceUnit.METER)));

        TextView c1 = contentView.findViewById(R.id.put_1_hint);
        c1.setText(getString(R.string.putt_hint_c1,
                DistanceFormatter.formatDistanceValue(activity, 3, DistanceFormatter.DistanceUnit.METER, false),
                DistanceFormatter.formatDistance(activity, 10, DistanceFormatter.DistanceUnit.METER)));

        TextView c2 = contentView.findViewById(R.id.put_2_hint);
        c2.setText(getString(R.string.putt_hint_c2,
                DistanceFormatter.formatDistanceValue(activity, 10, DistanceFormatter.DistanceUnit.METER, false),
                DistanceFormatter.formatDistance(activity, 20, DistanceFormatter.DistanceUnit.METER)));

        TextView cx = contentView.findViewById(R.id.put_cx_hint);
        cx.setText(getString(R.string.putt_hint_rest, DistanceFormatter.formatDistance(activity, 20, DistanceFormatter.DistanceUnit.METER)));

        View accept = contentView.findViewById(R.id.accept);
        accept.setOnClickListener(this::onConfirmClicked);

        ImageView info = contentView.findViewById(R.id.info_button);
        String helpUrl = ScoreStatsUtil.getPuttingHelpUrl(activity);
        // The info button appears only when a help URL exists; it opens that URL in UpsiWebView.
        if (helpUrl != null) {
            info.setVisibility(View.VISIBLE);
            info.setOnClickListener((View v) -> onInfoClicked(helpUrl, v));
        } else {
            info.setVisibility(View.GONE);
        }

        // Tapping the score clears all entered putts.
        scoreView.setOnClickListener(this::onClearClicked);
        View done = contentView.findViewById(R.id.done);
        done.setOnClickListener(this::onDoneClicked);

        dialog.setContentView(contentView);

        // After setContentView, the content view's parent is the sheet container in a
        // CoordinatorLayout, holding the BottomSheetBehavior and the background.
        final View view = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) (view).getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        final View parent = (View) contentView.getParent();
        parent.setBackgroundColor(Color.TRANSPARENT);
        if (behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(
                    bottomSheetCallback);
        }

        // Runs last because addPutt needs the adapter, expectedPutts and the putt buttons set up
        // above.
        loadPutts();
        return dialog;
    }

    private void loadPutts() {
        currentScore = scoreRepository.findByFairwayAndPlayer(fairwayId, playerId);
        if (currentScore != null) {
            // Debug description of the loaded score
            String debugText = "Init putts on fairway number " + currentScore.getFairwayBox().getNumber()
                    + " player " + currentScore.getPlayerBox().getName()
                    + " putts " + currentScore.getPuttsEnums();
            if (currentScore.getPuttsEnums() != null
                    && !currentScore.getPuttsEnums().isEmpty()) {
                // Stored putts are replayed through addPutt, so its rules still apply: with 3
                // expected and stored C1 then TI, both are added and the buttons dim; four stored
                // putts load none.
                if (currentScore.getPuttsEnums().size() > expectedPutts) {
                    // Too many putts, discard
                } else {
                    for (int i = 0; i < expectedPutts && i < currentScore.getPuttsEnums().size(); i++) {
                        addPutt(currentScore.getPuttsEnums().get(i));
                    }
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host references are dropped so a detached sheet holds none of them.
        activity = null;
        analytics = null;
        listener = null;
    }

    /**
     * onScoreSaved follows each successful save; onPuttingDone is called only from the accept
     * button, always with true.
     */
    public interface PuttingStatsListener {
        void onScoreSaved();
        void onPuttingDone(boolean didConfirm);
    }
}
