/*
 * Records one score entry linking a player id and a fairway id to a throw count and an increment,
 * with a changed timestamp kept as text.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;

public class ScoreItem implements Serializable {

    /**
     * All numeric fields are boxed Integers, so any of them may be null when absent. Code reading
     * throwAmount or increment as int must check first.
     */
    public Integer playerId;
    public Integer fairwayId;
    public Integer increment;
    public Integer throwAmount;
    public String changed;


    public String getChanged() {
        return changed;
    }

    public Integer getFairwayId() {
        return fairwayId;
    }

    public Integer getIncrement() {
        return increment;
    }

    public Integer getPlayerId() {
        return playerId;
    }

    public Integer getThrowAmount() {
        return throwAmount;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setFairwayId(Integer fairwayId) {
        this.fairwayId = fairwayId;
    }

    public void setIncrement(Integer increment) {
        this.increment = increment;
    }

    public void setPlayerId(Integer playerId) {
        this.playerId = playerId;
    }

    public void setThrowAmount(Integer throwAmount) {
        this.throwAmount = throwAmount;
    }
}
