/*
 * Holds record data for one layout: a count of completed games, a total game count, a single
 * record game and a list of per-season record games, all as RecordGameModel. It only stores and
 * returns these values. Note that the season accessors are named getSeasonRecords and
 * setSeasonRecords, while the field keeps the name season_records.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

/**
 * Pojo for retrieving layout records.
 */

public class LayoutRecordModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer complete_games;
	private RecordGameModel record_game;
	private List<RecordGameModel> season_records;
	private Integer total_games;

	public Integer getComplete_games() {
		return complete_games;
	}

	public RecordGameModel getRecord_game() {
		return record_game;
	}

	public List<RecordGameModel> getSeasonRecords() {
		return season_records;
	}

	public Integer getTotal_games() {
		return total_games;
	}

	public void setComplete_games(Integer complete_games) {
		this.complete_games = complete_games;
	}

	public void setRecord_game(RecordGameModel record_game) {
		this.record_game = record_game;
	}

	public void setSeasonRecords(List<RecordGameModel> season_records) {
		this.season_records = season_records;
	}

	public void setTotal_games(Integer total_games) {
		this.total_games = total_games;
	}

}
