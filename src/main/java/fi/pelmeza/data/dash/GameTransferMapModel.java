/*
 * Pairs a player id with a transfer id, both primitive ints that read 0 when unset.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class GameTransferMapModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private int player_id;
    private int transfer_id;

    public int getPlayer_id() {
        return player_id;
    }

    public int getTransfer_id() {
        return transfer_id;
    }

    public void setPlayer_id(int player_id) {
        this.player_id = player_id;
    }

    public void setTransfer_id(int transfer_id) {
        this.transfer_id = transfer_id;
    }
}
