/*
 * Runs one RecyclerView in one of two modes. After setPlayerBoxes only player boxes are held, and
 * the list shows a context row at position 0 followed by one row per player. After setData the
 * list shows an optional user row, then score user boxes, then extra user boxes, and the first row
 * of each group carries a section title. getItemCount and getItemViewType pick the mode by
 * checking whether userBox, scoreBoxes and extraBoxes are all null, and bindRow must follow the
 * same position ranges.
 */
package app.adapter;

import app.ui.holder.BaseViewHolder2;
import app.ui.holder.ContextViewHolder;
import app.ui.holder.PlayerViewHolder;
import app.ui.holder.UserItemHolder;
import app.ui.holder.UserSelectHolder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.objectbox.UserBox;

import java.util.List;

import app.listener.UserSelectListener;

public class PlayerListAdapter4 extends RecyclerView.Adapter {

    private UserSelectListener listener;

    private UserBox userBox;

    /**
     * User boxes shown after the user row; they get view type 3.
     */
    private List scoreBoxes;

    private List playerBoxes;

    /**
     * User boxes shown last, with view type 4.
     */
    private List extraBoxes;

    private Context context;

    private Context getContext() {
        return this.context;
    }

    /**
     * Constructor, initiates the adapter with context and listener. Has no
     * data initialized, so items are empty.
     * @param context to use
     */
    public PlayerListAdapter4(Context context, UserSelectListener listener) {
        super();

        this.context     = context;
        this.listener    = listener;
    }

