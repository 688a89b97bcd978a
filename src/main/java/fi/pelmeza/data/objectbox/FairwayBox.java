/*
 * Stores one fairway as a local entity, usually copied from a DashFairway through the second
 * constructor. The local id is separate from GId, which keeps the id carried over from the
 * DashFairway. Nullable Integer fields keep a missing value as null, while number and par are
 * plain ints and default to 0.
 */
package fi.pelmeza.data.objectbox;

import fi.pelmeza.data.dash.DashFairway;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

import java.io.Serializable;

@Entity
public class FairwayBox implements Serializable {

    @Id
    public long id;


    public Integer GId;

    public int number;

    public int par;

    public Integer distance;

    public Integer distance_calc;

    public Integer elevation;

    public Integer elevation_calc;

    public FairwayBox() {}

    /**
     * The id stays 0 here, so the first put gives this fairway a new local id.
     */
    public FairwayBox(DashFairway dashFairway) {
        this.GId = dashFairway.getId();
        this.number = dashFairway.getNumber();
        this.par = dashFairway.getPar();
        this.distance = dashFairway.getDistance();
        this.distance_calc = dashFairway.getDistance_calc();
        this.elevation = dashFairway.getElevation();
        this.elevation_calc = dashFairway.getElevation_calc();
    }

    public Long getId() {
        return id;
    }

    /**
     * The argument is unboxed into a long, so setId(null) throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGId() {
        return GId;
    }

    public int getNumber() {
        return number;
    }

    public int getPar() {
        return par;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getDistance_calc() {
        return distance_calc;
    }

    public Integer getElevation() {
        return elevation;
    }

    public Integer getElevation_calc() {
        return elevation_calc;
    }

    /**
     * Equality and hash use only id, so any two fairways not yet put, both with id 0, compare
     * equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FairwayBox box = (FairwayBox) o;
        return id == box.id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }
}
