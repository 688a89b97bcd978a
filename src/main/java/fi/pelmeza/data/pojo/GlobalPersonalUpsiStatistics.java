/*
 * Serializable bean of a user's totals across games: counts by score result, games, fairways,
 * throws, unique courses and countries, time played, and the list of UniqueCourseItems. It only
 * stores the values handed to its setters. It computes nothing and checks no relation between the
 * fields, so totalFairways need not equal the sum of the per-result counts.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.List;

public class GlobalPersonalUpsiStatistics implements Serializable {
	/**
	 * All counts are boxed Integer, so null means the value was not supplied and is not the same
	 * as zero; callers that unbox must check for null first.
	 */
	private Integer birdies, bogies, coursesInUniqueCountries, eagles, eaglesNotHin1, gamesPlayed, holeInOnes, pars;
	/**
	 * Long rather than Integer, leaving room for totals beyond Integer.MAX_VALUE seconds, which is
	 * about 68 years.
	 */
	private Long secondsSpentPlaying;
	private Integer totalFairways;
	private Integer totalThrows;
	/**
	 * Held apart from uniqueCourses, and nothing ties that count to the size of this list.
	 */
	private List<UniqueCourseItems> uniqueCourseItems;
	private Integer uniqueCourses;

	public GlobalPersonalUpsiStatistics() {
	}

	public Integer getBirdies() {
		return birdies;
	}

	public Integer getBogies() {
		return bogies;
	}

	public Integer getCoursesInUniqueCountries() {
		return coursesInUniqueCountries;
	}

	public Integer getEagles() {
		return eagles;
	}

	public Integer getEaglesNotHin1() {
		return eaglesNotHin1;
	}

	public Integer getGamesPlayed() {
		return gamesPlayed;
	}

	public Integer getHoleInOnes() {
		return holeInOnes;
	}

	public Integer getPars() {
		return pars;
	}

	public Long getSecondsSpentPlaying() {
		return secondsSpentPlaying;
	}

	public Integer getTotalFairways() {
		return totalFairways;
	}

	public Integer getTotalThrows() {
		return totalThrows;
	}

	public List<UniqueCourseItems> getUniqueCourseItems() {
		return uniqueCourseItems;
	}

	public Integer getUniqueCourses() {
		return uniqueCourses;
	}

	public void setBirdies(Integer birdies) {
		this.birdies = birdies;
	}

	public void setBogies(Integer bogies) {
		this.bogies = bogies;
	}

	public void setCoursesInUniqueCountries(Integer coursesInUniqueCountries) {
		this.coursesInUniqueCountries = coursesInUniqueCountries;
	}

	public void setEagles(Integer eagles) {
		this.eagles = eagles;
	}

	public void setEaglesNotHin1(Integer eaglesNotHin1) {
		this.eaglesNotHin1 = eaglesNotHin1;
	}

	public void setGamesPlayed(Integer gamesPlayed) {
		this.gamesPlayed = gamesPlayed;
	}

	public void setHoleInOnes(Integer holeInOnes) {
		this.holeInOnes = holeInOnes;
	}

	public void setPars(Integer pars) {
		this.pars = pars;
	}

	public void setSecondsSpentPlaying(Long secondsSpentPlaying) {
		this.secondsSpentPlaying = secondsSpentPlaying;
	}

	public void setTotalFairways(Integer totalFairways) {
		this.totalFairways = totalFairways;
	}

	public void setTotalThrows(Integer totalThrows) {
		this.totalThrows = totalThrows;
	}

	public void setUniqueCourseItems(List<UniqueCourseItems> uniqueCourseItems) {
		this.uniqueCourseItems = uniqueCourseItems;
	}

	public void setUniqueCourses(Integer uniqueCourses) {
		this.uniqueCourses = uniqueCourses;
	}

	private static final long serialVersionUID = 1L;
}
