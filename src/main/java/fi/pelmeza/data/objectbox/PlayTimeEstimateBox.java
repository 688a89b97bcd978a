/*
 * A stored play-time estimate row with a caller-assigned id, a plain int layout_id, nullable
 * Integer group size, value and variation, and a saved timestamp. The fields are public and are
 * also reachable through getters and setters.
 */
package fi.pelmeza.data.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.util.Date;

@Entity
public class PlayTimeEstimateBox {
    /**
     * Assignable, so the id set by the caller is kept as the key.
     */
    @Id(assignable = true)
    public long id;
    /**
     * Primitive int, so it always holds a value (0 by default) and is always written. The nullable
     * Integer fields below can instead be left out.
     */
    public int layout_id;
    public Integer group_size;            // number of players
    public Integer value;                     // estimated time to play
    public Integer variation;         //variance of estimate
    public Date saved;

    public PlayTimeEstimateBox() {
    }

    public Integer getGroup_size() {
        return group_size;
    }

    public long getId() {
        return id;
    }

    public int getLayout_id() {
        return layout_id;
    }

    public Date getSaved() {
        return saved;
    }

    public Integer getValue() {
        return value;
    }

    public Integer getVariation() {
        return variation;
    }

    public void setGroup_size(Integer group_size) {
        this.group_size = group_size;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLayout_id(int layout_id) {
        this.layout_id = layout_id;
    }

    public void setSaved(Date saved) {
        this.saved = saved;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public void setVariation(Integer variation) {
        this.variation = variation;
    }
}
