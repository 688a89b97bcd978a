/*
 * Wraps one course so the notification builder can show that its layout was updated. The title
 * names the course's first layout, the text is a fixed string, and tapping opens the layout screen
 * for the course's layout id. The type is OTHER, the id is always 0 and the timestamp is the time
 * of each call, so every instance of this item reports the same id.
 */
package app.notification;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;

import fi.pelmeza.LayoutActivity;
import fi.pelmeza.R;
import fi.pelmeza.data.dash.DashCourse;
import fi.pelmeza.data.dash.DashCourseLayout;

import java.util.Date;

/**
 * A NoticationItem that represents an update to a course layout
 */
public class CourseLayoutNotification implements NotificationItem {

    private Context context;
    private DashCourse course;

    public CourseLayoutNotification(Context context, DashCourse course){
        this.context = context;
        this.course = course;
    }

    @Override
    public NotificationType getType() {
        return NotificationType.OTHER;
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public Intent getIntent(Context context) {
        // Builds the intent from the context passed in, not the stored one, using the course's
        // layout gid.
        return LayoutActivity.newIntent(context, course.getLayoutGId());
    }

    @Override
    public Bitmap getIcon() {
        return null;
    }

    @Override
    public String getTitle(Resources resources) {
        // Requires the course to have at least one layout: the first entry is cast to
        // DashCourseLayout to read its name, so an empty list throws here.
        return resources.getString(R.string.notification_type_course_layout_title, ((DashCourseLayout) course.getLayouts().get(0)).getName());
    }

    @Override
    public String getGroupKey() {
        return null;
    }

    @Override
    public long getTimestamp() {
        return new Date().getTime();
    }

    @Override
    public String getText(Resources resources) {
        return resources.getString(R.string.notification_type_course_layout_text);
    }
}
