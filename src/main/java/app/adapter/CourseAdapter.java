/*
 * Fills a RecyclerView with two fixed header rows, a title and a description text, followed by one
 * row per course layout. getItemViewType maps each position below the header count to that
 * header's enum value and every later position to type 4. onCreateViewHolder and onBindViewHolder
 * switch on the same numbers, and any other type gets an empty-list holder. setCourses replaces
 * the row list, sorts it in place with a shared comparator and refreshes the list. setGameBox only
 * stores the game that course rows receive when they are next bound.
 */
package app.adapter;

import app.common.GameSyncUtil;
import app.listener.CourseActionHandler;
import app.ui.holder.CourseLayoutViewHolder;
import app.ui.holder.EmptyViewHolder;
import app.ui.holder.TextViewHolder;
import app.ui.holder.TitleHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter {

    /**
     * Header row kinds; each value doubles as the view type number, so none may equal 4, the type
     * used for course rows.
     */
    private enum RowType {
        TITLE(0), INFO_TEXT(3);

        final int value;

        RowType(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }
    }

    private Context context;
    /**
     * Course layouts shown after the headers. If setCourses passes null, getItemCount reports zero
     * rows, so the headers disappear too.
     */
    private List rows = new ArrayList();
    private final boolean showSeason;
    private final boolean showDetails;
    private boolean loading = true;
    private CourseActionHandler listener;
    private GameBox gameBox = null;
    /**
     * The order of this list is the on-screen order of the header rows.
     */
    private List headers;

    public CourseAdapter(Context c, CourseActionHandler listener, boolean showSeason, boolean showDetails) {
        this.context = c;
        this.showSeason = showSeason;
        this.showDetails = showDetails;
        this.listener = listener;

        this.headers = new ArrayList();
        this.headers.add(RowType.TITLE);
        this.headers.add(RowType.INFO_TEXT);
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers and 5 courses give 7 rows.
        return rows != null ? headers.size() + rows.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 1 maps to INFO_TEXT and returns 3, while position 2 falls through and
        // returns 4.
        if (position < headers.size()) {
            return ((RowType) this.headers.get(position)).getValue();
        }

        return 4;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks every bound holder as not recyclable, so RecyclerView does not return these
        // holders to its pool.
        holder.setIsRecyclable(false);

        if ((holder.getItemViewType() == RowType.TITLE.getValue())) {
            ((TitleHolder) holder).setTitle(R.string.courses_header);
        } else if ((holder.getItemViewType() == RowType.INFO_TEXT.getValue())) {
            ((TextViewHolder) holder).bind(R.string.courses_description);
        } else if (holder.getItemViewType() == 4) {
            ((CourseLayoutViewHolder) holder).bindWithGame((NewCourseLayoutBox) rows.get(position - headers.size()), gameBox);
        } else {
            new StringBuilder().append("ViewHolder not found with ").append(holder.getItemViewType());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {

        if (type == RowType.TITLE.getValue()) {
            View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_fairway_title, viewGroup, false);
            return new TitleHolder(row, context);
        }

        if ((type == RowType.INFO_TEXT.getValue())) {
            View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.viewholder_text, viewGroup, false);
            return new TextViewHolder(row, context);
        }

        if (type == 4) {
            View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.course_row_with_hole_scoretype_element, viewGroup, false);
            return new CourseLayoutViewHolder(row, context, listener, showSeason, showDetails);
        }

        // Any type not matched above gets the empty-list layout.
        View row = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_list_empty, viewGroup, false);
        return new EmptyViewHolder(row, context);
    }

    public void setCourses(List courses) {
        this.rows = courses;
        if (this.rows != null) {
            // Sorts the caller's list in place, so the caller's own reference also sees the new
            // order.
            this.rows.sort(GameSyncUtil.courseComparator);
        }
        this.loading = false;
        this.notifyDataSetChanged();
    }

    public void setGameBox(GameBox gameBox) {
        // Does not notify the RecyclerView; course rows receive the new value only when they are
        // bound again.
        this.gameBox = gameBox;
    }

}
