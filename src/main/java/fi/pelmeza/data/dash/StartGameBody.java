/*
 * Builds the request body for starting a new game from local player data. The constructor
 * normalises its arguments. A missing stealth flag becomes false, the score and team throw order
 * names are checked against the ScoreConfig and ScrambleConfig enums, and each PlayerBox is turned
 * into a StartGamePlayerBody. After construction, the fields are reached only through plain
 * accessors, which do not repeat those checks.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScrambleConfig;
import fi.pelmeza.data.objectbox.PlayerBox;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Pojo for starting a new game.
 */

public class StartGameBody implements Serializable {

	private String name;

	private Integer layout_id;

	private String started;

	private Boolean stealth_mode; //default is "false"
	private Boolean exclude_from_rating;

	private String score_config;

	private String team_throw_order_config;

	private Integer planId;

	private List<StartGamePlayerBody> players;

	public StartGameBody(String name,
	                     Integer layout_id,
	                     String started,
	                     String score_config,
	                     String team_throw_order_config,
	                     Integer planId,
	                     List<PlayerBox> players,
	                     Boolean stealth_mode,
	                     Boolean exclude_from_rating) {
		this.name = name;
		this.layout_id = layout_id;
		this.started = started;

		// A null argument is stored as false, so the field is non-null right after construction;
		// setStealth_mode can still set it back to null.
		this.stealth_mode = stealth_mode != null ? stealth_mode : false;

		if(exclude_from_rating != null) {
			this.exclude_from_rating = !exclude_from_rating;
		}

		// valueOf throws IllegalArgumentException for a name that is not an exact constant, so an
		// unknown config fails here and is never stored. A valid name comes back unchanged through
		// name(). With no config given, the string THROWS is used.
		if(score_config != null) {
			this.score_config = ScoreConfig.valueOf(score_config).name();
		}
		else {
			this.score_config = "THROWS";
		}

		// This is checked the same way but has no default: a null argument leaves the field null.
		if(team_throw_order_config != null) {
			this.team_throw_order_config = ScrambleConfig.valueOf(team_throw_order_config).name();
		}

		this.planId = planId;

		List<StartGamePlayerBody> playerBodies = new ArrayList<>();

		// The players list must be non-null. Each PlayerBox yields one StartGamePlayerBody with a
		// null group and that box's handicaps and users, in the same order, so two boxes give two
		// player bodies.
		for(PlayerBox player : players) {
			playerBodies.add(new StartGamePlayerBody(null, player.getHcpThrows(), player.getHcpFairway(), player.getUsers()));
		}
		this.players = playerBodies;
	}

	public Integer getLayout_id() {
		return layout_id;
	}

	public String getName() {
		return name;
	}

	public Integer getPlanId() {
		return planId;
	}

	public List<StartGamePlayerBody> getPlayers() {
		return players;
	}

	public String getScore_config() {
		return score_config;
	}

	public String getStarted() {
		return started;
	}

	public Boolean getStealth_mode() {
		return stealth_mode;
	}

	public String getTeam_throw_order_config() {
		return team_throw_order_config;
	}

	public boolean isExclude_from_rating() {
		return exclude_from_rating;
	}

	public void setExclude_from_rating(boolean exclude_from_rating) {
		this.exclude_from_rating = exclude_from_rating;
	}

	public void setLayout_id(Integer layout_id) {
		this.layout_id = layout_id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlanId(Integer planId) {
		this.planId = planId;
	}

	public void setPlayers(List<StartGamePlayerBody> players) {
		this.players = players;
	}

	public void setScore_config(String score_config) {
		this.score_config = score_config;
	}

	public void setStarted(String started) {
		this.started = started;
	}

	public void setStealth_mode(Boolean stealth_mode) {
		this.stealth_mode = stealth_mode;
	}

	public void setTeam_throw_order_config(String team_throw_order_config) {
		this.team_throw_order_config = team_throw_order_config;
	}

}
