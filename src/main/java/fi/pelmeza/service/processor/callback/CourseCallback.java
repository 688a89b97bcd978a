/*
 * Callback that receives a status, an object id and an error response object.
 */
package fi.pelmeza.service.processor.callback;

import fi.pelmeza.data.dash.DashErrorResponse;

public interface CourseCallback {
    void onCourseResult(int status, long objectId, DashErrorResponse errorResponse);
}
