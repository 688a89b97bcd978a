/*
 * Lists players under one title row: position 0 is the title and position n binds players[n - 1].
 * Until setPlayers supplies a non-null list, the adapter reports no rows at all, not even the
 * title. setPlayers stores the list without notifying the RecyclerView. A player row shows two
 * names and a double picture for scramble players, and one name and one picture otherwise.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.ui.component.FramedProfilePicView;

import java.util.ArrayList;

public class PlayerListAdapter3 extends RecyclerView.Adapter {

	private final Context context;
	private ArrayList players;

	public PlayerListAdapter3(Context context) {
		this.context = context;
	}

	@Override
	public int getItemCount() {
		// Example: 4 players give 5 rows, and an empty list gives 1 row, the title alone.
		return players != null ? 1 + players.size() : 0;
	}

	private static final int TITLE_VIEW = 0;
	private static final int PLAYER_VIEW = 1;

	@Override
	public int getItemViewType(int position) {

		// Only the first position is the title; every other position is a player.
		if (position == 0) {
			return TITLE_VIEW;
		} else {
			return PLAYER_VIEW;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		if (holder.getItemViewType() == TITLE_VIEW) {

			HeaderHolder viewHolder = (HeaderHolder) holder;
			// Holders are marked not recyclable, so each row keeps its own holder.
			viewHolder.setIsRecyclable(false);

		} else if (holder.getItemViewType() == PLAYER_VIEW) {

			PlayerHolder viewHolder = (PlayerHolder) holder;
			viewHolder.setIsRecyclable(false);

			// Subtracts 1 to skip the title row, so position 1 binds players[0].
			PlayerBox player = (PlayerBox) players.get(position - 1);


			// A null entry leaves the row as inflated, with no name or picture set.
			if (player != null) {
				viewHolder.bind(player);
			}
		} else {
			new StringBuilder().append("ViewHolder not found with ").append(holder.getItemViewType());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

		if (type == TITLE_VIEW) {
			View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_player_list_title, viewGroup, false);
			return new HeaderHolder(row, context);
		} else if (type == PLAYER_VIEW) {
			View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profilepic_row_profilename, viewGroup, false);
			return new PlayerHolder(row, context);
		}

		// getItemViewType yields only 0 and 1, so any other type throws.
		throw new RuntimeException("There is no type that matches the type " + type);
	}

	/**
	 * Returns the stored list itself, which may be null before setPlayers is called.
	 */
	public ArrayList<PlayerBox> getPlayers() {
		return this.players;
	}

	public void setPlayers(ArrayList players) {
		// Does not notify the RecyclerView; call a notify method afterwards to show the change.
		this.players = players;
	}

	/**
	 * Binds nothing; the title row shows only what its layout contains.
	 */
	private class HeaderHolder extends RecyclerView.ViewHolder {

		private Context context;

		private HeaderHolder(View itemView, Context context) {
			super(itemView);

			this.context = context;
		}

	}

	private class PlayerHolder extends RecyclerView.ViewHolder {

		private TextView nameText;
		private Context context;
		private FramedProfilePicView profileView;

		private PlayerHolder(View itemView, Context context) {
			super(itemView);

			this.context = context;

			nameText = itemView.findViewById(R.id.profilenameid);
			profileView = itemView.findViewById(R.id.profilepic_view_id2);
		}

		private Context getContext() {
			return context;
		}

		public void bind(PlayerBox player) {
			// The name colour is reapplied on every bind.
			nameText.setTextColor(getContext().getColor(R.color.grey_color_7_2));

			if (player.isScramblePlayer()) {
				// Fills the scramble_team_names string with the player's name and the second
				// user's name.
				nameText.setText(getContext().getString(R.string.scramble_team_names, player.getName(), player.getUser2Name()));
				profileView.setDoubleProfileImage(player);
			} else {
				nameText.setText(player.getName());
				profileView.setSingleProfileImage(player.getPic(), player.getFrame());
			}
		}

	}

}
