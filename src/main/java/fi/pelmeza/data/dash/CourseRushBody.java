/*
 * Serializable body holding game and layout ids, a rush flag and a reporting date string; the
 * fields are package-private and also reachable through accessors.
 */
package fi.pelmeza.data.dash;

import app.common.DateUtils;

import java.io.Serializable;
import java.util.Date;

public class CourseRushBody implements Serializable {

	public CourseRushBody(Integer game_id, Integer layout_id, Date date, boolean rush) {

		this.game_id = game_id;
		this.layout_id = layout_id;
		// The Date is turned into an ISO UTC string once, at construction, so later changes to
		// that Date object do not reach this body.
		reporting_date = DateUtils.formatIsoUtc(date);
		this.rush = rush;

	}
	private static final long serialVersionUID = 1L;
	Integer game_id;
	Integer layout_id;
	String reporting_date;
	boolean rush;

	public Integer getGame_id() {
		return game_id;
	}

	public Integer getLayout_id() {
		return layout_id;
	}

	public String getReporting_date() {
		return reporting_date;
	}

	public boolean isRush() {
		return rush;
	}

	public void setGame_id(Integer game_id) {
		this.game_id = game_id;
	}

	public void setLayout_id(Integer layout_id) {
		this.layout_id = layout_id;
	}

	public void setReporting_date(String reporting_date) {
		this.reporting_date = reporting_date;
	}

	public void setRush(boolean rush) {
		this.rush = rush;
	}
}
