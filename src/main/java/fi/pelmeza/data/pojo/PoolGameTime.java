/*
 * Pairs a pool size with a game time value. Unlike the other records here, it is not Serializable.
 */
package fi.pelmeza.data.pojo;

public class PoolGameTime 
{
	private Double gameTime;
	private Integer poolSize;
	
	public Double getGameTime()
	{
		return gameTime;
	}
	
	public Integer getPoolSize()
	{
		return poolSize;
	}
	
	public void setGameTime(Double gameTime)
	{
		this.gameTime = gameTime;
	}
	
	public void setPoolSize(Integer poolSize)
	{
		this.poolSize = poolSize;
	}	
}
