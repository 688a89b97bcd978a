/*
 * Holds a finished game for upload: name, layout, start and end times, plan id, scores, players as
 * UploadPlayerBody entries, and the scoring, team throw order, stealth and rating settings. Values
 * are filled in one by one through setters, and only the score config setter checks its input.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.pojo.Score;

import java.util.List;

public class UploadGameBody {

	private String ended;
	/**
	 * This flag and stealth_mode are primitives, so both read false until they are set, unlike the
	 * reference fields, which start null.
	 */
	private boolean exclude_from_rating;
	private Integer layout_id;
	private String name;
	private Integer planId;
	private List<UploadPlayerBody> players;
	private String score_config;
	private List<Score> scores;
	private String started;
	private boolean stealth_mode; //default is "false"
	private String team_throw_order_config;

	public String getEnded() {
		return ended;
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

	public List<UploadPlayerBody> getPlayers() {
		return players;
	}

	public String getScore_config() {
		return score_config;
	}

	public List<Score> getScores() {
		return scores;
	}

	public String getStarted() {
		return started;
	}

	public String getTeam_throw_order_config() {
		return team_throw_order_config;
	}

	public boolean isExclude_from_rating() {
		return exclude_from_rating;
	}

	public boolean isStealth_mode() {
		return stealth_mode;
	}

	public void setEnded(String ended) {
		this.ended = ended;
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

	public void setPlayers(List<UploadPlayerBody> players) {
		this.players = players;
	}

	public void setScore_config(String score_config) {
		// Enum.valueOf throws IllegalArgumentException for a name that is not an exact ScoreConfig
		// constant and NullPointerException for null, so only valid names are stored.
		// setTeam_throw_order_config, by contrast, stores its value unchecked.
		this.score_config = ScoreConfig.valueOf(score_config).name();
	}

	public void setScores(List<Score> scores) {
		this.scores = scores;
	}

	public void setStarted(String started) {
		this.started = started;
	}

	public void setStealth_mode(boolean stealth_mode) {
		this.stealth_mode = stealth_mode;
	}

	public void setTeam_throw_order_config(String team_throw_order_config) {
		this.team_throw_order_config = team_throw_order_config;
	}

}
