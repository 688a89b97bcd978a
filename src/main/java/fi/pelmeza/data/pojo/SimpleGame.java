/*
 * Holds game data plus a SimpleCourse reference, stored and returned unchanged.
 */
package fi.pelmeza.data.pojo;

public class SimpleGame extends Game {

    private static final long serialVersionUID = 1L;

    private SimpleCourse course;

    public SimpleCourse getCourse() {
        return this.course;
    }

    public void setCourse(SimpleCourse course) {
        this.course = course;
    }
}
