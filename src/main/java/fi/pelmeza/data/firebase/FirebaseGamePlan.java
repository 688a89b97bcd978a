/*
 * Describes a planned game: its own id and name, the id of the game it links to, a status string,
 * the organizer, a time, a place given as a CourseItem, an invite strategy, created and changed
 * timestamps, and a thread. Invites are held in a map of GameInviteItem keyed by string. Every
 * field is public with a matching getter and setter, so both reach the same value, and all start
 * as null.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;
import java.util.Map;

public class FirebaseGamePlan implements Serializable {

    public Integer id;
    public String name;
    public Integer gameId;
    public String status;
    public UserItem organizer;
    public String time;
    public CourseItem place;
    public String inviteStrategy;
    /**
     * Each invite carries its own status and timestamps, separate from the plan-level status,
     * created and changed fields. A null map here means no invites have been set on the plan.
     */
    public Map<String, GameInviteItem> invites;
    public String created;
    public String changed;
    public String thread;

    public String getChanged() {
        return changed;
    }

    public String getCreated() {
        return created;
    }

    public Integer getGameId() {
        return gameId;
    }

    public Integer getId() {
        return id;
    }

    public String getInviteStrategy() {
        return inviteStrategy;
    }

    public Map<String, GameInviteItem> getInvites() {
        return invites;
    }

    public String getName() {
        return name;
    }

    public UserItem getOrganizer() {
        return organizer;
    }

    public CourseItem getPlace() {
        return place;
    }

    public String getStatus() {
        return status;
    }

    public String getThread() {
        return thread;
    }

    public String getTime() {
        return time;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInviteStrategy(String inviteStrategy) {
        this.inviteStrategy = inviteStrategy;
    }

    public void setInvites(Map<String, GameInviteItem> invites) {
        this.invites = invites;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizer(UserItem organizer) {
        this.organizer = organizer;
    }

    public void setPlace(CourseItem place) {
        this.place = place;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
