/*
 * Adapts a Firebase-shaped game plan to the GamePlanWrapper interface; its dates are strings and
 * its invites and users use their own item types. Dates are parsed on each call. The organizer and
 * place are rebuilt as new objects each time, with the place taking its coordinates from the lat
 * and lng given to the constructor. Invites are converted once and cached in the invites field.
 * The accepted and pending lists are filtered from that cache, and updateInvites replaces it.
 */
package fi.pelmeza.data;

import app.common.DateUtils;

import fi.pelmeza.data.firebase.FirebaseGamePlan;
import fi.pelmeza.data.firebase.GameInviteItem;
import fi.pelmeza.data.pojo.FullCourse;
import fi.pelmeza.data.pojo.GameInviteStatus;
import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;
import fi.pelmeza.data.pojo.SimpleGameInvite;
import fi.pelmeza.data.pojo.SimpleUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GamePlanFirebaseDataWrapper implements GamePlanWrapper {

    /**
     * Cache of converted invites; null until getInvites first runs or updateInvites sets it.
     */
    public List<SimpleGameInvite> invites;
    public FirebaseGamePlan gamePlan;
    /**
     * Caller-supplied coordinates copied into each place built by getPlace; the Firebase place
     * data is not read for coordinates.
     */
    public Float lat;
    public Float lng;

    public GamePlanFirebaseDataWrapper(FirebaseGamePlan game, Float lat, Float lng) {
        gamePlan = game;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public List<SimpleGameInvite> getAcceptedInvites() {
        // Returns a new list on each call holding only invites whose status is ACCEPTED; invites
        // with no status are skipped.
        List<SimpleGameInvite> rv = new ArrayList<>();

        List<SimpleGameInvite> source = getInvites();
        for (SimpleGameInvite i : source) {
            if (
                    i.getGameInviteStatus() != null &&
                            i.getGameInviteStatus().equals(GameInviteStatus.ACCEPTED)) {
                rv.add(i);
            }
        }
        return rv;
    }

    @Override
    public Date getChanged() {
        return gamePlan.getChanged()!=null ? DateUtils.parseOffsetDateTime(gamePlan.getChanged()) : null;
    }

    @Override
    public Date getCreated() {
        return gamePlan.getCreated()!=null ? DateUtils.parseOffsetDateTime(gamePlan.getCreated()) : null;
    }

    @Override
    public Integer getGameId() {
        return gamePlan.getGameId();
    }

    @Override
    public Integer getId() {
        return gamePlan.getId();
    }

    @Override
    public PlannedGameInviteStrategy getInviteStrategy() {
        // valueOf throws if the stored strategy string is null or names no constant.
        return PlannedGameInviteStrategy.valueOf(gamePlan.getInviteStrategy());
    }

    @Override
    public List<SimpleGameInvite> getInvites() {
        // After the first conversion, the same cached list is returned. Later changes to the
        // Firebase invites are not seen until updateInvites replaces it, and edits a caller makes
        // to the returned list show up in later calls.
        if (invites!=null) {
            return invites;
        } else {
            invites = new ArrayList<>();
            // The list order follows the iteration order of the invites map's values.
            for (GameInviteItem item : gamePlan.getInvites().values()) {
                SimpleGameInvite invite = new SimpleGameInvite();
                invite.setChanged(item.getChanged());
                invite.setCreated(item.getCreated());
                invite.setStatus(item.getStatus());

                SimpleUser user = new SimpleUser();
                user.setId(item.getInvitee().getId());
                user.setScreenname(item.getInvitee().getScreenname());
                user.setPic(item.getInvitee().getPic());
                user.setType(item.getInvitee().getUsertype());
                user.setFrame(item.getInvitee().getFrame());
                invite.setInvitee(user);

                invites.add(invite);
            }
            return invites;
        }
    }

    @Override
    public String getName() {
        return gamePlan.getName();
    }

    @Override
    public SimpleUser getOrganizer() {
        // A new SimpleUser is built on every call, so each caller gets its own object.
        SimpleUser user = new SimpleUser();
        user.setId(gamePlan.getOrganizer().getId());
        user.setScreenname(gamePlan.getOrganizer().getScreenname());
        user.setPic(gamePlan.getOrganizer().getPic());
        user.setFrame(gamePlan.getOrganizer().getFrame());
        user.setType(gamePlan.getOrganizer().getUsertype());
        return user;
    }

    @Override
    public List<SimpleGameInvite> getPendingInvites() {
        // Same filtering as getAcceptedInvites, but keeps only invites with PENDING status.
        List<SimpleGameInvite> rv = new ArrayList<>();

        List<SimpleGameInvite> source = getInvites();
        for (SimpleGameInvite i : source) {
            if (
                    i.getGameInviteStatus() != null &&
                            i.getGameInviteStatus().equals(GameInviteStatus.PENDING)) {
                rv.add(i);
            }
        }
        return rv;
    }

    @Override
    public FullCourse getPlace() {
        FullCourse place = null;
        // Without a place, the result is null. With one, lat and lng are taken from this wrapper
        // even when they are null.
        if (gamePlan.getPlace()!=null) {
            place = new FullCourse();
            place.setId(gamePlan.getPlace().getId());
            place.setCity(gamePlan.getPlace().getCity());
            place.setName(gamePlan.getPlace().getName());
            place.setLength(gamePlan.getPlace().getLength());
            place.setLat(lat);
            place.setLng(lng);
        }
        return place;
    }

    @Override
    public String getStatus() {
        return gamePlan.getStatus();
    }

    @Override
    public String getThread() {
        return gamePlan.getThread();
    }

    @Override
    public Date getTime() {
        return gamePlan.getTime()!=null ? DateUtils.parseOffsetDateTime(gamePlan.getTime()) : null;
    }

    @Override
    public void updateInvites(List<SimpleGameInvite> invites) {
        this.invites = invites;
    }
}
