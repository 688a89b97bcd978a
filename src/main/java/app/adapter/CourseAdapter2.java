/*
 * Lays out a RecyclerView list of courses with an optional leading slot and an optional trailing
 * slot, choosing among four holder kinds by a numeric view type. getItemCount sizes the list from
 * the two flags plus the course count, and getItemViewType maps each position to a type from 0 to
 * 3. onCreateViewHolder inflates a matching layout for that type, and bindViewHolder casts the
 * holder back by the same type and fills it. The course list is kept by reference and is indexed
 * one lower when the leading slot is on.
 */
package app.adapter;

import app.ui.holder.BaseActionHolder;
import app.ui.holder.CourseViewHolder3;
import app.ui.holder.HeadingHolder;
import app.ui.holder.PlaceholderViewHolder;
import app.ui.holder.ShowAllHolder;

import app.listener.CourseListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.NewCourseBox;

import java.util.List;

public class CourseAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private CourseListener listener;
    /**
     * Raw list whose elements are cast to NewCourseBox when bound; it may be null, which
     * getItemCount treats as no courses and getItemViewType turns into the placeholder type.
     */
    private List courses;
    private boolean hasFooter;
    private boolean hasHeader;

    public CourseAdapter2(Context context, CourseListener listener, List courses, boolean hasFooter, boolean hasHeader) {

        this.context = context;
        this.listener = listener;
        this.courses = courses;
        this.hasFooter = hasFooter;
        this.hasHeader = hasHeader;
    }

    private Context getContext() {
        return context;
    }

    @Override
    public int getItemCount() {

        // Example: with header and footer both on and 3 courses, the count is 1 + 3 + 1 = 5
        // positions.
        int count = 0;
        if(hasHeader) count++;
        if(courses != null && courses.size()>0) {
            count += courses.size();
        }
        if(hasFooter) count++;

        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // Each else pairs with the inner range check, so any position past the courses gets type 2
        // whether or not hasFooter is set; with the header on and 3 courses, position 0 is type 0,
        // positions 1 to 3 are type 1 and position 4 is type 2.
        if(hasHeader) {
            if(position == 0) {
                return 0;
            }
            if (courses != null)
                if (position > 0 && position <= courses.size())
                return 1;
            else
                return 2;
        } else {
            if (courses != null)
                if (position >= 0 && position < courses.size())
                    return 1;
                else
                    return 2;
        }
        // Reached only when courses is null and the position is not the leading slot.
        return 3; //placeholder
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindViewHolder((BaseActionHolder) viewHolder, position);
    }

    public void bindViewHolder(BaseActionHolder viewHolder, int position) {

        if(viewHolder.getItemViewType() == 0) {
            ((ShowAllHolder) viewHolder).bind();
        } else if(viewHolder.getItemViewType() == 1) {

            CourseViewHolder3 holder = (CourseViewHolder3) viewHolder;

            // Course holders are kept out of the recycle pool and have their details collapsed
            // before every bind, so each bind starts from the hidden-details state.
            holder.setIsRecyclable(false);
            holder.hideDetails();

            // With the header on, adapter position 1 is the first course, hence the minus one; the
            // unshifted adapter position is still passed to the holder together with hasFooter.
            if(hasHeader)
                holder.bind((NewCourseBox) courses.get(position - 1), position, hasFooter);
            else
                holder.bind((NewCourseBox) courses.get(position), position, hasFooter);

        } else if(viewHolder.getItemViewType() == 2) {
            ((HeadingHolder) viewHolder).bind();
        } else {
            // Placeholder rows have nothing to bind; the cast throws ClassCastException if another
            // holder kind arrives here.
            PlaceholderViewHolder holder = (PlaceholderViewHolder) viewHolder;
        }
    }

    @NonNull
    @Override
    public BaseActionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

        // Each type inflates its own layout without attaching it to the parent, as RecyclerView
        // expects; any type other than 0, 1 or 2 falls through to the placeholder layout.
        if(type == 0) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_show_all, viewGroup, false);
            return new ShowAllHolder(view, getContext(), listener);
        } else if(type == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course3, viewGroup, false);
            return new CourseViewHolder3(view, getContext(), listener);
        } else if(type == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_heading, viewGroup, false);
            return new HeadingHolder(view, getContext(), listener);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_course_placeholder, viewGroup, false);
            return new PlaceholderViewHolder(view, getContext());
        }
    }
}