    /**
     * Gets number of items the list contains.
     * @see androidx.recyclerview.widget.RecyclerView.Adapter#getItemCount()
     */
    @Override
    public int getItemCount() {
        // Player mode adds one row for the context row, so 3 players give 4 rows. An empty or null
        // player list gives 0, not a lone context row.
        if (this.scoreBoxes == null &&
                this.userBox == null &&
                this.extraBoxes == null) {

            if (this.playerBoxes != null && this.playerBoxes.size() > 0) {
                return this.playerBoxes.size() + 1;
            } else {
                return 0;
            }
        } else {
            // Data mode ignores playerBoxes: one row for the user plus both list sizes, so a user,
            // 2 scores and 3 extras give 6 rows.
            int count = 0;

            if (this.userBox != null) {
                count++;
            }

            if (this.scoreBoxes != null) {
                count += this.scoreBoxes.size();
            }

            if (this.extraBoxes != null) {
                count += this.extraBoxes.size();
            }

            return count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (this.scoreBoxes == null &&
                this.userBox == null &&
                this.extraBoxes == null) {

            if (this.playerBoxes != null && this.playerBoxes.size() > 0) {
                if (position == 0) {
                    return 0;
                } else {
                    return 1;
                }
            }
        } else {
            // With a user, 2 scores and 3 extras, position 0 is type 2, positions 1 and 2 are type
            // 3, and 3 to 5 fall through to type 4.
            if (this.userBox != null) {
                if (position == 0) {
                    return 2;
                }

                if (this.scoreBoxes != null) {
                    if (position > 0 &&
                            position <= this.scoreBoxes.size()) {

                        return 3;
                    }

                    if (this.extraBoxes == null) {
                        return 0;
                    }
                }

                return 4;
            } else if (this.scoreBoxes != null) {
                // Without a user the score rows start at 0. With 2 scores, positions 0 and 1 are
                // type 3, and later positions are type 4 when extras exist, otherwise 0.
                if (position >= 0 && position < scoreBoxes.size()) {
                        return 3;
                }

                if (this.extraBoxes != null) {
                    return 4;
                }

                return 0;
            } else {
                return 4;
            }
        }

        // Reached in player mode with no players, where getItemCount is already 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseViewHolder2 itemHolder = (BaseViewHolder2)holder;

        bindRow(itemHolder, position);
    }

    /**
     * True only in data mode, when setData was given at least one non-null value.
     */
    public boolean hasData() {
        if (this.userBox != null ||
                this.scoreBoxes != null ||
                this.extraBoxes != null) {

            return true;
        }

        return false;
    }

    public void bindRow(BaseViewHolder2 holder, int position) {
        Resources r = this.context.getResources();

        // Type 0 is the context row and binds no data.
        if (holder.getItemViewType() == 0) {
            ContextViewHolder choiseHolder = (ContextViewHolder)holder;
        } else if (holder.getItemViewType() == 1) {
            // Player rows get their adapter position, which counts players from 1, and the box one
            // index earlier because of the context row.
            PlayerViewHolder playerHolder = (PlayerViewHolder)holder;

            playerHolder.bind(
                position,
                (PlayerBox)this.playerBoxes.get(position- 1)
            );
        } else if (holder.getItemViewType() == 2) {
            UserSelectHolder userHolder = (UserSelectHolder)holder;

            userHolder.bind(this.userBox);

            userHolder.setIsRecyclable(false);
        } else if (holder.getItemViewType() == 3) {
            UserItemHolder userHolder = (UserItemHolder)holder;

            // The title is chosen from the raw position before it is shifted: the first score row
            // is position 1 with a user and 0 without.
            String selectText = null;

            // The first item of the list gets a title
            if ((this.userBox != null && position == 1) ||
                    (this.userBox == null && position == 0)) {
                selectText = r.getString(R.string.view_save_user_items);
            }

            userHolder.hideSelection();

            if (this.userBox != null) {
                // Removes the user row's offset so the position becomes an index into scoreBoxes;
                // the holder also receives this shifted value.
                position--;
            }

            userHolder.bind(
                (UserBox)this.scoreBoxes.get(position), position, selectText
            );

            userHolder.setIsRecyclable(false);
        } else if (holder.getItemViewType() == 4) {
            UserItemHolder userHolder = (UserItemHolder)holder;

            String selectText = null;

            // Extra indexes skip the score rows and, with a user, the user row. With a user and 2
            // scores, position 3 reads extra index 0 and carries the title; without a user,
            // position 2 does.
            int scoreCount = this.scoreBoxes != null ? this.scoreBoxes.size() : 0;

            // The first extra item gets a title
            if ((this.userBox != null &&
                    (position == scoreCount + 1)) ||
                    (this.userBox == null &&
                            (position == scoreCount))) {

                selectText = r.getString(R.string.page_add_items);
            }

            userHolder.hideSelection();

            if (this.userBox != null) {
                userHolder.bind(
                    (UserBox)this.extraBoxes.get(position - scoreCount - 1),
                        position - scoreCount - 1, selectText
                );
            }
            else {
                position -= scoreCount;

                userHolder.bind(
                    (UserBox)this.extraBoxes.get(position), position, selectText
                );
            }

            userHolder.setIsRecyclable(false);
        } else {
            new StringBuilder()
            .append("ViewHolder not found with ")
            .append(holder.getItemViewType())
            ;
        }
    }

    @Override
    public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 3 and 4 share one layout and holder class; the number only tells bindRow which
        // list and offset to use.
        if (viewType == 0) {
            View view = (
                        LayoutInflater.from(parent.getContext())
                        .inflate(
                            R.layout.list_user_context_view, parent, false
                        )
                );

            return (
                new ContextViewHolder(
                    view, this.getContext()
                )
            );
        } else if (viewType == 1) {
            View view = (
                        LayoutInflater.from(parent.getContext())
                        .inflate(
                            R.layout.list_player_manage_view, parent, false
                        )
                );

            return (
                new PlayerViewHolder(
                    view, this.getContext(), this.listener
                )
            );
        } else if (viewType == 2) {
            View view = (
                        LayoutInflater.from(parent.getContext())
                        .inflate(
                            R.layout.list_user_select_view, parent, false
                        )
                );

            return (
                new UserSelectHolder(
                    view, this.getContext(), this.listener
                )
            );
        } else if (viewType == 3) {
            View view = (
                        LayoutInflater.from(parent.getContext())
                        .inflate(
                            R.layout.list_user_select_item_view, parent, false
                        )
                );
            return new UserItemHolder(view, this.getContext(), this.listener);
        } else if (viewType == 4) {
            View view = (
                        LayoutInflater.from(parent.getContext())
                        .inflate(
                            R.layout.list_user_select_item_view, parent, false
                        )
                );
            return new UserItemHolder(view, this.getContext(), this.listener);
        }

        throw new RuntimeException("There is no type that matches the type " + viewType);
    }

    /**
     * Switches to data mode and keeps the lists by reference. playerBoxes stays set but is not
     * counted while any of these three fields is non-null.
     */
    public void setData(UserBox userBox, List items, List extraItems) {
        this.userBox     = userBox;
        this.scoreBoxes   = items;
        this.extraBoxes   = extraItems;

        notifyDataSetChanged();
    }

    /**
     * Switches to player mode by clearing the three data fields, which the all-null checks
     * elsewhere test for.
     */
    public void setPlayerBoxes(List playerBoxes) {
        this.playerBoxes = playerBoxes;
        this.userBox = null;
        this.scoreBoxes = null;
        this.extraBoxes = null;

        notifyDataSetChanged();
    }
}
