/*
 * Read-only view of one season's figures: games, fairways, throws, average throws per fairway and
 * game counts per course.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.List;

public interface SeasonStatistic extends Serializable 
{
	Double getAvgThrowsForFairway();
	List<CourseGameCount> getCourseGameCounts();
	int getGames();
	int getTotalFairways();
	int getTotalThrows();
}
