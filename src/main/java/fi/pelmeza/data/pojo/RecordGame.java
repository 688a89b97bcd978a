/*
 * Serializable bundle of one recorded game with its course, the user and a season number, all set
 * and read through plain accessors.
 */
package fi.pelmeza.data.pojo;

import java.io.Serializable;

public class RecordGame implements Serializable
{
	private static final long serialVersionUID = 1L;
	private SimpleCourse course;
	private FullGame game;
	private Integer season;
	private SimpleUser user;

	public SimpleCourse getCourse()
	{
		return course;
	}

	public FullGame getGame()
	{
		return game;
	}

	public Integer getSeason()
	{
		return season;
	}

	public SimpleUser getUser()
	{
		return user;
	}

	public void setCourse(SimpleCourse course)
	{
		this.course = course;
	}

	public void setGame(FullGame game)
	{
		this.game = game;
	}

	public void setSeason(Integer season)
	{
		this.season = season;
	}

	public void setUser(SimpleUser user)
	{
		this.user = user;
	}
}
