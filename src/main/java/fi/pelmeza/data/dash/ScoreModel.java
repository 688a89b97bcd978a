/*
 * Holds one score entry: the player and fairway it belongs to, the throw count, an increment, a
 * penalty flag, a list of putts as strings and a changed value kept as text. It only stores and
 * returns these values, with no checks or conversions.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

/**
 * Pojo for retrieving scores.
 */

public class ScoreModel implements Serializable {

	private String changed;

	private Integer fairway_id;

	private Integer increment;

	/**
	 * This is a primitive, so it reads false until it is set, while every other field starts out
	 * null.
	 */
	private boolean penalty;

	private Integer player_id;

	private List<String> putts;

	private Integer throw_amount;

	public String getChanged() {
		return changed;
	}

	public Integer getFairway_id() {
		return fairway_id;
	}

	public Integer getIncrement() {
		return increment;
	}

	public Integer getPlayer_id() {
		return player_id;
	}

	public List<String> getPutts() {
		return putts;
	}

	public Integer getThrow_amount() {
		return throw_amount;
	}

	public boolean isPenalty() {
		return penalty;
	}

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public void setFairway_id(Integer fairway_id) {
		this.fairway_id = fairway_id;
	}

	public void setIncrement(Integer increment) {
		this.increment = increment;
	}

	public void setPenalty(boolean penalty) {
		this.penalty = penalty;
	}

	public void setPlayer_id(Integer player_id) {
		this.player_id = player_id;
	}

	public void setPutts(List<String> putts) {
		this.putts = putts;
	}

	public void setThrow_amount(Integer throw_amount) {
		this.throw_amount = throw_amount;
	}

}
