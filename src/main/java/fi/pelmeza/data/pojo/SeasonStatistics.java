/*
 * Serializable container pairing overall statistics with a list of per-year statistics, set and
 * read through plain accessors.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;
import java.util.List;

public class SeasonStatistics implements Serializable
{
	private static final long serialVersionUID = 1L;
	private TotalStatistics totalStatistic;
	private List<YearStatistic> yearStatistics;
	
	public TotalStatistics getTotalStatistic()
	{
		return totalStatistic;
	}
	
	public List<YearStatistic> getYearStatistics()
	{
		return yearStatistics;
	}
	
	public void setTotalStatistic(TotalStatistics totalStatistic)
	{
		this.totalStatistic = totalStatistic;
	}
	
	public void setYearStatistics(List<YearStatistic> yearStatistics)
	{
		this.yearStatistics = yearStatistics;
	}	
}
