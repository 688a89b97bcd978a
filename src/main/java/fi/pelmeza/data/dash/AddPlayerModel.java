/*
 * Serializable holder for a player entry: an id, a group, a list of Users, a dnf flag, hcp_fairway
 * as a Float and hcp_throws as an Integer. Fields are public and mirrored by plain getters and
 * setters with no logic of their own.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.pojo.User;

import java.io.Serializable;
import java.util.List;

public class AddPlayerModel implements Serializable {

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

	public boolean isDnf() {
		return dnf;
	}

	public void setDnf(boolean dnf) {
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

	/**
	 * dnf is a primitive and defaults to false, while the boxed fields and the list default to
	 * null.
	 */
	public boolean dnf;
	public Float hcp_fairway;
	public Integer hcp_throws;
	public Integer id;
	public String group;
	public List<User> users;

}
