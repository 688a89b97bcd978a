/*
 * Holds a course's overall record game, its per-season record games, and the counts of all games
 * and of complete games.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.List;

public class CourseRecords implements Serializable {

	private static final long serialVersionUID = 1L;

	private RecordGame record;
	/**
	 * A list, so there can be several season records beside the single overall record.
	 */
	private List<RecordGame> seasonRecords;
	private Integer numberOfGames;
	private Integer numberOfCompleteGames;

	public Integer getNumberOfCompleteGames() {
		return numberOfCompleteGames;
	}

	public Integer getNumberOfGames() {
		return numberOfGames;
	}

	public RecordGame getRecord() {
		return record;
	}

	public List<RecordGame> getSeasonRecords() {
		return seasonRecords;
	}

	public void setNumberOfCompleteGames(Integer numberOfCompleteGames) {
		this.numberOfCompleteGames = numberOfCompleteGames;
	}

	public void setNumberOfGames(Integer numberOfGames) {
		this.numberOfGames = numberOfGames;
	}

	public void setRecord(RecordGame record) {
		this.record = record;
	}

	public void setSeasonRecords(List<RecordGame> seasonRecords) {
		this.seasonRecords = seasonRecords;
	}

}
