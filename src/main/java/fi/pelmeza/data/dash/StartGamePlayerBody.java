/*
 * Describes one player for a new-game request. It holds a group, throw and fairway handicaps, and
 * the player's users reduced to their ids, which the constructor extracts from a list of UserBox
 * entries.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.objectbox.UserBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pojo for a player when starting a new game.
 */

public class StartGamePlayerBody  implements Serializable {

	private static final long serialVersionUID = 1L;

	private String group;

	private Integer hcp_throws;

	private Float hcp_fairway;

	private List<Integer> users;

	public StartGamePlayerBody(String group,
	                           Integer hcp_throws,
	                           Float fairway,
	                           List<UserBox> users) {
		this.group = group;
		this.hcp_throws = hcp_throws;
		this.hcp_fairway = fairway;

		// Only each UserBox's GId is kept, in list order, so three boxes yield three ids. The
		// users argument must be non-null, and an empty list gives an empty id list. setUsers
		// later replaces the ids directly.
		List<Integer> userIds = new ArrayList<>();

		for(UserBox user : users) {
			userIds.add(user.getGId());
		}

		this.users = userIds;
	}

	public String getGroup() {
		return group;
	}

	public Float getHcp_fairway() {
		return hcp_fairway;
	}

	public Integer getHcp_throws() {
		return hcp_throws;
	}

	public List<Integer> getUsers() {
		return users;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public void setHcp_fairway(Float hcp_fairway) {
		this.hcp_fairway = hcp_fairway;
	}

	public void setHcp_throws(Integer hcp_throws) {
		this.hcp_throws = hcp_throws;
	}

	public void setUsers(List<Integer> users) {
		this.users = users;
	}

}
