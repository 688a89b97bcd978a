/*
 * Sets a single status line for a course from its invite strategy, a live-game flag and a managing
 * list.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import fi.pelmeza.R;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;

import java.util.ArrayList;

public class CourseStatusViewHolder extends BaseHolder2 {
    private Context context;
    private TextView statusText;

    public CourseStatusViewHolder(View view, Context context) {
        super(view);
        this.context = context;
        statusText = view.findViewById(R.id.statusText);
    }

    private Context getContext() {
        return context;
    }

    /**
     * The branches are checked in order and the first match wins. FREE_FOR_ALL shows the free text
     * with the course city, INVITEES_INVITE with liveGame shows the organized text, and a null or
     * empty managingList also shows it. Anything else shows the managed text; for example,
     * ORGANIZER_ONLY with liveGame false and a two-item list gives isManagedText. The course is
     * read only in the first branch.
     */
    public void bindStatus(NewCourseLayoutBox course, PlannedGameInviteStrategy strategy, boolean liveGame, ArrayList managingList) {
        if (strategy == PlannedGameInviteStrategy.FREE_FOR_ALL) {
            Resources resources = getContext().getResources();
            statusText.setText(resources.getString(R.string.isFreeText, course.getCity()));
        } else if (strategy == PlannedGameInviteStrategy.INVITEES_INVITE && liveGame) {
            statusText.setText(R.string.isOrganizedText);
        } else if (managingList == null || managingList.size() == 0) {
            statusText.setText(R.string.isOrganizedText);
        } else {
            statusText.setText(R.string.isManagedText);
        }
    }
}
