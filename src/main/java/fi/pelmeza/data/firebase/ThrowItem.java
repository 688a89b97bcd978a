/*
 * Holds one measured throw: a start and an end point given by latitude and longitude, a distance,
 * a date string and a free-text description. FirebaseThrowItem groups these in a map keyed by
 * string.
 */
package fi.pelmeza.data.firebase;

import java.io.Serializable;

public class ThrowItem implements Serializable {

    /**
     * Coordinates and distance are primitive floats, so unset values read as 0 rather than null.
     * Float keeps about seven significant digits, which limits how finely a coordinate is stored.
     */
    public float startLat;
    public float startLng;
    public float endLat;
    public float endLng;

    public float distance;

    public String date;
    public String description;


    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public float getDistance() {
        return distance;
    }

    public float getEndLat() {
        return endLat;
    }

    public float getEndLng() {
        return endLng;
    }

    public float getStartLat() {
        return startLat;
    }

    public float getStartLng() {
        return startLng;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setEndLat(float endLat) {
        this.endLat = endLat;
    }

    public void setEndLng(float endLng) {
        this.endLng = endLng;
    }

    public void setStartLat(float startLat) {
        this.startLat = startLat;
    }

    public void setStartLng(float startLng) {
        this.startLng = startLng;
    }

}
