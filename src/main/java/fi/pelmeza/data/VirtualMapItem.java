/*
 * Describes one fairway for a map view: ids, number, par, distances and elevations copied from a
 * FairwayBox, plus tee and basket points from route point boxes. The constructor also derives a
 * bounding box around the two points and the bearing from tee to basket. The map types are
 * transient, so default serialization skips them. writeObject and readObject carry them as raw
 * coordinates in a fixed order and rebuild the bounds on read.
 */
package fi.pelmeza.data;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.RoutePointBox;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import geo.SphericalGeo;

public class VirtualMapItem implements Serializable {
    /**
     * Like tee and basket, this is transient; it is stored as its two corners and rebuilt when
     * read.
     */
    private transient LatLngBounds bounds;
    private Integer distance;
    private Integer distance_calc;
    private Integer elevation;
    private Integer elevation_calc;
    private int fairway_gid;
    private long fairway_id;
    private int fairwayNumber;
    private transient LatLng tee;
    private transient LatLng basket;
    /**
     * Bearing from tee to basket, narrowed from double to float.
     */
    private Float bearing;
    private int par;

    /**
     * Bounds and bearing are derived once here from the two points. Setting tee or basket later
     * does not recompute them; they must be set separately.
     */
    public VirtualMapItem(FairwayBox fairway, RoutePointBox tee, RoutePointBox basket) {
        super();
        this.fairway_id = fairway.getId();
        this.fairway_gid = fairway.getGId();
        this.par = fairway.getPar();
        this.fairwayNumber = fairway.getNumber();
        this.distance = fairway.getDistance();
        this.distance_calc = fairway.getDistance_calc();
        this.elevation = fairway.getElevation();
        this.elevation_calc = fairway.getElevation_calc();
        this.tee = tee.getLatLng();
        this.basket = basket.getLatLng();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(tee.getLatLng());
        builder.include(basket.getLatLng());
        bounds = builder.build();
        bearing = (float) SphericalGeo.initialBearing(tee.getLatLng(), basket.getLatLng());
    }


    public LatLng getBasket() {
        return basket;
    }

    public Float getBearing() {
        return bearing;
    }

    public LatLngBounds getBounds() {
        return bounds;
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

    public int getFairwayNumber() {
        return fairwayNumber;
    }

    public int getFairway_gid() {
        return fairway_gid;
    }

    public long getFairway_id() {
        return fairway_id;
    }

    public int getPar() {
        return par;
    }

    public LatLng getTee() {
        return tee;
    }

    public void setBasket(LatLng basket) {
        this.basket = basket;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public void setBounds(LatLngBounds bounds) {
        this.bounds = bounds;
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

    public void setFairwayNumber(int fairwayNumber) {
        this.fairwayNumber = fairwayNumber;
    }

    public void setFairway_gid(int fairway_gid) {
        this.fairway_gid = fairway_gid;
    }

    public void setFairway_id(long fairway_id) {
        this.fairway_id = fairway_id;
    }

    public void setPar(int par) {
        this.par = par;
    }

    public void setTee(LatLng tee) {
        this.tee = tee;
    }

    /**
     * After the default fields, four optional points follow in the order tee, basket, southwest,
     * northeast. readObject must read them in the same order, or values land in the wrong fields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        writeLatLng(out, tee);
        writeLatLng(out, basket);
        writeLatLng(out, bounds != null ? bounds.southwest : null);
        writeLatLng(out, bounds != null ? bounds.northeast : null);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        tee = readLatLng(in);
        basket = readLatLng(in);
        LatLng southwest = readLatLng(in);
        LatLng northeast = readLatLng(in);
        // Bounds come back only when both corners were written, so an object saved without bounds
        // reads back with null bounds.
        bounds = southwest != null && northeast != null ? new LatLngBounds(southwest, northeast) : null;
    }

    /**
     * A presence flag comes before each point. A null point writes only the flag; a real point
     * writes the flag, then latitude and longitude as doubles.
     */
    private static void writeLatLng(ObjectOutputStream out, LatLng point) throws IOException {
        out.writeBoolean(point != null);
        if (point != null) {
            out.writeDouble(point.latitude);
            out.writeDouble(point.longitude);
        }
    }

    /**
     * Mirrors writeLatLng: a false flag means no coordinates follow.
     */
    private static LatLng readLatLng(ObjectInputStream in) throws IOException {
        if (!in.readBoolean()) {
            return null;
        }
        double latitude = in.readDouble();
        double longitude = in.readDouble();
        return new LatLng(latitude, longitude);
    }
}
