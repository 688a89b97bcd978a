/*
 * Fixes the type parameter of DashErrorResponse to DashCourse, adding no members.
 */
package fi.pelmeza.data.dash;

public class CourseLocationErrorResponse extends DashErrorResponse<DashCourse> {
}
