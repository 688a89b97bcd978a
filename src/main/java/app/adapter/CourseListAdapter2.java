/*
 * Shows a course list in a RecyclerView as fixed rows followed by data rows: an info title, a
 * section title, the player course layouts, and then a second title with the extra layouts, which
 * appear only when extra layouts exist. Positions map to view types by range: the fixed rows take
 * their numbers from rowTypes, and types 3, 4 and 5 cover the player, second title and extra
 * segments. setItems replaces and sorts the lists. onCreateViewHolder and onBindViewHolder must
 * agree with getItemViewType on every type number.
 */
package app.adapter;

import app.ui.holder.EmptyViewHolder;
import app.ui.holder.CourseLayoutViewHolder;
import app.ui.holder.TextViewHolder;
import app.ui.holder.TitleHolder;

import app.listener.CourseActionHandler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.GameSyncUtil;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter2 extends RecyclerView.Adapter {

    private Context context;

    private List playerBoxes = new ArrayList<>();

    private List extraBoxes = new ArrayList<>();

    /**
     * Fixed rows shown before any course layout, in display order; their count offsets every data
     * index below.
     */
    private List rowTypes;

    private CourseActionHandler listener;

    /**
     * Both flags are passed unchanged to every course layout holder this adapter creates.
     */
    private final boolean showInfo;
    private final boolean showScores;

    public CourseListAdapter2(
        Context context, CourseActionHandler listener, boolean showInfo, boolean showScores) {
        super();
        this.context     = context;
        this.showInfo    = showInfo;
        this.showScores  = showScores;
        this.listener    = listener;
        this.rowTypes    = new ArrayList();

        this.rowTypes.add(RowType.INFO);
        this.rowTypes.add(RowType.OPEN_TITLE);
    }

    @Override
    public int getItemCount() {
        // With no extra boxes the second title row is left out too, so 2 fixed rows and 3 player
        // boxes give 5 rows.
        if (extraBoxes == null || extraBoxes.isEmpty()) {
            return rowTypes.size() + playerBoxes.size();
        } else {
            // One extra row for the title above the extra boxes
            return rowTypes.size() + playerBoxes.size() + extraBoxes.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 player boxes and 2 extra boxes, positions 0 and 1 take their RowType numbers, 2
        // to 4 return 3, 5 returns 4 for the second title, and 6 and 7 return 5.
        if (position < rowTypes.size()) {
            return (
                ((RowType) rowTypes.get(position))
                .getViewType()
            );
        } else if (position < playerBoxes.size() + rowTypes.size()) {
            return 3;
        } else if (position == playerBoxes.size() + rowTypes.size()) {
            return 4;
        } else {
            return 5;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bound holder is marked non-recyclable, so RecyclerView does not reuse it for
        // another position.
        holder.setIsRecyclable(false);

        // Data indexes subtract the rows above them. A player box at position p uses index p minus
        // the fixed rows, and an extra box also skips the player boxes and the second title, so
        // position 6 with 2 fixed rows and 3 player boxes reads extra index 0.
        if (holder.getItemViewType() == RowType.INFO.getViewType()) {
            ((TitleHolder) holder)
            .setTitle(
                R.string.game_provider_is_connected_incomplete
            );
        } else if (holder.getItemViewType() == RowType.OPEN_TITLE.getViewType()) {
            ((TextViewHolder) holder)
            .bind(
                R.string.course_list_from_other_players
            );
        } else if (holder.getItemViewType() == 3) {
            ((CourseLayoutViewHolder) holder)
            .bindNoGame(
                (NewCourseLayoutBox)
                playerBoxes.get(position - rowTypes.size())
            );
        } else if (holder.getItemViewType() == 4) {
            ((TextViewHolder) holder)
            .bind(
                R.string.NEW_COURSE_WIZARD_TEXT_INFO_OPEN_LAYOUTS_SECOND
            );
        } else if (holder.getItemViewType() == 5) {
            ((CourseLayoutViewHolder) holder)
            .bindNoGame(
                (NewCourseLayoutBox)
                extraBoxes.get(position - playerBoxes.size() - rowTypes.size() - 1)
            );
        } else {
            new StringBuilder()
            .append("ViewHolder not found with ")
            .append(holder.getItemViewType())
            ;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 3 and 5 share the course layout view and type 4 reuses the plain text view; any
        // unmatched number falls through to an empty view holder.
        if (viewType == RowType.INFO.getViewType()) {
            View view = (
                    LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                        R.layout.list_header_view, parent, false
                    )
            );
            return new TitleHolder(view, context);
        }

        if (viewType == RowType.OPEN_TITLE.getViewType()) {
            View view = (
                    LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                        R.layout.list_text_view, parent, false
                    )
            );
            return new TextViewHolder(view, context);
        }

        if (viewType == 3) {
            View view = (
                    LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                        R.layout.list_course_layout_view, parent, false
                    )
            );
            return new CourseLayoutViewHolder(view, context, listener, showInfo, showScores);
        }

        if (viewType == 4) {
            View view = (
                    LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                        R.layout.list_text_view, parent, false
                    )
            );
            return new TextViewHolder(view, context);
        }

        if (viewType == 5) {
            View view = (
                    LayoutInflater
                    .from(parent.getContext())
                    .inflate(
                        R.layout.list_course_layout_view, parent, false
                    )
            );
            return new CourseLayoutViewHolder(view, context, listener, showInfo, showScores);
        }

        View view = (
                LayoutInflater
                .from(parent.getContext())
                .inflate(
                    R.layout.list_empty_view, parent, false
                )
        );
        return new EmptyViewHolder(view, context);
    }

    /**
     * A null argument keeps the list already held. A non-null list is sorted in place with the
     * shared course comparator and kept by reference, so the caller's own list is reordered and
     * becomes the adapter's backing list.
     */
    public void setItems(List playerBoxes, List extraBoxes) {
        if (playerBoxes != null) {
            playerBoxes.sort(GameSyncUtil.courseComparator);
            this.playerBoxes = playerBoxes;
        }

        if (extraBoxes != null) {
            extraBoxes.sort(GameSyncUtil.courseComparator);
            this.extraBoxes = extraBoxes;
        }
        notifyDataSetChanged();
    }

    /**
     * View type numbers for the fixed rows; they must stay distinct from the literal 3, 4 and 5
     * used for the data segments.
     */
    private enum RowType {
        INFO(1),
        OPEN_TITLE(2);

        final int viewType;

        RowType(int viewType) {
            this.viewType = viewType;
        }

        public int getViewType() {
            return viewType;
        }
    }
}
