/*
 * Holds one player of an uploaded game: id, transfer id, group, dnf flag, throw and fairway
 * handicaps, and users as plain integer ids rather than the User objects that PlayerModel keeps.
 * It only stores and returns these values. Every field is a reference type, so anything left unset
 * reads null.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

public class UploadPlayerBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private Boolean dnf;

	private String group;

	private Float hcp_fairway;

	private Integer hcp_throws;

	private Integer id;

	private Integer transfer_id;

	private List<Integer> users;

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

	public Integer getTransfer_id() {
		return transfer_id;
	}

	public List<Integer> getUsers() {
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

	public void setTransfer_id(Integer transfer_id) {
		this.transfer_id = transfer_id;
	}

	public void setUsers(List<Integer> users) {
		this.users = users;
	}

}
