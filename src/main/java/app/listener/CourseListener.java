package app.listener;

import fi.pelmeza.data.objectbox.NewCourseBox;

/**
 * Course search rows: a course, the "create a layout" footer and the "remove favourite" header.
 */
public interface CourseListener {

    void onCourseSelected(NewCourseBox selectedCourse);

    void onCreateLayoutClicked();

    void onRemoveFavoriteRequested();
}
