/*
 * Handles push payloads in the "course" category: for an "approved" action it fetches the course
 * layout and shows a notification for that course, and other actions do nothing.
 */
package fi.pelmeza.service.processor;

import app.notification.CourseLayoutNotification;

import android.content.Context;

import fi.pelmeza.data.dash.DashCourse;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;

import static java.net.HttpURLConnection.HTTP_OK;

public class CourseNotificationProcessor extends AbstractNotificationProcessor {
    /**
     * The course id is read as text from the "value" entry. A non-numeric value throws
     * NumberFormatException out of process, and a missing one throws NullPointerException.
     */
    private void handleApprovedCourse(Map data, Context context) throws IOException, URISyntaxException {

        Integer courseId = Integer.valueOf(((String) data.get("value")).toString());

        CourseProcessor courseProcessor = new CourseProcessor(context);
        // The layout result is handled in onCourseFetched whenever the callback runs.
        courseProcessor.getLayout(
                courseId, true, (statusCode, result) -> {
                    onCourseFetched(context, statusCode, result);
                });
    }

    /**
     * A notification is shown only for HTTP_OK, and only then is the result cast to DashCourse.
     */
    private void onCourseFetched(Context context, int flag, Object result) {
        if (flag == HTTP_OK) {
            DashCourse course = (DashCourse)result;
            CourseLayoutNotification notification =
                    new CourseLayoutNotification(context, course);
            showSimpleNotification(context, notification);
        }
    }

    @Override
    public boolean matches(Map data) {
        return "course".equals(data.get("category"));
    }

    /**
     * Throws IllegalArgumentException for payloads of another category, so callers check matches
     * first.
     */
    @Override
    public void process(String messageId, Map messagePayload, Context context) throws IOException, URISyntaxException {
        if (!matches(messagePayload)) {
            throw new IllegalArgumentException("Invalid processor for bundle " + messagePayload);
        }

        switch(((String) messagePayload.get("action")).toString()) {
            case "request":
                break;
            case "approved":
                handleApprovedCourse(messagePayload, context);
                break;
            default:
                break;
        }
    }
}
