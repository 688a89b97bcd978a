/*
 * Serializable holder for a game's id, whether a virtual map is available, and map items keyed by
 * an integer; all fields are filled through setters after construction.
 */
package fi.pelmeza.data;

import java.io.Serializable;
import java.util.Map;

public class FairwaysModel implements Serializable {

    /**
     * Null until setFairwayMapItems is called; the map and its VirtualMapItem values must also be
     * Serializable for this object to serialize.
     */
    private Map<Integer, VirtualMapItem> fairwayMapItems;

    private long gameId;
    private boolean virtualMapAvailable;

    public Map<Integer, VirtualMapItem> getFairwayMapItems() {
        return fairwayMapItems;
    }

    public long getGameId() {
        return gameId;
    }

    public boolean isVirtualMapAvailable() {
        return virtualMapAvailable;
    }

    public void setFairwayMapItems(Map<Integer, VirtualMapItem> fairwayMapItems) {
        this.fairwayMapItems = fairwayMapItems;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public void setVirtualMapAvailable(boolean virtualMapAvailable) {
        this.virtualMapAvailable = virtualMapAvailable;
    }
}
