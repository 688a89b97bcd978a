/*
 * Holds one fairway's record in public, mutable Integer fields, any of which may be null, and
 * implements IFairway over them. DashCourseLayout reads getPar from these objects when it totals a
 * layout's par, and it hands them out as IFairway.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.IFairway;

import java.io.Serializable;

public class DashFairway implements Serializable, IFairway {
    private static final long serialVersionUID = 1L;
    public Integer distance;
    public Integer distance_calc;
    public Integer elevation;
    public Integer elevation_calc;
    public Integer hcp;
    public Integer id;
    public Integer layout;
    public Integer number;
    /**
     * Must be set on every fairway of a layout before DashCourseLayout.getTotalPar runs, because
     * that method unboxes this value for its sum.
     */
    public Integer par;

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

    public Integer getHcp() {
        return hcp;
    }

    @Override
    public Integer getId() {
        return id;
    }

    public Integer getLayout() {
        return layout;
    }

    @Override
    public Integer getNumber() {
        return number;
    }

    /**
     * Always returns null, because no field backs this IFairway value here. Callers that use
     * IFairway must therefore handle a null object id for this type.
     */
    @Override
    public Long getObjectId() {
        return null;
    }

    @Override
    public Integer getPar() {
        return par;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public void setDistance_calc(Integer distance_calc) {
        this.distance_calc = distance_calc;
    }

    public void setElevation(Integer elevation) {
        this.elevation = elevation;
    }

    public void setElevation_calc(Integer elevation_calc) {
        this.elevation_calc = elevation_calc;
    }

    public void setHcp(Integer hcp) {
        this.hcp = hcp;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLayout(Integer layout) {
        this.layout = layout;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public void setPar(Integer par) {
        this.par = par;
    }
}
