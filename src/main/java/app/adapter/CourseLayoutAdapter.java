/*
 * Shows a list of course layouts in a RecyclerView and binds each row with the current game so its
 * holder can reflect it. setLayoutBoxes supplies the raw list without notifying. setGame stores
 * the game and redraws every row. getSelectedPosition and indexOf locate a layout in the list by
 * GId.
 */
package app.adapter;

import app.listener.CourseActionHandler;
import app.ui.holder.CourseLayoutViewHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import java.util.Iterator;
import java.util.List;

public class CourseLayoutAdapter extends RecyclerView.Adapter {

    private Context context;
    private CourseActionHandler callback;
    private final boolean editable;
    private final boolean selectable;
    private List layoutBoxes;
    private GameBox game;

    public CourseLayoutAdapter(Context context, CourseActionHandler callback, boolean editable, boolean selectable) {
        this.context = context;
        this.callback = callback;
        this.editable = editable;
        this.selectable = selectable;
    }

    /**
     * Walks the list until a layout's GId equals the game's layout GId and returns that index. No
     * game, no game layout or no match all return 0, the same result as a match on the first row.
     * When a game is set, setLayoutBoxes must have been called first.
     */
    public Integer getSelectedPosition() {
        if (this.game != null) {
            int position = 0;
            Iterator iterator = this.layoutBoxes.iterator();
            while (iterator.hasNext()) {
                NewCourseLayoutBox layoutBox = (NewCourseLayoutBox) iterator.next();
                if (this.game.getCourseLayout() == null || !this.game.getCourseLayout().getGId().equals(layoutBox.getGId()))
                    position++;
                else
                    return position;
            }
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        if (layoutBoxes != null && layoutBoxes.size() > 0) {
            return layoutBoxes.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders are marked not recyclable, so each bound row keeps its own view holder.
        holder.setIsRecyclable(false);
        CourseLayoutViewHolder courseLayoutViewHolder = (CourseLayoutViewHolder) holder;
        courseLayoutViewHolder.bindWithGame(getItem(position), this.game);
    }

    public NewCourseLayoutBox getItem(int position){
        return (NewCourseLayoutBox) (layoutBoxes.get(position));
    }

    /**
     * Does the same GId walk as getSelectedPosition, but against the given layout. A null layout
     * or no match returns 0.
     */
    public Integer indexOf(NewCourseLayoutBox layout) {
        if (layout != null) {
            int position = 0;
            Iterator iterator = this.layoutBoxes.iterator();
            while (iterator.hasNext()) {
                NewCourseLayoutBox layoutBox = (NewCourseLayoutBox) iterator.next();
                if (!layout.getGId().equals(layoutBox.getGId()))
                    position++;
                else
                    return position;
            }
        }
        return Integer.valueOf(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View courseView = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_db_item, parent, false);
        return new CourseLayoutViewHolder(courseView, context, callback, editable, selectable);
    }

    public void setGame(GameBox game) {
        this.game = game;
        notifyDataSetChanged();
    }

    /**
     * Stores the list without notifying. Its elements must be NewCourseLayoutBox for getItem's
     * cast, and the rows refresh only after setGame or a notify from the caller.
     */
    public void setLayoutBoxes(List layoutBoxes) {
        this.layoutBoxes = layoutBoxes;
    }
}
