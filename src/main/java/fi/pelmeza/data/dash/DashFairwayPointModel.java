/*
 * Represents one map point that belongs to a fairway. It keeps the id, the coordinates and the
 * point type as a name string, and turns that string back into a PointType when it is read.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.PointType;

import java.io.Serializable;

public class DashFairwayPointModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private long id;
    private double lat;
    private double lng;
    private String type;

    /**
     * Leaves lat and lng at 0.0 and stores the enum's name, so getType returns the same constant.
     */
    public DashFairwayPointModel(long id, PointType type) {
        this.id = id;
        this.type = type.name();
    }

    public DashFairwayPointModel(long id, double lat, double lng, String type) {
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.type = type;
    }

    public long getFairwayId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * Looks up the stored name with valueOf. An unknown name maps to UNKNOWN instead of failing,
     * but a null type is not caught, and Enum.valueOf then throws NullPointerException.
     */
    public PointType getType() {
        try {
            return PointType.valueOf(this.type);
        } catch (IllegalArgumentException e) {
            return PointType.UNKNOWN;
        }
    }

    /**
     * The Integer and Float arguments of these setters are unboxed and widened, so a null argument
     * throws NullPointerException.
     */
    public void setFairwayId(Integer fairwayId) {
        this.id = fairwayId;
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
