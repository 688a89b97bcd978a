/*
 * Holds one player's figures for a course: counts of all games and of complete games, an average
 * score, the record game and the fairways played perfectly, each stored as a Score.
 */
package fi.pelmeza.data.pojo;

import java.util.List;

public class CoursePersonalStatistics {

	private Integer numberOfGames;
	/**
	 * Kept apart from numberOfGames, so complete games can be counted separately from all games.
	 */
	private Integer numberOfCompleteGames;
	private Integer avarageScore;
	private FullGame recordGame;
	private List<Score> perfectFairways;

	public Integer getAvarageScore() {
		return avarageScore;
	}

	public Integer getNumberOfCompleteGames() {
		return numberOfCompleteGames;
	}

	public Integer getNumberOfGames() {
		return numberOfGames;
	}

	public List<Score> getPerfectFairways() {
		return perfectFairways;
	}

	public FullGame getRecordGame() {
		return recordGame;
	}

	public void setAvarageScore(Integer avarageScore) {
		this.avarageScore = avarageScore;
	}

	public void setNumberOfCompleteGames(Integer numberOfCompleteGames) {
		this.numberOfCompleteGames = numberOfCompleteGames;
	}

	public void setNumberOfGames(Integer numberOfGames) {
		this.numberOfGames = numberOfGames;
	}

	public void setPerfectFairways(List<Score> perfectFairways) {
		this.perfectFairways = perfectFairways;
	}

	public void setRecordGame(FullGame recordGame) {
		this.recordGame = recordGame;
	}

	@Override
	public String toString() {
		// Prints recordGame and each perfectFairways entry through their own toString.
		return "CoursePersonalStatistics [numberOfGames=" + numberOfGames + ", avarageScore=" + avarageScore
				+ ", recordGame=" + recordGame + ", perfectFairways=" + perfectFairways + ", numberOfCompleteGames="
				+ numberOfCompleteGames + "]";
	}

}
