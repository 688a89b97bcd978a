/*
 * Drives the game setup list: a short block of configuration rows followed by one row per player,
 * or per pair of players in scramble mode. rows holds the configuration kinds in display order;
 * positions below its size map to those kinds, and later positions map into users shifted by
 * rows.size(). setPuttingStats and setExcludeFromRating insert or remove one configuration row at
 * a fixed index and notify that single change, while the plain setters only store values that the
 * next bind reads. setConfig must supply a game mode before the list counts its rows, since
 * getItemCount reads it.
 */
package app.adapter;

import app.listener.ConfigListener;
import app.ui.holder.CheckBoxViewHolder;
import app.ui.holder.CheckboxViewHolder;
import app.ui.holder.ConfigInputHolder;
import app.ui.holder.NotifyCheckHolder;
import app.ui.holder.UserViewHolder2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScrambleConfig;
import fi.pelmeza.data.objectbox.UserBox;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class PlayerListAdapter2 extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list of UserBox entries; in scramble mode consecutive pairs, 0 and 1, 2 and 3, share one
     * row.
     */
    private ArrayList users;
    private ConfigListener listener;
    /**
     * Configuration row kinds in display order, starting as game name then stealth mode; only the
     * two toggle methods change it.
     */
    private List rows; 
    private GameMode gameMode;
    private ScoreConfig scoreConfig;
    private ScrambleConfig scrambleConfig;
    private String gameName;
    /**
     * Read, like stealthEnabled, only when an exclude-from-rating holder is created, so later
     * changes reach only holders created afterwards.
     */
    private int selectedIndex;
    private boolean stealthEnabled;
    private Boolean puttingStatsValue;
    private Boolean playerStatsValue;
    private Boolean rating;

    /**
     * The values are view type ids; PLAYER is never stored in rows, getItemViewType returns it for
     * every position past them.
     */
    private enum PlayerRowType {
        GAME_NAME(0),
        STEALTH_MODE(1),
        PLAYER(2),
        PUTTING_STATS(3),
        EXCLUDE_FROM_RATING(4);
        
        final int value;
        
        PlayerRowType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The users check always finds null here, so the adapter starts with an empty player list and
     * the two fixed configuration rows.
     */
    public PlayerListAdapter2(Context context, ConfigListener listener) {
        this.context = context;
        this.listener = listener;
        rows = new ArrayList();
        rows.add(PlayerRowType.GAME_NAME);
        rows.add(PlayerRowType.STEALTH_MODE);
        if(users == null) {
            users = new ArrayList();
        }
    }

    /**
     * Lets setPuttingStats detect an existing row so a repeated call adds no duplicate.
     */
    private static boolean isPuttingStats(PlayerRowType row) {
        return row.equals(PlayerRowType.PUTTING_STATS);
    }

    private static boolean isPuttingStatsType(PlayerRowType row) {
        return row.equals(PlayerRowType.PUTTING_STATS);
    }

    /**
     * Inserts at index 1, between game name and stealth mode, only when the row is missing;
     * removal reports index 1, where the insert put it.
     */
    public void setExcludeFromRating(boolean exclude) {
        if (exclude) {
            if (rows.stream().noneMatch((Predicate<PlayerRowType>) PlayerListAdapter2::isExcludeFromRating)) {
                rows.add(1, PlayerRowType.EXCLUDE_FROM_RATING);
                notifyItemInserted(1);
            }
        } else {
            int size = rows.size();
            rows.removeIf((Predicate<PlayerRowType>) PlayerListAdapter2::isExcludeFromRatingType);
            if (rows.size() != size) {
                notifyItemRemoved(1);
            }
        }
    }

    public void setPlayerStatsValue(Boolean bool) {
        playerStatsValue = bool;
    }

    public void setConfig(GameMode gameMode, ScoreConfig scoreConfig, ScrambleConfig scrambleConfig) {
        this.gameMode = gameMode;
        this.scoreConfig = scoreConfig;
        this.scrambleConfig = scrambleConfig;
    }

    /**
     * Replaces the list reference and redraws everything, since both the player count and the
     * pairing may change.
     */
    public void setUsers(ArrayList users) {
        this.users = users;
        notifyDataSetChanged();
    }

    /**
     * Inserting at index 2 puts the row after the exclude row when that is present, or after
     * stealth mode when not; removal reads the index before removeIf, so the notified position is
     * where the row was.
     */
    public void setPuttingStats(boolean puttingStats) {
        if (puttingStats) {
            if (rows.stream().noneMatch((Predicate<PlayerRowType>) PlayerListAdapter2::isPuttingStats)) {
                rows.add(2, PlayerRowType.PUTTING_STATS);
                notifyItemInserted(2);
            }
        } else {
            int size = rows.size();
            int index = rows.indexOf(PlayerRowType.PUTTING_STATS);
            rows.removeIf((Predicate<PlayerRowType>) PlayerListAdapter2::isPuttingStatsType);
            if (rows.size() != size) {
                notifyItemRemoved(index);
            }
        }
    }

    /**
     * Like the other value setters, this only stores the value; nothing is redrawn until the row
     * is bound again.
     */
    public void setPuttingStatsValue(Boolean bool) {
        puttingStatsValue = bool;
    }

    public void disableStealthMode() {
        stealthEnabled = false;
    }

    public void enableStealthMode() {
        stealthEnabled = true;
    }

    private static boolean isExcludeFromRating(PlayerRowType row) {
        return row.equals(PlayerRowType.EXCLUDE_FROM_RATING);
    }

    private static boolean isExcludeFromRatingType(PlayerRowType row) {
        return row.equals(PlayerRowType.EXCLUDE_FROM_RATING);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setRating(Boolean rating) {
        this.rating = rating;
    }

    @Override
    public int getItemCount() {
        // Scramble shows two users per row
        if(gameMode.equals(GameMode.SCRAMBLE)) {
            // Integer division drops an odd last user: five users give two pair rows, so with two
            // configuration rows the count is 4.
            return users == null ? 1 : (users.size()/2) + rows.size();
        }
        return users == null ? 1 : users.size() + rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions inside rows take that row's kind; any later position is a player row.
        if (position < rows.size()) {
            return ((PlayerRowType)rows.get(position)).getValue();
        }
        return PlayerRowType.PLAYER.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder.getItemViewType() == PlayerRowType.GAME_NAME.getValue()) {
            ConfigInputHolder cfgHolder = (ConfigInputHolder) holder;
            // Each holder here is marked not recyclable, so RecyclerView does not reuse it for
            // another position.
            cfgHolder.setIsRecyclable(false);
            cfgHolder.bind(gameName, gameMode, scoreConfig, scrambleConfig);
        } else if (holder.getItemViewType() == PlayerRowType.STEALTH_MODE.getValue()) {
            CheckboxViewHolder cbHolder = (CheckboxViewHolder) holder;
            cbHolder.setIsRecyclable(false);
            // The stealth mode row shows the rating value, while the exclude row further down
            // shows playerStatsValue.
            cbHolder.bind(rating);
        } else if(holder.getItemViewType() == PlayerRowType.PUTTING_STATS.getValue()) {
            NotifyCheckHolder cbHolder = (NotifyCheckHolder) holder;
            cbHolder.setIsRecyclable(false);
            cbHolder.bind(puttingStatsValue);
        } else if(holder.getItemViewType() == PlayerRowType.EXCLUDE_FROM_RATING.getValue()) {
            CheckBoxViewHolder cbHolder = (CheckBoxViewHolder) holder;
            cbHolder.setIsRecyclable(false);
            cbHolder.bind(playerStatsValue);
        } else if(holder.getItemViewType() == PlayerRowType.PLAYER.getValue()) {
            UserViewHolder2 uvHolder = (UserViewHolder2) holder;
            uvHolder.setIsRecyclable(false);
            if(gameMode.equals(GameMode.SCRAMBLE)) {
                // With 3 configuration rows, position 4 gives userPosition 1 and binds users 2 and
                // 3.
                int userPosition = position - rows.size();
                uvHolder.bindPair((UserBox) users.get(userPosition * 2), (UserBox) users.get((userPosition * 2) + 1), uvHolder.getLayoutPosition());
            } else {
                uvHolder.bindPlain((UserBox) users.get(position - rows.size()), uvHolder.getLayoutPosition());
            }
        } else {
            new StringBuilder().append("ViewHolder not found with ").append(holder.getItemViewType());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == PlayerRowType.GAME_NAME.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_game_name, parent, false);
            return new ConfigInputHolder(view, context, listener);
        } else if(viewType == PlayerRowType.STEALTH_MODE.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_stealth_mode, parent, false);
            return new CheckboxViewHolder(view, context, listener);
        } else if(viewType == PlayerRowType.PUTTING_STATS.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_putting_stats, parent, false);
            return new NotifyCheckHolder(view, context, listener);
        } else if(viewType == PlayerRowType.EXCLUDE_FROM_RATING.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_exclude_rating, parent, false);
            // Unlike the other rows, this holder also takes stealthEnabled and selectedIndex, read
            // at creation time.
            return new CheckBoxViewHolder(view, context, listener, stealthEnabled, selectedIndex);
        } else if(viewType == PlayerRowType.PLAYER.getValue()) {
            // Player rows get only the context, no listener.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_rank_selecter_2, parent, false);
            return new UserViewHolder2(view, context);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType);
    }
}
