/*
 * Request body for creating a planned game: a time string, layout id, name, the invite strategy
 * stored as its enum name, and an array of invitee ids, converted to and from JSON with Gson. The
 * JSON constructor parses a temporary instance and copies its fields through the getters.
 */
package fi.pelmeza.data.dash;

import com.google.gson.Gson;

import fi.pelmeza.data.pojo.PlannedGameInviteStrategy;

public class AddGamePlanBody {

	public AddGamePlanBody(String time, Integer layout_id, String name, PlannedGameInviteStrategy invitation, int[] invitees) {

		this.name = name;
		this.layout_id = layout_id;
		this.time = time;
		// The strategy enum is stored by name(), so invitation must not be null; time is kept
		// exactly as given, with no formatting.
		this.invite_strategy = invitation.name();
		this.invitees = invitees;

	}

	/**
	 * The invitees array reference is shared with the parsed temporary instance, not copied.
	 */
	public AddGamePlanBody(String json) {

		AddGamePlanBody body = deserializeFromJson(json);
		name = body.getName();
		layout_id = body.getLayout_id();
		time = body.getTime();
		invite_strategy = body.getInvite_strategy();
		invitees = body.getInvitees();

	}

	public String getInvite_strategy() {
		return invite_strategy;
	}

	public int[] getInvitees() {
		return invitees;
	}

	public Integer getLayout_id() {
		return layout_id;
	}

	public String getName() {
		return name;
	}

	public String getTime() {
		return time;
	}

	public AddGamePlanBody deserializeFromJson(String json) {
		return new Gson().fromJson(json, AddGamePlanBody.class);
	}

	public String serializeToJson() {
		return new Gson().toJson(this, AddGamePlanBody.class);
	}

	public void setInvite_strategy(String invite_strategy) {
		this.invite_strategy = invite_strategy;
	}

	public void setInvitees(int[] invitees) {
		this.invitees = invitees;
	}

	public void setLayout_id(Integer layout_id) {
		this.layout_id = layout_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(String time) {
		this.time = time;
	}

	private String invite_strategy;
	private int[] invitees;
	private Integer layout_id;
	private String name;
	private String time;
}
