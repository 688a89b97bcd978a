/*
 * Holds a game time figure as a Double and a list of PoolGameTime entries. Unlike most beans here
 * it is not Serializable, and both fields start null.
 */
package fi.pelmeza.data.pojo;

import java.util.List;

public class GameTimeStatistics {
	private Double gameTime;
	private List<PoolGameTime> poolGameTimes;

	public GameTimeStatistics() {
	}

	public Double getGameTime() {
		return gameTime;
	}

	public List<PoolGameTime> getPoolGameTimes() {
		return poolGameTimes;
	}

	public void setGameTime(Double gameTime) {
		this.gameTime = gameTime;
	}

	public void setPoolGameTimes(List<PoolGameTime> poolGameTimes) {
		this.poolGameTimes = poolGameTimes;
	}
}
