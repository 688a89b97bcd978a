/*
 * Holds a request to publish a course, with the course itself, counts of players, completed
 * players and games, creation and change dates, and a message.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.Date;

public class CoursePublishRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A primitive int, so it reads 0 until it is set.
     */
    private int id;
    /**
     * The three counts start at -1 rather than 0, so a count that was never set can be told apart
     * from a real 0.
     */
    private int numberOfPlayers = -1;
    private int completedPlayers = -1;
    private int numberOfGames = -1;
    private Date changed;
    private Date created;
    private String message;

    private FullCourse course;

    public Date getChanged() {
        return changed;
    }

    public int getCompletedPlayers() {
        return completedPlayers;
    }

    public FullCourse getCourse() {
        return course;
    }

    public Date getCreated() {
        return created;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public int getNumberOfGames() {
        return numberOfGames;
    }

    public int getNumberOfPlayers() {
        return numberOfPlayers;
    }

    public void setChanged(Date changed) {
        this.changed = changed;
    }

    public void setCompletedPlayers(int completedPlayers) {
        this.completedPlayers = completedPlayers;
    }

    public void setCourse(FullCourse course) {
        this.course = course;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumberOfGames(int numberOfGames) {
        this.numberOfGames = numberOfGames;
    }

    public void setNumberOfPlayers(int numberOfPlayers) {
        this.numberOfPlayers = numberOfPlayers;
    }
}
