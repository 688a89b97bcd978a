/*
 * Serializable bean for a planned game: organizer, place as a FullCourse, time, status and thread
 * strings, an invite strategy, the list of SimpleGameInvite and a FullGame. Besides plain
 * accessors it derives filtered views of the invites. getAcceptedInvites and getPendingInvites
 * build a fresh list on every call, so they reflect the current invites and can be changed without
 * touching the stored list. setInvites must be called with a non-null list before either filter is
 * used.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GamePlan implements Serializable {
	private Date changed;
	private Date created;
	private FullGame game;
	private Integer id;
	private PlannedGameInviteStrategy inviteStrategy;
	private List<SimpleGameInvite> invites;
	private String name;
	private SimpleUser organizer;
	private FullCourse place;
	private String status;
	private String thread;
	private Date time;

	public GamePlan() {
	}

	public List<SimpleGameInvite> getAcceptedInvites() {
		// Keeps the invites whose status is ACCEPTED, in their original order. An invite with a
		// null status is skipped rather than compared, so it never appears in either filtered
		// list. For statuses ACCEPTED, null and DECLINED, the result holds only the first invite.
		// A null invites list throws NullPointerException in the loop.
		List<SimpleGameInvite> inviitesFiltered = new ArrayList<SimpleGameInvite>();

		for (SimpleGameInvite inv : invites) {
			if (inv.getGameInviteStatus() == null)
				continue;

			if (inv.getGameInviteStatus().equals(GameInviteStatus.ACCEPTED)) {
				inviitesFiltered.add(inv);
			}
		}

		return inviitesFiltered;
	}

	public Date getChanged() {
		return changed;
	}

	public Date getCreated() {
		return created;
	}

	public FullGame getGame() {
		return game;
	}

	public Integer getId() {
		return id;
	}

	public PlannedGameInviteStrategy getInviteStrategy() {
		return inviteStrategy;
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

	public List<SimpleGameInvite> getPendingInvites() {
		// Walks the list the same way as getAcceptedInvites but matches PENDING, so DECLINED
		// invites are returned by neither method.
		List<SimpleGameInvite> inviitesFiltered = new ArrayList<SimpleGameInvite>();

		for (SimpleGameInvite inv : invites) {
			if (inv.getGameInviteStatus() == null)
				continue;

			if (inv.getGameInviteStatus().equals(GameInviteStatus.PENDING)) {
				inviitesFiltered.add(inv);
			}
		}
		return inviitesFiltered;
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

	public Date getTime() {
		return time;
	}

	public void setChanged(Date changed) {
		this.changed = changed;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setGame(FullGame game) {
		this.game = game;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setInviteStrategy(PlannedGameInviteStrategy inviteStrategy) {
		this.inviteStrategy = inviteStrategy;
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

	public void setTime(Date time) {
		this.time = time;
	}

	private static final long serialVersionUID = 1L;
}
