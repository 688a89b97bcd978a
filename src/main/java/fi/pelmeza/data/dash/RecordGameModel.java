/*
 * Stores a record game's id, season and throw count, and formats that count for display either as
 * a plain total or relative to par.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

/**
 * Pojo for retrieving a record game.
 */

public class RecordGameModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer game_id;

	private Integer season;

	private Integer throw_amount;

	/**
	 * With no throw count the result is "-". In menu mode it is the difference from par, with a
	 * plus sign only when positive: 52 throws at par 54 gives "-2", 57 gives "+3" and 54 gives
	 * "0". Otherwise it is the plain count, such as "52".
	 */
	public Object getFormattedTotalScore(boolean menuMode, Integer par) {
		if(getThrow_amount() != null) {
			return menuMode
					? ""
					+ ((getThrow_amount() - par > 0)
					? "+"
					: "")
					+ (getThrow_amount() - par)
					: ""
					+ getThrow_amount();
		}
		else {
			return "-";
		}
	}

	public Integer getGame_id() {
		return game_id;
	}

	public Integer getSeason() {
		return season;
	}

	public Integer getThrow_amount() {
		return throw_amount;
	}

	public void setGame_id(Integer game_id) {
		this.game_id = game_id;
	}

	public void setSeason(Integer season) {
		this.season = season;
	}

	public void setThrow_amount(Integer throw_amount) {
		this.throw_amount = throw_amount;
	}

}
