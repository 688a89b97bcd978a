/*
 * Holds one route point, with an altitude, coordinates and a type name. All four fields are boxed
 * and may be null.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.PointType;

import java.io.Serializable;

public class DashFairwayRoutePoints implements Serializable {
    private Integer altitude;
    private Float lat;
    private Float lng;
    private String type;

    public Integer getAltitude() {
        return altitude;
    }

    /**
     * Returns the Float itself, so a caller that unboxes it must expect null.
     * DashFairwayPointModel, by contrast, keeps its coordinates as primitive doubles.
     */
    public Float getLat() {
        return lat;
    }

    public Float getLng() {
        return lng;
    }

    /**
     * Maps an unknown type name to UNKNOWN. A null name is not caught, and valueOf then throws
     * NullPointerException.
     */
    public PointType getType() {
        try {
            return PointType.valueOf(this.type);
        } catch (IllegalArgumentException e) {
            return PointType.UNKNOWN;
        }
    }

    public void setAltitude(Integer altitude) {
        this.altitude = altitude;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public void setType(String type) {
        this.type = type;
    }
}
