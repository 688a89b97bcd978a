/*
 * One player's row on the scoring screen: names, profile picture, the current fairway's throws,
 * putt and penalty markers, and a running total. setPlayer fills in who the player is, and
 * bindScore fills in the scores. bindScore rebuilds the game's leaderboard from the player's game
 * entity to find this player's total, matching by server id when both sides have one. Whether the
 * total view shows is read from SettingsPrefs at construction, and setItemsVisibility respects the
 * same preference. hideContent blanks a row without removing its space.
 */
package fi.pelmeza.ui.component;

import app.common.Leaderboard;
import app.prefs.SettingsPrefs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.R;
import fi.pelmeza.data.ModernPlayerScore;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.ScoreBox;

import java.util.List;

public class PlayerView
        extends ConstraintLayout {

    private TextView scoreText;
    private ImageView puttIcon;
    private TextView nameText;
    private TextView user2NameText;
    private FramedProfilePicView profilePicView;
    private ScoreView scoreView;
    private FrameLayout penaltyLayout;
    /**
     * Fetched once in the constructor; its values are queried again on each bind, apart from the
     * total view's starting visibility.
     */
    final SettingsPrefs settingsPrefs;
    private TextView unplayedText;

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.score_player_view, this);
        this.scoreText = findViewById(R.id.score_value_text);
        this.profilePicView = findViewById(R.id.profile_pic);
        this.puttIcon = findViewById(R.id.putt_icon_image_view);
        this.scoreView = findViewById(R.id.total_score_view);
        this.nameText = findViewById(R.id.name_text);
        this.user2NameText = findViewById(R.id.second_name_text);
        this.penaltyLayout = findViewById(R.id.player_penalty_layout);
        this.settingsPrefs = SettingsPrefs.getInstance(getContext());
        this.unplayedText = findViewById(R.id.unplayed_text);

        // Fixed at construction; setItemsVisibility changes the total view only when this
        // preference is on, so otherwise it stays hidden.
        if (this.settingsPrefs.isScoresTotal()) {
            this.scoreView.setVisibility(VISIBLE);
        }
        else {
            this.scoreView.setVisibility(GONE);
        }
    }

    /**
     * INVISIBLE keeps each item's space; the unplayed label is removed with GONE instead.
     */
    public void hideContent() {
        this.setItemsVisibility(INVISIBLE);
        if (this.unplayedText.getVisibility() == VISIBLE) {
            this.unplayedText.setVisibility(GONE);
        }
    }

    public void bindScore(ModernPlayerScore playerScore) {
        ScoreBox score;
        // A failing getScore is rethrown unchanged, so callers still receive the exception.
        try {
            score = playerScore.getScore();
        } catch (NullPointerException e) {
            new StringBuilder()
                    .append("Player is ")
                    .append(playerScore.getPlayer().getId());
            throw e;
        }

        String value = "";

        if (score != null) {
            Integer throwAmount = score.getThrowAmount();
            if (throwAmount != null) {
                // Par-relative example: 4 throws on par 3 gives "+1", 3 gives "0", and 2 gives
                // "-1" (negative numbers carry their own sign).
                if (this.settingsPrefs.isParRelativeInput()) {
                    Integer parIndicator = throwAmount - score.getFairwayBox().getPar();
                    value = (parIndicator > 0 ? "+" : "") + parIndicator;
                } else {
                    value = throwAmount.toString();
                }

                // Any non-null putts value selects the miss icon; null selects the completed icon.
                if (score.getPuttsEnums() != null) {
                    this.puttIcon.setImageDrawable(ContextCompat
                            .getDrawable(this.getContext(), R.drawable.ic_putt_miss));
                } else {
                    this.puttIcon.setImageDrawable(ContextCompat
                            .getDrawable(this.getContext(), R.drawable.ic_putt_completed));
                }
            } else {
                // With no throws entered, the icon is removed with GONE, and value stays empty, so
                // the visibility step below doesn't bring it back.
                this.puttIcon.setVisibility(GONE);
            }

            if (score.isPenalty()) {
                this.penaltyLayout.setVisibility(VISIBLE);
            } else {
                this.penaltyLayout.setVisibility(GONE);
            }
            // "UPTODATE" gets the primary text colour and any other status the secondary one;
            // getGStatus must be non-null for equals.
            if (score.getGStatus().equals("UPTODATE")) {
                this.scoreText.setTextColor(this.getContext().getResources().getColor(R.color.stats_primary_text));
            } else {
                this.scoreText.setTextColor(this.getContext().getResources().getColor(R.color.stats_secondary_text));
            }
        } else {
            this.puttIcon.setVisibility(INVISIBLE);
            this.penaltyLayout.setVisibility(GONE);
        }

        this.scoreText.setText(value);

        // While loading, the text and icon are hidden whatever the branches above did; otherwise
        // the icon is shown only when a value exists.
        if (playerScore.isLoading()) {
            this.scoreText.setVisibility(INVISIBLE);
            this.puttIcon.setVisibility(INVISIBLE);
        } else {
            this.scoreText.setVisibility(VISIBLE);
            if (!value.equals("")) {
                this.puttIcon.setVisibility(VISIBLE);
            }
        }

        //No game or fairways -> report
        if (playerScore.getPlayer().getGameBox() == null
                || playerScore.getPlayer().getGameBox().getTarget() == null
                || playerScore.getPlayer().getGameBox().getTarget().getFairways() == null) {
            // Reported to Crashlytics instead of thrown, and the total shows "???".
            FirebaseCrashlytics
                    .getInstance()
                    .recordException(new Exception("Fairways missing player : " + playerScore));
            this.scoreView.setScore("???");
            return;
        }

        // The whole game's leaderboard is rebuilt on every bind just to find this player's total.
        List<TotalScore> totals = Leaderboard.buildLeaderboardFromBox(playerScore
                .getPlayer()
                .getGameBox()
                .getTarget());

        TotalScore total = null;

        for (TotalScore focusTotal : totals) {
            // Match by server ids when both have one, otherwise by local id
            boolean samePlayer;
            // Server ids are compared only when both exist; otherwise the total's local user id is
            // compared with the player's local id.
            if (focusTotal.getPlayerGId() != null && playerScore.getPlayer().getGId() != null) {
                samePlayer = focusTotal.getPlayerGId().equals(playerScore.getPlayer().getGId());
            } else {
                samePlayer = focusTotal.getLocalUserId().equals(playerScore.getPlayer().getId());
            }
            if (samePlayer) {
                total = focusTotal;
                break;
            }
        }

        //Cannot find player total
        if (total == null) {
            // No matching total: the row is marked unplayed and the total is left blank.
            this.unplayedText.setVisibility(VISIBLE);
            this.scoreView.setScore("");
            return;
        } else {
            // A total that is found but has no scores and no played fairways also counts as
            // unplayed.
            if (total.getScoresSize() <= 0
                    && total.getPlayedFairways() == null) {
                this.unplayedText.setVisibility(VISIBLE);
            } else {
                this.unplayedText.setVisibility(GONE);
            }
        }

        // Match play and skins show the number of fairways won; other formats show the formatted
        // total, made par-relative when that preference is on.
        if (playerScore.getPlayer().getGameBox().getTarget().getScore_config() != null
                && (playerScore.getPlayer().getGameBox().getTarget().getScore_config().equals(ScoreConfig.MATCH_PLAY.toString())
                || playerScore.getPlayer().getGameBox().getTarget().getScore_config().equals(ScoreConfig.SKINS.toString()))) {
            this.scoreView.setScore(total.getFairwayWins() + "");
        } else {
            this.scoreView.setScore(total.getFormattedTotalScore(this.settingsPrefs.isScoresTotalParRelative()));
        }
    }

    /**
     * The same visibility is applied to every item, except that the total view is changed only
     * when totals are enabled.
     */
    public void setItemsVisibility(int visibility) {
        this.nameText.setVisibility(visibility);
        this.user2NameText.setVisibility(visibility);
        if (this.settingsPrefs.isScoresTotal()) {
            this.scoreView.setVisibility(visibility);
        }
        this.penaltyLayout.setVisibility(visibility);
        this.puttIcon.setVisibility(visibility);
        this.scoreText.setVisibility(visibility);
    }

    /**
     * playerScore and its player must be non-null. Every item is made visible again. A second
     * picture selects the doubles view, and if the player lacks exactly two users that call leaves
     * the picture unchanged.
     */
    public void setPlayer(ModernPlayerScore playerScore) {
        PlayerBox player = playerScore.getPlayer();

        this.setItemsVisibility(VISIBLE);

        if (player.getUser2Pic() != null) {
            this.profilePicView.setDoubleProfileImage(playerScore);
        } else {
            this.profilePicView.setSingleProfileImage(player.getPic(), player.getFrame());
        }
        this.nameText.setText(player.getName());

        // Without a second user, the second name text is cleared.
        if (player.getUser2Name() != null) {
            this.user2NameText.setText(player.getUser2Name());
        } else {
            // Cleared so a second name from an earlier bind on this view doesn't remain.
            this.user2NameText.setText("");
        }

    }
}
