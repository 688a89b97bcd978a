/*
 * Holds one course as an ObjectBox entity: location, naming and lifecycle fields, plus a to-many
 * list of layouts filled from the layout side through the courseBox backlink. getOpenLayouts and
 * getLayoutsIncludeClosed180Day walk courseLayoutBoxes and filter each layout by its
 * permanent-closure flag and closing date. isPlayed scans the same list. getLatLng and
 * setDistanceFrom read the stored latitude and longitude, so those fields need values before
 * either is called.
 */
package fi.pelmeza.data.objectbox;

import app.common.DateUtils;
import app.common.GeoUtils;

import com.google.android.gms.maps.model.LatLng;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.relation.ToMany;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Entity
public class NewCourseBox implements Serializable {
    public long id;
    
    /**
     * Transient, so Java serialization of this Serializable class skips it.
     */
    transient BoxStore __boxStore;
    
    public String address, city;
    public String name;
    public Integer GId;
    /**
     * Holds the layouts whose courseBox relation points at this course. No column for it exists in
     * NewCourseBox's own model.
     */
    @Backlink(to = "courseBox")
    public ToMany<NewCourseLayoutBox> courseLayoutBoxes = new ToMany<>(this, NewCourseBox_.courseLayoutBoxes);
    public Double latitude, longitude, distance;
    public Date created, changed, closed;
    public String countryCode;
    public Integer adder_id;
    public String adder_name;
    
    public NewCourseBox() {
    }
    
    public Integer getAdder_id() {
        return adder_id;
    }
    
    public String getAdder_name() {
        return adder_name;
    }
    
    public String getAddress() {
        return address;
    }
    
    public Date getChanged() {
        return changed;
    }
    
    public String getCity() {
        return city;
    }
    
    public Date getClosed() {
        return closed;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
    /**
     * Unboxes the Integer GId into a long, so a null GId throws NullPointerException.
     */
    public long getCourseGId() {
        return getGId();
    }
    
    public List<NewCourseLayoutBox> getCourseLayoutBoxes() {
        // Returns the ToMany field itself rather than a copy, so changes made through the returned
        // list act on the relation list.
        return courseLayoutBoxes;
    }
    
    public Date getCreated() {
        return created;
    }
    
    public Double getDistance() {
        return distance;
    }
    
    public Integer getGId() {
        return GId;
    }
    
    public long getId() {
        return id;
    }
    
    /**
     * Both Doubles are unboxed, so a null latitude or longitude throws NullPointerException.
     */
    public LatLng getLatLng() {
        return new LatLng(getLatitude(), getLongitude());
    }
    
    public Double getLatitude() {
        return latitude;
    }
    
    /**
     * Returns a new list that is empty if the relation is null or has no layouts. Permanently
     * closed layouts are never kept, and layouts with no closing date always are. A dated layout
     * is kept only when DateUtils.isBeforeDaysFromNow(closed, 180) returns true.
     */
    public List<NewCourseLayoutBox> getLayoutsIncludeClosed180Day() {
        List<NewCourseLayoutBox> layouts = new ArrayList<>();
    
        if (getCourseLayoutBoxes() != null) {
            for (NewCourseLayoutBox layout : getCourseLayoutBoxes()) {
                // Layout not permanently closed
                // and either without a closing date or accepted by the 180-day check
                if (!layout.isPermanently_closed() && 
                        (layout.getClosed() == null || DateUtils.isBeforeDaysFromNow(layout.getClosed(), 180))) {
                    layouts.add(layout);
                }
            }
        }
        
        return layouts;
    }
    
    public Double getLongitude() {
        return longitude;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Keeps layouts that are not permanently closed and whose closing date is null or after the
     * current time. For example, a layout closing tomorrow is kept and one closed yesterday is
     * dropped. The current time is re-read for each layout.
     */
    public List<NewCourseLayoutBox> getOpenLayouts() {
        List<NewCourseLayoutBox> openlayouts = new ArrayList<>();
        
        if (getCourseLayoutBoxes() != null) {
            for (NewCourseLayoutBox layout : getCourseLayoutBoxes()) {
                // Layout not permanently closed and
                // closing date is either null or after now
                if (!layout.isPermanently_closed() && 
                        (layout.getClosed() == null || layout.getClosed().after(new Date()))) {
                    openlayouts.add(layout);
                }
            }
        }
        
        return openlayouts;
    }
    
    public boolean isPlayed() {
        // Returns true at the first played layout and false for an empty list. A null list throws
        // NullPointerException here, because nothing checks for null first.
        for (NewCourseLayoutBox layout : getCourseLayoutBoxes()) {
            if (layout.isPlayed()) {
                return true;
            }
        }
        
        return false;
    }
    
    public void setAdder_id(Integer adder_id) {
        this.adder_id = adder_id;
    }
    
    public void setAdder_name(String adder_name) {
        this.adder_name = adder_name;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public void setChanged(Date changed) {
        this.changed = changed;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public void setClosed(Date closed) {
        this.closed = closed;
    }
    
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    
    public void setCourseLayoutBoxes(ToMany<NewCourseLayoutBox> courseLayoutBoxes) {
        // Replaces the whole ToMany object, not just its contents.
        this.courseLayoutBoxes = courseLayoutBoxes;
    }
    
    public void setCreated(Date created) {
        this.created = created;
    }
    
    public void setDistance(Double distance) {
        this.distance = distance;
    }
    
    public void setDistanceFrom(Double pLatitude, Double pLongitude) {
        // Overwrites distance with GeoUtils' result for this course's coordinates against the
        // given point. getDistance then returns this value until it is set again.
        this.distance = GeoUtils.distanceBetween(getLatitude(), getLongitude(), pLatitude, pLongitude);
    }
    
    public void setGId(Integer GId) {
        this.GId = GId;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }
    
    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
    
    public void setName(String name) {
        this.name = name;
    }
}
