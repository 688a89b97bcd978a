/*
 * Stores one course layout as an ObjectBox entity and exposes it through ICourse.
 * NewCourseLayoutBoxCursor persists its plain fields. The courseBox link points to the parent
 * NewCourseBox, which supplies address, city, country code, location name and position.
 * fairwayBoxes holds the layout's fairways, which feed total par and are wrapped for the IFairway
 * view. games is a backlink that lists the GameBox entities whose layout relation points here.
 */
package fi.pelmeza.data.objectbox;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.data.ICourse;
import fi.pelmeza.data.IFairway;
import fi.pelmeza.data.IFairwayBoxWrapper;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Entity class for course layouts.
 */

@Entity
public class NewCourseLayoutBox implements ICourse {
    /**
     * 0 until the first put; the cursor then writes the assigned id back here.
     */
    @Id
    public long id;

    public String name;
    public String visibility;
    /**
     * Primitive, so the cursor always sends it, 0 included, while boxed fields such as adder_id
     * are skipped when null.
     */
    public int length;
    public Integer adder_id;
    public String adder_name;
    public Date created;
    public Date changed;
    public Date closed;
    /**
     * Booleans are stored by the cursor as 1 or 0.
     */
    public boolean permanently_closed;
    public Integer GId;

    public String course_map_url;


    public boolean virtualFairwayMap;

    public boolean meta_virtual_map_available;
    public Integer popularity;

    public String pace_of_play;

    public Integer course_location;

    public boolean played;


    /**
     * The cursor stores this link's target id in the courseBoxId property, putting a pending
     * target first.
     */
    public ToOne<NewCourseBox> courseBox = new ToOne<>(this, NewCourseLayoutBox_.courseBox);
    /**
     * Not stored on this entity: it is resolved from GameBox entities whose "layout" relation
     * targets this layout.
     */
    @Backlink(to = "layout")
    public ToMany<GameBox> games = new ToMany<>(this, NewCourseLayoutBox_.games);

    public ToMany<FairwayBox> fairwayBoxes = new ToMany<>(this, NewCourseLayoutBox_.fairwayBoxes);


    public Integer getAdder_id() {
        return adder_id;
    }

    public String getAdder_name() {
        return adder_name;
    }

    /**
     * Requires a linked course. With no target, getTarget() returns null and this call throws
     * NullPointerException; getCity, getCountryCode and getLocationName behave the same way.
     */
    public String getAddress() {
        return this.courseBox.getTarget().getAddress();
    }

    public Date getChanged() {
        return changed;
    }

    public String getCity() {
        return this.courseBox.getTarget().getCity();
    }

    public Date getClosed() {
        return closed;
    }

    public String getCountryCode() {
        return this.courseBox.getTarget().getCountryCode();
    }

    public ToOne<NewCourseBox> getCourseBox() {
        return courseBox;
    }

    public Integer getCourse_location() {
        return course_location;
    }

    public String getCourse_map_url() {
        return course_map_url;
    }

    public Date getCreated() {
        return created;
    }

    public ToMany<FairwayBox> getFairwayBoxes() {
        return fairwayBoxes;
    }

    /**
     * Returns the same ToMany object as getFairwayBoxes(), typed as a plain List.
     */
    public List<FairwayBox> getFairways() {
        return fairwayBoxes;
    }

    public Integer getGId() {
        return GId;
    }

    public ToMany<GameBox> getGames() {
        return games;
    }

    @Override
    public List<IFairway> getIFairways() {
        // Builds a new list on each call, wrapping every fairway in an IFairwayBoxWrapper; with no
        // fairways the result is empty.
        List<FairwayBox> fairwayBoxList =getFairwayBoxes();
        List<IFairway> ret = new ArrayList<>();
        for (FairwayBox f : fairwayBoxList) {
            ret.add(new IFairwayBoxWrapper(f));
        }
        return ret;
    }

    public long getId() {
        return id;
    }

    public LatLng getLatLng() {
        // Checks the link, its target and the target's position in turn, so a missing course or
        // location yields null instead of an exception.
        if (this.courseBox != null && this.courseBox.getTarget() != null && this.courseBox.getTarget().getLatLng() != null) {
            return this.courseBox.getTarget().getLatLng();
        } else {
            return null;
        }
    }

    @Override
    public long getLayoutGId() {
        // Unboxes GId; a null GId throws NullPointerException here.
        return getGId().longValue();
    }

    @Override
    public int getLength() {
        return length;
    }

    public String getLocationName() {
        return this.courseBox.getTarget().getName();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getPace_of_play() {
        return pace_of_play;
    }

    public Integer getPopularity() {
        return popularity;
    }

    @Override
    public int getTotalPar() {
        // Sums the par of every fairway; for example, pars 3, 3 and 4 give 10, and a layout with
        // no fairways gives 0.
        int parTotal = 0;
        for (FairwayBox fairway : getFairwayBoxes()) {
            parTotal += fairway.getPar();
        }
        return parTotal;
    }

    public String getVisibility() {
        return visibility;
    }

    public boolean isMeta_virtual_map_available() {
        return meta_virtual_map_available;
    }

    public boolean isPermanently_closed() {
        return permanently_closed;
    }

    public boolean isPlayed() {
        return played;
    }

    /**
     * Deprecated, yet the cursor still persists this flag on every put.
     */
    @Deprecated
    public boolean isVirtualFairwayMap() {
        return virtualFairwayMap;
    }

    public void setAdder_id(Integer adder_id) {
        this.adder_id = adder_id;
    }


    public void setAdder_name(String adder_name) {
        this.adder_name = adder_name;
    }

    public void setChanged(Date changed) {
        this.changed = changed;
    }

    public void setClosed(Date closed) {
        this.closed = closed;
    }

    public void setCourse_location(Integer course_location) {
        this.course_location = course_location;
    }

    public void setCourse_map_url(String course_map_url) {
        this.course_map_url = course_map_url;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    /**
     * Replaces the relation object itself; the cursor saves whatever getFairwayBoxes() returns at
     * put time, so the replacement is the list that is applied.
     */
    public void setFairwayBoxes(ToMany<FairwayBox> fairwayBoxes) {
        this.fairwayBoxes = fairwayBoxes;
    }

    public void setGId(Integer GId) {
        this.GId = GId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setMeta_virtual_map_available(boolean meta_virtual_map_available) {
        this.meta_virtual_map_available = meta_virtual_map_available;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPace_of_play(String pace_of_play) {
        this.pace_of_play = pace_of_play;
    }

    public void setPermanently_closed(boolean permanently_closed) {
        this.permanently_closed = permanently_closed;
    }

    public void setPlayed(boolean played) {
        this.played = played;
    }

    public void setPopularity(Integer popularity) {
        this.popularity = popularity;
    }

    @Deprecated
    public void setVirtualFairwayMap(boolean virtualFairwayMap) {
        this.virtualFairwayMap = virtualFairwayMap;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * Not persisted; the cursor's attachEntity sets it on each put so the relations have a store
     * to work with.
     */
    @Transient
    transient BoxStore __boxStore;

}
