/*
 * Implements SeasonStatistic from stored totals of games, fairways and throws plus per-course game
 * counts, deriving only the average throws per fairway.
 */
package fi.pelmeza.data.pojo;

import java.util.List;

public class TotalStatistics implements SeasonStatistic {

    private static final long serialVersionUID = 1L;

    private List<CourseGameCount> courseGameCounts;

    private int games;
    private int totalFairways;
    private int totalThrows;

    /**
     * Casts before dividing so the result keeps its fraction: 55 throws over 18 fairways gives
     * about 3.06, not 3. With zero or fewer fairways it returns null instead of dividing.
     */
    @Override
    public Double getAvgThrowsForFairway() {
        return (getTotalFairways() > 0) ? (double) getTotalThrows() / getTotalFairways(): null;
    }

    @Override
    public List<CourseGameCount> getCourseGameCounts() {
        return courseGameCounts;
    }

    @Override
    public int getGames() {
        return games;
    }

    @Override
    public int getTotalFairways() {
        return totalFairways;
    }

    @Override
    public int getTotalThrows() {
        return totalThrows;
    }

    public void setCourseGameCounts(List<CourseGameCount> courseGameCounts) {
        this.courseGameCounts = courseGameCounts;
    }

    public void setGames(int games) {
        this.games = games;
    }

    public void setTotalFairways(int totalFairways) {
        this.totalFairways = totalFairways;
    }

    public void setTotalThrows(int totalThrows) {
        this.totalThrows = totalThrows;
    }
}
