/*
 * Holds aggregate figures for one course: its id, name and total par, how many players and games
 * it has seen, an average score and an average game time. All of them are boxed or object types
 * that stay null until set.
 */
package fi.pelmeza.data.pojo;

public class CourseGenericStatistics {

	private Integer courseId;
	private String courseName;
	private Integer totalPar;
	
	private Integer numberOfPlayers;
	private Integer numberOfGames;
	/**
	 * An Integer, so the average score is a whole number. The misspelled "avarage" names are part
	 * of the getter and setter names and must stay as they are.
	 */
	private Integer avarageScore;
	/**
	 * The average game time is held as a GameTimeStatistics object rather than a number.
	 */
	private GameTimeStatistics avarageGameTime;
	
	public GameTimeStatistics getAvarageGameTime() {
		return avarageGameTime;
	}

	public Integer getAvarageScore() {
		return avarageScore;
	}

	public Integer getCourseId() {
		return courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public Integer getNumberOfGames() {
		return numberOfGames;
	}

	public Integer getNumberOfPlayers() {
		return numberOfPlayers;
	}

	public Integer getTotalPar() {
		return totalPar;
	}

	public void setAvarageGameTime(GameTimeStatistics avarageGameTime) {
		this.avarageGameTime = avarageGameTime;
	}

	public void setAvarageScore(Integer avarageScore) {
		this.avarageScore = avarageScore;
	}

	public void setCourseId(Integer courseId) {
		this.courseId = courseId;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public void setNumberOfGames(Integer numberOfGames) {
		this.numberOfGames = numberOfGames;
	}

	public void setNumberOfPlayers(Integer numberOfPlayers) {
		this.numberOfPlayers = numberOfPlayers;
	}

	public void setTotalPar(Integer totalPar) {
		this.totalPar = totalPar;
	}

	@Override
	public String toString() {
		// Prints the statistics first and the course id and name last, in a different order from
		// the fields.
		return "CourseGenericStatistics [totalPar=" + totalPar + ", numberOfPlayers=" + numberOfPlayers
				+ ", numberOfGames=" + numberOfGames + ", avarageScore=" + avarageScore + ", avarageGameTime="
				+ avarageGameTime + ", courseId=" + courseId + ", courseName=" + courseName + "]";
	}

}
