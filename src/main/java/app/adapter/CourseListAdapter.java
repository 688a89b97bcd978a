/*
 * Shows a course and its layouts in one RecyclerView. The rows are a course header, a title row
 * when open layouts exist, the open layouts, a placeholder row, and then the closed layouts. Open
 * layouts come from the course at construction, and closed layouts arrive later through
 * setClosedLayouts, which ends the loading state and redraws. Each position is mapped to its row
 * by subtracting the counts of the rows before it. The game set through setGameBox is passed to
 * every layout row when it binds.
 */
package app.adapter;

import app.ui.holder.CourseViewHolder;
import app.ui.holder.CourseLayoutViewHolder;
import app.ui.holder.EmptyStateViewHolder;
import app.ui.holder.EmptyViewHolder;
import app.ui.holder.EmptyViewHolder2;

import app.listener.CourseActionHandler;

import app.common.GameSyncUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import java.util.ArrayList;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter {

    /**
     * Replaced in the long constructor by the course's open layout list, which is then sorted in
     * place.
     */
    private List openLayouts = new ArrayList();
    private List closedLayouts = new ArrayList();
    private Context context;
    private CourseActionHandler actionHandler;
    private NewCourseBox course;
    /**
     * Stays true until setClosedLayouts runs, and the placeholder row shows this state.
     */
    private boolean isLoading = true;
    private List items;
    private GameBox gameBox;
    private boolean canEdit, canDelete;

    public CourseListAdapter(Context context, CourseActionHandler actionHandler, NewCourseBox course, boolean canEdit,
                             boolean canDelete) {
        this(context);
        this.canEdit = canEdit;
        this.canDelete = canDelete;
        this.actionHandler = actionHandler;
        this.course = course;
        this.openLayouts = this.course.getOpenLayouts();
        openLayouts.sort(GameSyncUtil.courseComparator);

        this.items = new ArrayList();
        this.items.add(ItemType.INFO);
        // The title row is added only when at least one open layout exists.
        if(openLayouts.size() > 0) {
            this.items.add(ItemType.OPEN_LAYOUT_TITLE);
        }
    }

    public CourseListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // the extra row is the header placed before the closed layouts
        return closedLayouts == null ? items.size() + openLayouts.size() :
                items.size() + openLayouts.size() + closedLayouts.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position < items.size()) {
            ItemType item = (ItemType)items.get(position);
            return item.getViewType();
        }

        if(position < openLayouts.size() + items.size()) {
            return 2;
        }

        if(position == openLayouts.size() + items.size()) {
            return 3;
        }

        return 4;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.setIsRecyclable(false);
        if(holder.getItemViewType() == ItemType.INFO.getViewType()) {
            CourseViewHolder courseViewHolder = (CourseViewHolder)holder;
            courseViewHolder.bind(course);
        } else if(holder.getItemViewType() == ItemType.OPEN_LAYOUT_TITLE.getViewType()) {
            EmptyViewHolder2 noLayoutsHolder = (EmptyViewHolder2) holder;
            noLayoutsHolder.bind();
        } else if(holder.getItemViewType() == 2) {
            CourseLayoutViewHolder layoutViewHolder = (CourseLayoutViewHolder)holder;
            layoutViewHolder.bindWithGame(
                    (NewCourseLayoutBox)openLayouts.get(position - items.size()), gameBox);
        } else if(holder.getItemViewType() == 3) {
            EmptyStateViewHolder emptyStateHolder = (EmptyStateViewHolder)holder;
            emptyStateHolder.setEmptyState(isLoading);
        } else if(holder.getItemViewType() == 4) {
            CourseLayoutViewHolder layoutViewHolder = (CourseLayoutViewHolder)holder;
            // The closed index also skips the placeholder row: with 2 items and 3 open layouts,
            // position 7 binds closed layout 7 - 3 - 2 - 1 = 1.
            layoutViewHolder.bindWithGame(
                    (NewCourseLayoutBox)closedLayouts.get(position - openLayouts.size() - items.size() - 1), gameBox);
        } else {
            new StringBuilder().append("ViewHolder not found with ").append(holder.getItemViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == ItemType.INFO.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_header, parent, false);
            return new CourseViewHolder(view, context);

        } else if(viewType == ItemType.OPEN_LAYOUT_TITLE.getViewType()) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.courselist_empty_result, parent, false);
            return new EmptyViewHolder2(view, context);

        } else if(viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_layout_item2, parent, false);
            return new CourseLayoutViewHolder(view, context, actionHandler, canEdit, canDelete);

        } else if(viewType == 3) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_layout_empty_state, parent, false);
            return new EmptyStateViewHolder(view, context);

        } else if(viewType == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.course_layout_item2, parent, false);
            return new CourseLayoutViewHolder(view, context, actionHandler, canEdit, canDelete);
        }

        // Any view type not matched above gets an empty holder.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.plain_item, parent, false);
        return new EmptyViewHolder(view, context);
    }

    public void setClosedLayouts(List layouts) {
        // Passing null removes the placeholder and closed rows from the count. A non-null list is
        // sorted in place with the same comparator as the open layouts.
        this.closedLayouts = layouts;
        if(this.closedLayouts != null) {
            this.closedLayouts.sort(GameSyncUtil.courseComparator);
        }
        this.isLoading = false;
        notifyDataSetChanged();
    }

    public void setGameBox(GameBox gameBox) {
        // No refresh is sent, so the game reaches the layout rows only on their next bind.
        this.gameBox = gameBox;
    }

    private enum ItemType {
        INFO(0), OPEN_LAYOUT_TITLE(1);

        final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getViewType() {
            return value;
        }
    }
}
