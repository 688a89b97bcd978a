/*
 * Visibility levels of a course: private, group-wide or official.
 */
package fi.pelmeza.data;

public enum CourseVisibility {
    PRIVATE, GROUP, OFFICIAL
}
