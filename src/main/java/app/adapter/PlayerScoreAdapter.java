/*
 * Shows one score card per player for a single fairway. The players list is bound by position into
 * PlayerScoreHolder rows. updateScore writes a new score into matching entries of that same list
 * and refreshes their rows, and setPlayers swaps the list while reporting size changes. Row taps
 * and long presses go to the ScoreInputCallbacks listener.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.ModernPlayerScore;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.ui.component.PlayerView;

import java.util.List;

import app.listener.ScoreInputCallbacks;

public class PlayerScoreAdapter extends RecyclerView.Adapter {
    /**
     * Fairway this adapter shows; updateScore ignores scores for any other fairway.
     */
    private FairwayBox fairwayBox;
    /**
     * ModernPlayerScore entries, cast on bind; a null list counts as no rows.
     */
    private List players;

    private Context context;

    private ScoreInputCallbacks listener;

    /**
     * Constructor, initiates the adapter with players and fairway to show.
     * @param context to use
     * @param players to show score for
     * @param fairwayBox data to use
     */
    public PlayerScoreAdapter(Context context, List players,
                               FairwayBox fairwayBox,
                               ScoreInputCallbacks listener) {
        super();

        this.context     = context;
        this.players     = players;
        this.fairwayBox   = fairwayBox;
        this.listener    = listener;
    }

    @Override
    public int getItemCount() {
        if (this.players != null) {
            return this.players.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlayerScoreHolder playerHolder = (PlayerScoreHolder) holder;

        playerHolder.bind(this.players.size(), position, (ModernPlayerScore) this.players.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
            (View) LayoutInflater.from(parent.getContext())
            .inflate(
                R.layout.list_player_score_view, parent, false
            );

        return new PlayerScoreHolder(view, context);
    }

    /**
     * Updates the score of the given player if the fairway is the one shown.
     * @param playerId to update
     * @param fairway to update
     * @param scoreBox to update
     */
    public void updateScore(Long playerId, FairwayBox fairway, ScoreBox scoreBox) {
        if (fairwayBox.equals(fairway)) {
            Integer position = 0;

            // Every entry whose player id equals playerId is updated, and its row is notified with
            // the ScoreBox as payload. position counts every entry, matching or not, so it stays
            // equal to the row index.
            for (ModernPlayerScore playerScore : ((List<ModernPlayerScore>)this.players)) {
                if (playerScore.getPlayer().getId().equals(playerId)) {
                    playerScore.setScore(scoreBox);
                    notifyItemChanged(position, scoreBox);
                }

                position++;
            }
        }
    }

    /**
     * Updates player list.
     * @param players to update
     */
    public void setPlayers(List players) {
        // A null list on either side counts as size 0.
        int oldSize = 0;

        if (this.players != null) {
            oldSize = this.players.size();
        }

        this.players = players;

        int newSize = 0;

        if (this.players != null) {
            newSize = this.players.size();
        }

        // Growing from 3 to 5 reports 2 rows inserted at position 3, and shrinking from 5 to 3
        // reports 2 removed at position 3. All remaining rows are then reported changed, because
        // their entries come from the new list.
        if (oldSize < newSize) {
            notifyItemRangeInserted(oldSize, (newSize-oldSize));
        } else if (oldSize > newSize) {
            notifyItemRangeRemoved(newSize, (oldSize-newSize));
        }

        notifyItemRangeChanged(0, newSize);
    }

    /**
     * Player score holder with item view.
     */
    private class PlayerScoreHolder extends RecyclerView.ViewHolder {
        private View itemView;

        private PlayerView playerView;

        private Context context;

        PlayerScoreHolder(View itemView, Context context) {
            super(itemView);

            this.itemView     = itemView;
            this.context     = context;

            this.playerView   = (
                    (PlayerView)
                    itemView.findViewById(
                        R.id.player_item
                    )
            );
        }

        /**
         * A short tap only asks the listener for help and passes no player.
         */
        private void onRowClick(View v) {
            PlayerScoreAdapter.this.listener.onHelpRequested();
        }

        /**
         * The player id is stored as the view's tag and the card content is hidden before the
         * listener starts the drag; returning true consumes the long press.
         */
        private boolean onRowLongClick(long pid, View v) {
            v.setTag(pid);

            this.playerView.hideContent();

            PlayerScoreAdapter.this.listener.startDrag(v, pid);

            return true;
        }

        public void bind(int size, int position, ModernPlayerScore player) {
            // The width share is set on every bind, because a holder may show the last row of an
            // odd-sized list or any other row. With 5 players, position 4 gets 0.4 and positions 0
            // to 3 get 0.8.
            ConstraintLayout.LayoutParams layoutParams =
                    (ConstraintLayout.LayoutParams) this.playerView.getLayoutParams();

            // The last row of an odd-sized list spans both columns, so it gets half the width share
            if (size % 2 != 0 && size == position + 1) {
                layoutParams.matchConstraintPercentWidth = 0.4f;
            } else {
                layoutParams.matchConstraintPercentWidth = 0.8f;
            }

            this.playerView.setLayoutParams(layoutParams);

            // The id is read once here and captured by the long-click handler, so the handler acts
            // on the player bound at this time.
            long pid = player.getPlayer().getId();

            this.playerView.setPlayer(player);
            this.playerView.bindScore(player);

            this.itemView.setOnClickListener(
                v -> onRowClick(v)
            );

            this.itemView.setOnLongClickListener(
                v -> onRowLongClick(pid, v)
            );
        }
    }
}
