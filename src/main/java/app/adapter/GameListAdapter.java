/*
 * Builds a scrolling list of a user's games: header rows first, then one row per game, then a
 * trailing status row, or a single empty-state row in place of the games. Whether the viewed user
 * is the session user (session user id equals the wrapped user's gId) decides the header layout.
 * The session user gets one combination header; anyone else gets a muted-user row plus the
 * combination header, which shifts every game row down by one. setGameList filters and stores the
 * games. getItemCount, getItemViewType and bindHolder each derive row positions from that stored
 * list, so they must agree on the same layout. Until setGameList runs, only the header rows are
 * shown.
 */
package app.adapter;

import app.course.GameRepository;
import app.prefs.UserSession;
import app.ui.holder.AbstractHolder;
import app.ui.holder.CombinationViewHolder;
import app.ui.holder.GameItemHolder;
import app.ui.holder.MutedUserHolder;
import app.ui.holder.StatusTextHolder;

import app.listener.FriendActionListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.UserDataWrapper;
import fi.pelmeza.data.dash.GameModel;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.pojo.CountedGameList;

import java.util.ArrayList;
import java.util.List;

public class GameListAdapter extends RecyclerView.Adapter {
    /**
     * Null until setGameList runs. Afterwards it holds only games not marked as deleting locally,
     * and its count is lowered by one for each game dropped.
     */
    private CountedGameList gameList;
    private Context context;
    private UserDataWrapper userData;
    private boolean showTitle;
    private boolean showActions;
    /**
     * Taken from the constructor's message argument and passed to the combination header.
     */
    private String title;
    private FriendActionListener listener;

    public GameListAdapter(Context context, UserDataWrapper userWrapper, boolean showTitle, boolean showActions, String message, FriendActionListener listener) {
        this.context = context;
        this.userData = userWrapper;
        this.showTitle = showTitle;
        this.showActions = showActions;
        this.title = message;
        this.listener = listener;
    }

    private Context getContext() {
        return this.context;
    }

    public int getItemCount() {
        // Another user's list has one extra header row
        int count;
        // This same id comparison is repeated in getItemViewType and bindHolder, so the row count,
        // the row types and the list indexes stay consistent.
        if (!UserSession.getInstance(getContext()).getUserId().equals(this.userData.getGId())) {
            count = 2;
        } else {
            count = 1;
        }

        // A stored count of zero adds one empty-state row. Otherwise each game adds a row, plus
        // one trailing row of type 4. Example: the session user's own list with 3 games gives 1 +
        // 3 + 1 = 5 rows.
        if (this.gameList != null) {
            if (this.gameList.getGames_count() == 0) {
                count++;
            } else {
                count += this.gameList.getGames().size() + 1;
            }
        }

        return count;
    }

    /**
     * Types are 0 muted-user header, 1 combination header, 2 game, 3 empty-state status and 4
     * trailing status. Example: another user's list with 3 games maps positions 0 to 5 to types 0,
     * 1, 2, 2, 2, 4.
     */
    public int getItemViewType(int position) {
        if (UserSession.getInstance(getContext()).getUserId().equals(this.userData.getGId())) {
            if(position == 0) {
                return 1;
            } else if (this.gameList != null) {
                // The empty-state row is chosen by the stored count, not by the list size. It
                // fills the single extra position that getItemCount adds in that case.
                if(this.gameList.getGames_count() == 0) {
                    return 3;
                } else if(position <= getGameCount()) {
                    return 2;
                }
            }

            return 4;
        } else {
            if(position == 0) {
                return 0;
            } else if (position == 1) {
                return 1;
            }  else if (this.gameList != null) {
                if(this.gameList.getGames_count() == 0) {
                    return 3;
                } else if(position <= getGameCount() + 1) {
                    return 2;
                }
            }

            return 4;
        }
    }

