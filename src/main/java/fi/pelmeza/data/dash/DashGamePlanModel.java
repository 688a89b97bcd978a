/*
 * Holds a planned game: its ids, name, organizer, place, status, thread, invite strategy and
 * invite list. Timestamps are kept as strings and parsed into Date by
 * DateUtils.parseOffsetDateTime each time a date getter is called, so the setters take String
 * while the getters return Date. The two invite filters walk the same invites list, and each
 * returns a fresh result list.
 */
package fi.pelmeza.data.dash;

import app.common.DateUtils;

import fi.pelmeza.data.pojo.FullCourse;
import fi.pelmeza.data.pojo.GameInviteStatus;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.data.pojo.SimpleUser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DashGamePlanModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String changed;
    private String created;
    private Integer game_id;
    private Integer id;
    private PlannedGameInviteStrategy invite_strategy;
    private List<SimpleGameInvite> invites;
    private String name;
    private SimpleUser organizer;
    private FullCourse place;
    private String status;
    private String thread;
    private String time;

    /**
     * Keeps, in order, the invites whose status equals ACCEPTED. Invites with a null status are
     * skipped rather than compared. For statuses ACCEPTED, PENDING, null and ACCEPTED, the result
     * holds the first and the fourth invite. The invites list must be non-null, or the loop throws
     * NullPointerException.
     */
    public List<SimpleGameInvite> getAcceptedInvites() {
        List<SimpleGameInvite> result = new ArrayList<>();
        for (SimpleGameInvite this_invite : this.invites) {
            if (this_invite.getGameInviteStatus() != null) {
                if (this_invite.getGameInviteStatus().equals(GameInviteStatus.ACCEPTED)) {
                    result.add(this_invite);
                }
            }
        }
        return result;
    }

    /**
     * Parses the stored string again on every call, so the result depends on what
     * DateUtils.parseOffsetDateTime returns for that string.
     */
    public Date getChanged() {
        return DateUtils.parseOffsetDateTime(this.changed);
    }

    public Date getCreated() {
        return DateUtils.parseOffsetDateTime(this.created);
    }

    public Integer getGame_id() {
        return game_id;
    }

    public Integer getId() {
        return id;
    }

    public PlannedGameInviteStrategy getInvite_strategy() {
        return invite_strategy;
    }

    public List<SimpleGameInvite> getInvites() {
        return invites;
    }

    public String getName() {
        return name;
    }

    public SimpleUser getOrganizer() {
        return organizer;
    }

    /**
     * Mirrors getAcceptedInvites, but keeps PENDING instead. Using the example above, only the
     * second invite is returned, and the null-status invite appears in neither list.
     */
    public List<SimpleGameInvite> getPendingInvites() {
        List<SimpleGameInvite> result = new ArrayList<>();
        for (SimpleGameInvite this_invite : this.invites) {
            if (this_invite.getGameInviteStatus() != null) {
                if (this_invite.getGameInviteStatus().equals(GameInviteStatus.PENDING)) {
                    result.add(this_invite);
                }
            }
        }
        return result;
    }

    public FullCourse getPlace() {
        return place;
    }

    public String getStatus() {
        return status;
    }

    public String getThread() {
        return thread;
    }

    /**
     * Like the other date getters, it parses the time string set by setTime on each call.
     */
    public Date getTime() {
        return DateUtils.parseOffsetDateTime(this.time);
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setGame_id(Integer game_id) {
        this.game_id = game_id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setInvite_strategy(PlannedGameInviteStrategy invite_strategy) {
        this.invite_strategy = invite_strategy;
    }

    public void setInvites(List<SimpleGameInvite> invites) {
        this.invites = invites;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizer(SimpleUser organizer) {
        this.organizer = organizer;
    }

    public void setPlace(FullCourse place) {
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
