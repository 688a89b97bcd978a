/*
 * Binds one player's row on a round scoreboard: a striped background, optional putting stats, a
 * single or doubles name and picture, a holes-played note, and score columns whose content depends
 * on whether the game uses skins or match play. totalScoreRowType picks what the round column
 * shows: 1 shows the given round's score, 2 an arrow marker, and any other value a dash. Taps on
 * the name go to ScoreCallbacks.onScoreClicked. Taps on a round score request editing of that
 * round's game.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;
import app.prefs.SettingsPrefs;

import app.listener.ScoreCallbacks;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;
import fi.pelmeza.data.GameDataWrapper;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.dash.RecordModel;
import fi.pelmeza.ui.component.FramedProfilePicView;
import fi.pelmeza.ui.component.PuttingStatsView;

public class ScoreViewHolder extends BaseGameHolder {

    private Context context;
    private ScoreCallbacks callback;
    /**
     * Set once at construction. When false, putting stats stay hidden on every bind.
     */
    private boolean showPuttingStats;

    private PuttingStatsView puttingStats;
    private TextView titleText;
    private TextView fairwayWinsText;
    private TextView totalScoreText;
    private TextView playedText;
    private FramedProfilePicView profilePic;
    private ConstraintLayout background;
    private TextView roundScoreText;
    private TextView roundDetailText;

    /**
     * Read for its par-relative flag, which decides which score format goes in the main text and
     * which in the bracketed text.
     */
    private SettingsPrefs scoreFormat;

    public ScoreViewHolder(final View itemView, Context context, ScoreCallbacks callback, boolean showPuttingStats) {
        super(itemView);

        this.context = context;
        this.callback = callback;
        this.showPuttingStats = showPuttingStats;

        this.puttingStats = itemView.findViewById(R.id.puttingStats);
        this.titleText = itemView.findViewById(R.id.titleText);
        this.fairwayWinsText = itemView.findViewById(R.id.fairwayWinsText);
        this.totalScoreText = itemView.findViewById(R.id.totalScoreText);
        this.playedText = itemView.findViewById(R.id.playedText);
        this.profilePic = itemView.findViewById(R.id.profilePic);
        this.background = itemView.findViewById(R.id.background);
        this.roundScoreText = itemView.findViewById(R.id.roundScoreText);
        this.roundDetailText = itemView.findViewById(R.id.roundDetailText);

        this.scoreFormat = SettingsPrefs.getInstance(getContext());
    }

    private Context getContext() {
        return context;
    }

    private void onTotalScoreClick(TotalScore totalScore, View view) {
        callback.onScoreClicked(totalScore);
    }

    private void onRoundClick(RecordModel round, View view) {
        callback.onEditRequested(round.getGame_id());
    }

    private void onRoundDetailClick(RecordModel round, View view) {
        callback.onEditRequested(round.getGame_id());
    }

    public void bind(GameDataWrapper game, TotalScore totalScore, int position, RecordModel round, int totalScoreRowType) {

        Resources res = getContext().getResources();

        // Position parity alternates two theme colours; for example, row 3 gets background_odd.
        if (position % 2 == 0) {
            background.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.background_even));
        } else {
            background.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.background_odd));
        }

        if( showPuttingStats ) {
            // Stats show only when at least one of the C2 or C1X putting values exists.
            if (totalScore.getPuttingC2() == null && totalScore.getPuttingC1X() == null) {
                puttingStats.setVisibility(View.GONE);
            } else {
                puttingStats.setVisibility(View.VISIBLE);
                puttingStats.setPuttingStats(totalScore);
            }
        } else {
            puttingStats.setVisibility(View.GONE);
        }

        titleText.setOnClickListener(g -> onTotalScoreClick(totalScore, g));

        // A second user's picture marks a doubles team. The title then uses the first two users'
        // screen names, so the users list must hold at least two entries.
        if (totalScore.getUser2Pic() != null) {
            titleText.setText(res.getString(R.string.doubles_makeup, totalScore.getUsers().get(0).getScreenname(), totalScore.getUsers().get(1).getScreenname()));
            profilePic.setDoubleProfileImage(totalScore);
        } else {
            titleText.setText(totalScore.getScreenname());
            profilePic.setSingleProfileImage(totalScore.getPic(), totalScore.getFrame());
        }

        // DNF takes precedence over a partial count. Example: with 18 holes played and 12 scores,
        // holes_played shows 12. When the counts match and there is no DNF, the note is hidden.
        int scoreSize = totalScore.getScoresSize();
        if (totalScore.isDnf()) {
            playedText.setVisibility(View.VISIBLE);
            playedText.setText(res.getString(R.string.holes_dnf, scoreSize));
        } else if (totalScore.getPlayed() != totalScore.getScoresSize()) {
            playedText.setVisibility(View.VISIBLE);
            playedText.setText(res.getString(R.string.holes_played, scoreSize));
        } else {
            playedText.setVisibility(View.GONE);
        }

        // Cleared first because the holder is reused. Only the branches that have a round set a
        // new listener, so in every other case the score cannot be tapped.
        roundScoreText.setOnClickListener(null);

        // Skins and match play show holes won, with the total in brackets. Other modes show the
        // total in the preferred format, with the opposite format in brackets.
        if (game.getScoreConfig() != null && (game.getScoreConfig().equals(ScoreConfig.SKINS) || game.getScoreConfig().equals(ScoreConfig.MATCH_PLAY))) {

            roundDetailText.setVisibility(View.GONE);

            if (totalScore.getFairwayWins() != null) {
                fairwayWinsText.setText(res.getString(R.string.holes_won, totalScore.getFairwayWins()));
            } else {
                // A plain "0" is shown without the holes_won string when no win count exists.
                fairwayWinsText.setText("0");
            }
            totalScoreText.setText("(" + totalScore.getFormattedTotalScore(scoreFormat.isScoresTotalParRelative()) + ")");

            // Row type 1 with a round shows that round's score against the course par and makes it
            // tappable. Without a round it shows a dash.
            if (totalScoreRowType == 1) {
                if (round != null) {
                    roundScoreText.setText("" + round.getFormattedTotalScore(scoreFormat.isScoresTotalParRelative(), game.getCourse().getTotalPar()));
                    roundScoreText.setOnClickListener(r -> onRoundClick(round, r));
                } else {
                    roundScoreText.setText("-");
                }
            } else if (totalScoreRowType == 2) {
                roundScoreText.setText("<--");
            } else {
                roundScoreText.setText("-");
            }

        } else {

            // The main text uses the preferred format, and the bracketed text passes the inverted
            // flag, so both formats are on screen at once.
            fairwayWinsText.setText(totalScore.getFormattedTotalScore(scoreFormat.isScoresTotalParRelative()));
            // A null total score hides the bracketed text.
            if (totalScore.getTotalScore() != null) {
                totalScoreText.setVisibility(View.VISIBLE);
                totalScoreText.setText("(" + totalScore.getFormattedTotalScore(!scoreFormat.isScoresTotalParRelative()) + ")");
            } else {
                totalScoreText.setVisibility(View.GONE);
            }

            if (totalScoreRowType == 1) {
                if (round != null) {
                    roundDetailText.setVisibility(View.VISIBLE);
                    // value_format wraps the round score, and the detail text beside it shows the
                    // opposite format.
                    roundScoreText.setText(res.getString(R.string.value_format, round.getFormattedTotalScore(scoreFormat.isScoresTotalParRelative(), game.getCourse().getTotalPar())));
                    roundDetailText.setText("(" + round.getFormattedTotalScore(!scoreFormat.isScoresTotalParRelative(), game.getCourse().getTotalPar()) + ")");
                    roundScoreText.setOnClickListener(r -> onRoundDetailClick(round, r));
                } else {
                    roundScoreText.setText("-");
                    roundDetailText.setVisibility(View.GONE);
                }
            } else if (totalScoreRowType == 2) {
                // Row type 2 shows an arrow marker and hides the detail text. Any other type shows
                // a dash.
                roundScoreText.setText("<--");
                roundDetailText.setVisibility(View.GONE);
            } else {
                roundScoreText.setText("-");
                roundDetailText.setVisibility(View.GONE);
            }
        }
    }
}
