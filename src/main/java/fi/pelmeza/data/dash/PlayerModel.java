/*
 * Describes one player in a game: a dnf flag, a group, throw and fairway handicaps, an id and the
 * list of users behind the player. Besides plain accessors, it can check whether a given user id
 * is among those users.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.pojo.User;

import java.io.Serializable;
import java.util.List;

/**
 * Pojo for retrieving a single player.
 */

public class PlayerModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean dnf;
	private String group;
	private Float hcp_fairway;
	private Integer hcp_throws;
	private Integer id;
	private List<User> users;

	/**
	 * Walks the users in order and compares each id with Integer.equals, so boxed values match by
	 * value. An empty list returns false, and the list must be set beforehand or the loop throws
	 * NullPointerException.
	 */
	public boolean containsUserWithGId(Integer gId) {
		for(User user : users) {
			if(user.getId().equals(gId)) {
				return true;
			}
		}
		return false;
	}

	public Boolean getDnf() {
		return dnf;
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

	public Integer getId() {
		return id;
	}

	public List<User> getUsers() {
		return users;
	}

	public void setDnf(Boolean dnf) {
		this.dnf = dnf;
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

	public void setId(Integer id) {
		this.id = id;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}

}
