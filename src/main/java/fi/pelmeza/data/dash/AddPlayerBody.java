/*
 * Request body adding one StartGamePlayerBody to the game identified by game_id, converted to and
 * from JSON with Gson; player has no getter and is read through its public field.
 */
package fi.pelmeza.data.dash;

import com.google.gson.Gson;

import java.io.Serializable;

public class AddPlayerBody implements Serializable {

	public AddPlayerBody(StartGamePlayerBody player, Integer game_id) {

		this.player = player;
		this.game_id = game_id;

	}
	/**
	 * Copies the player reference and game id from a Gson-parsed temporary instance.
	 */
	public AddPlayerBody(String json) {

		AddPlayerBody body = deserializeFromJson(json);
		player = body.player;
		game_id = body.getGame_id();

	}
	private static final long serialVersionUID = 1L;
	public StartGamePlayerBody player;

	public Integer getGame_id() {
		return game_id;
	}

	public AddPlayerBody deserializeFromJson(String json) {
		return new Gson().fromJson(json, AddPlayerBody.class);
	}

	public String serializeToJson() {
		return new Gson().toJson(this, AddPlayerBody.class);
	}

	public void setGame_id(Integer game_id) {
		this.game_id = game_id;
	}

	public Integer game_id;

}
