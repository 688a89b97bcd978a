/*
 * Binds one player row. It shows the name and avatar, using both names and a double image for
 * scramble players. It also sets an alternating row background and a checkbox that is checked
 * while the player has not been marked DNF. Below that it shows either a not-finished marker with
 * a dimmed avatar or the player's score. Taps go to UserSelectListener with the player's id: the
 * checkbox calls onPlayerRemoveClicked, and the DNF icon calls onPlayerDnfToggled.
 */
package app.ui.holder;

import app.common.AdapterViewUtils;
import app.common.Leaderboard;
import app.listener.UserSelectListener;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;
import fi.pelmeza.data.TotalScore;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

public class PlayerViewHolder extends BaseViewHolder2 {

    private Context context;
    private UserSelectListener listener;

    private ConstraintLayout container;
    private TextView nameView;
    private TextView scoreView;
    private FramedProfilePicView picView;
    private CheckBox checkBox;
    private ImageView dnfIcon;

    public PlayerViewHolder(View itemView, Context context, UserSelectListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
        container = itemView.findViewById(R.id.containerView);
        nameView = itemView.findViewById(R.id.nameTextView);
        picView = itemView.findViewById(R.id.picView);
        checkBox = itemView.findViewById(R.id.checkBox);
        scoreView = itemView.findViewById(R.id.scoreTextView);
        dnfIcon = itemView.findViewById(R.id.dnfIconView);
    }

    private Context getContext() {
        return context;
    }

    private void onCheckClick(PlayerBox player, View view) {
        listener.onPlayerRemoveClicked(player.getId());
    }

    private void onDnfClick(PlayerBox player, View view) {
        listener.onPlayerDnfToggled(player.getId());
    }

    /**
     * position only picks the background color; the row's contents come from player alone.
     */
    public void bind(int position, final PlayerBox player) {

        Resources resources = getContext().getResources();

        if(player.isScramblePlayer()) {
            nameView.setText(getContext().getString(R.string.text_scramble_names, player.getName(), player.getUser2Name()));
            picView.setDoubleProfileImage(player);
        } else {
            nameView.setText(player.getName());
            picView.setSingleProfileImage(player.getPic(), player.getFrame());
        }
        // setChecked does not fire the OnClickListener set below, so binding never calls the
        // listener by itself.
        checkBox.setChecked(!player.isDNF());

        // Even positions use row1Color and odd ones row2Color; position 0 gets row1Color.
        if(position % 2 == 0) {
            container.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.row1Color));
        } else {
            container.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.row2Color));
        }

        // A tap both flips the checkbox on screen and calls onPlayerRemoveClicked; the checkbox
        // shows the true state again at the next bind.
        checkBox.setOnClickListener((view) -> {
            onCheckClick(player, view);
        });

        if(player.isDNF()) {
            // Alpha is set in both branches because a reused holder may have been dimmed for a DNF
            // player before.
            picView.setAlpha(0.5f);
            scoreView.setText(R.string.text_not_finished);
            dnfIcon.setVisibility(View.VISIBLE);
            // The DNF icon gets a listener only in this branch; in the other branch it is GONE and
            // cannot be tapped.
            dnfIcon.setOnClickListener((view) -> {
                onDnfClick(player, view);
            });
        } else {
            picView.setAlpha(1.0f);
            // The score text receives the scores size from the total score built by
            // Leaderboard.buildTotalScore.
            TotalScore tScore = Leaderboard.buildTotalScore(player);
            scoreView.setText(resources.getString(R.string.score, tScore.getScoresSize()));
            dnfIcon.setVisibility(View.GONE);
        }
    }
}
