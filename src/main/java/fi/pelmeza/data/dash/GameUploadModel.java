/*
 * Holds one game together with its list of transfer map entries as a single upload payload; both
 * fields are only set and read through plain accessors, with no checks on either value.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;
import java.util.List;

/**
 * Pojo for uploading a game.
 */

public class GameUploadModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private GameModel game;

	private List<GameTransferMapModel> transfer_map;

	public GameModel getGame() {
		return game;
	}

	public List<GameTransferMapModel> getTransfer_map() {
		return transfer_map;
	}

	public void setGame(GameModel game) {
		this.game = game;
	}

	public void setTransfer_map(List<GameTransferMapModel> transfer_map) {
		this.transfer_map = transfer_map;
	}

}
