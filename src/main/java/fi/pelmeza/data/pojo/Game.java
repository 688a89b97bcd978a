/*
 * Abstract serializable base for a game: id, name, start and end dates, players, and two raw
 * strings for fairway playing order and score configuration. FullGame builds on it. The upload
 * state appears twice, once as the GameGStatus enum and once as plain string constants with the
 * same texts, so either form maps to the other by text.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public abstract class Game implements Serializable {
	public static enum GameGStatus {
		/**
		 * Each constant's rawString equals its own name, so getRawString() and name() return the
		 * same text, and the string constants below match them.
		 */
		NEW("NEW"), UPLOADING("UPLOADING"), UPTODATE("UPTODATE"), DELETE("DELETE"), DELETING("DELETING");

		private final String rawString;

		GameGStatus(String rawString) {
			this.rawString = rawString;
		}

		public String getRawString() {
			return rawString;
		}
	};

	public static final String DELETE = "DELETE";
	public static final String DELETING = "DELETING";
	public static final String NEW = "NEW";
	public static final String UPLOADING = "UPLOADING";
	public static final String UPTODATE = "UPTODATE";
	private Date ended;
	/**
	 * Public and also reachable through its getter and setter, like score_config; its text is not
	 * parsed anywhere in this class.
	 */
	public String fairway_playing_order;

	private Integer id;
	private String name;
	private List<Player> players;
	public String score_config;
	private Date started;

	public Game() {
	}

	public Date getEnded() {
		return ended;
	}

	public String getFairway_playing_order() {
		return fairway_playing_order;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Player> getPlayers() {
		return players;
	}

	public String getScore_config() {
		return score_config;
	}

	public Date getStarted() {
		return started;
	}

	public void setEnded(Date ended) {
		this.ended = ended;
	}

	public void setFairway_playing_order(String fairway_playing_order) {
		this.fairway_playing_order = fairway_playing_order;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPlayers(List<Player> players) {
		this.players = players;
	}

	public void setScore_config(String score_config) {
		this.score_config = score_config;
	}

	public void setStarted(Date started) {
		this.started = started;
	}

	private static final long serialVersionUID = 1L;
}