    /**
     * Every holder comes from onCreateViewHolder, which only builds AbstractHolder subclasses, so
     * this cast holds.
     */
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        this.bindHolder((AbstractHolder) viewHolder, i);
    }

    /**
     * Each incoming game is looked up in the local GameRepository by its id. A stored copy whose
     * status is DELETE or DELETING is skipped, and the count is decremented for it. Example: a
     * count of 10 with 4 listed games, one of them deleting, stores a count of 9 and 3 games. A
     * null argument stores an empty list with count 0, which shows the empty-state row.
     */
    public void setGameList(CountedGameList gameList) {
        GameRepository gameRepository = new GameRepository(context);

        int totalGames = 0;
        List<GameModel> liveGames = new ArrayList<>();
        if(gameList != null) {
            totalGames = gameList.getGames_count();

            for(GameModel model: gameList.getGames()) {
                // Games with no local copy come back null and are kept.
                GameBox game = gameRepository.findGameByGid(model.getId());

                // Games being deleted are not shown in the list
                if(game != null && (game.getGStatus().equals("DELETE") || game.getGStatus().equals("DELETING"))) {
                    totalGames--;
                    continue;
                }

                liveGames.add(model);
            }
        }

        // The existing list object is reused; only its count and games are replaced.
        if(this.gameList == null) {
            this.gameList = new CountedGameList();
        }

        this.gameList.setGames_count(totalGames);
        this.gameList.setGames(liveGames);
        // A full refresh is used because the row count and every position after the headers can
        // change.
        this.notifyDataSetChanged();
    }

    /**
     * Returns the size of the filtered list, not the stored count. getItemViewType uses it as the
     * upper bound of the game rows.
     */
    public int getGameCount() {
        if (this.gameList == null) {
            return 0;
        } else {
            return this.gameList.getGames().size();
        }
    }

    public void bindHolder(AbstractHolder abstractHolder, int i) {
        // Marking each holder non-recyclable keeps it out of RecyclerView's reuse pool.
        abstractHolder.setIsRecyclable(false);
        if (abstractHolder.getItemViewType() == 0) {
            MutedUserHolder holder = ((MutedUserHolder) abstractHolder);
            holder.bind(this.userData, this.showTitle);
        } else if (abstractHolder.getItemViewType() == 1) {
            CombinationViewHolder combinationViewHolder = (CombinationViewHolder) abstractHolder;
            combinationViewHolder.bind(this.userData, this.showTitle, this.showActions, this.title);
        } else if (abstractHolder.getItemViewType() == 2) {
            GameItemHolder gameItemHolder = (GameItemHolder) abstractHolder;
            if (UserSession.getInstance(getContext()).getUserId().equals(this.userData.getGId())) {
                // For the session user's own list, game rows start at position 1, so the list
                // index is position - 1. For another user's list they start at position 2.
                gameItemHolder.bind((GameModel) this.gameList.getGames().get(i - 1));
            } else {
                gameItemHolder.bind((GameModel) this.gameList.getGames().get(i - 2));
            }
        } else if (abstractHolder.getItemViewType() == 3) {
            StatusTextHolder statusTextHolder = (StatusTextHolder) abstractHolder;
            if (UserSession.getInstance(getContext()).getUserId().equals(this.userData.getGId())) {
                // The status row is told whether the list belongs to the session user.
                statusTextHolder.setStatus(true);
            } else {
                statusTextHolder.setStatus(false);
            }
        } else if (abstractHolder.getItemViewType() != 4) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("ViewHolder not found with ");
            stringBuilder.append(abstractHolder.getItemViewType());
        }

    }

    @NonNull
    @Override
    public AbstractHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_empty, viewGroup, false);
            return new MutedUserHolder(view, this.getContext(), listener);
        } else if (i == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_combination, viewGroup, false);
            return new CombinationViewHolder(view, this.getContext(), listener);
        } else if (i == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_game, viewGroup, false);
            return new GameItemHolder(view, this.getContext());
        } else if (i == 3) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_friend_game_status, viewGroup, false);
            return new StatusTextHolder(view, this.getContext());
        } else if (i == 4) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_game_status, viewGroup, false);
            return new StatusTextHolder(view, this.getContext());
        } else {
            throw new RuntimeException("There is no type that matches the type " + i);
        }
    }
}
