/*
 * Extends Image with the ids of the game, fairway and player an image belongs to; all three are
 * boxed and stay null until set.
 */
package fi.pelmeza.data.pojo;

public class GameImage extends Image {
	private Integer fairwayId;

	public Integer getFairwayId() {
		return fairwayId;
	}

	public Integer getGameId() {
		return gameId;
	}

	public Integer getPlayerId() {
		return playerId;
	}

	public void setFairwayId(Integer fairwayId) {
		this.fairwayId = fairwayId;
	}

	public void setGameId(Integer gameId) {
		this.gameId = gameId;
	}

	public void setPlayerId(Integer playerId) {
		this.playerId = playerId;
	}

	private Integer gameId;
	private Integer playerId;
}
