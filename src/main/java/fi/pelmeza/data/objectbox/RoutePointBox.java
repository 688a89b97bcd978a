/*
 * Holds one route point of a fairway as an ObjectBox entity: its coordinates, its altitude above
 * sea level and a type string, keyed by id.
 */
package fi.pelmeza.data.objectbox;

import com.google.android.gms.maps.model.LatLng;

import io.objectbox.annotation.Entity;

@Entity
public class RoutePointBox {
    public long id;
    public int fairwayGId;
    public Float lat;
    public Float lng;
    public Integer seaLevelAltitude;
    public String type;

    public RoutePointBox() {
    }

    /**
     * The altitude accessors read and write seaLevelAltitude.
     */
    public Integer getAltitude() {
        return seaLevelAltitude;
    }

    public void setAltitude(Integer altitude) {
        this.seaLevelAltitude = altitude;
    }

    public int getFairwayGId() {
        return fairwayGId;
    }

    public void setFairwayGId(int fairwayGId) {
        this.fairwayGId = fairwayGId;
    }

    public Float getLat() {
        return lat;
    }

    public Float getLng() {
        return lng;
    }

    public LatLng getLatLng() {
        // Returns null if either coordinate is missing; otherwise both floats widen to doubles for
        // LatLng.
        if (lat == null || lng == null) return null;
        return new LatLng(lat, lng);
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
