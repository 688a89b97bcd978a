package app.listener;

import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

/**
 * Actions on a course layout row: open it, open its virtual map, or pick it by gid.
 */
public interface CourseActionHandler {

    void onOpenLayout(NewCourseLayoutBox layout);

    void onOpenVirtualMap(NewCourseLayoutBox layout);

    void onSelectLayout(long layoutGid);
}
