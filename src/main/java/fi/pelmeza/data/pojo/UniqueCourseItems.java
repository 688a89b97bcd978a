package fi.pelmeza.data.pojo;

import java.io.Serializable;

/**
 * One entry of the unique courses a user has played. The app reads only the list's presence, not
 * the entries' fields.
 */
public class UniqueCourseItems implements Serializable {
}
