/*
 * Holds one course layout record in public, mutable fields with matching get/set accessors, and
 * adapts it to the ICourse contract. The ICourse methods draw on the same storage as the plain
 * accessors: getLayoutGId reads the id, getTotalPar sums the pars of the DashFairway entries, and
 * getIFairways exposes those entries as IFairway. Nothing is checked on the way in, so a field set
 * through either route is read back unchanged.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.ICourse;
import fi.pelmeza.data.IFairway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DashCourseLayout implements Serializable, ICourse {
    private static final long serialVersionUID = 1L;
    public Integer adder_id;
    public String adder_name;
    public String changed;
    public String closed;
    public Integer course_location;
    public String course_map_url;
    public String created;
    public Integer edits;
    public List<DashFairway> fairways;
    /**
     * Stored as a primitive int, so setId unboxes its Integer argument and throws
     * NullPointerException on null, while getId boxes the value back.
     */
    public int id;
    public int length;
    public String name;
    public boolean permanently_closed;
    public Integer replaced_by;
    public String visibility;

    public Integer getAdder_id() {
        return adder_id;
    }

    public String getAdder_name() {
        return adder_name;
    }

    public String getChanged() {
        return changed;
    }

    public String getClosed() {
        return closed;
    }

    public Integer getCourse_location() {
        return course_location;
    }

    public String getCourse_map_url() {
        return course_map_url;
    }

    public String getCreated() {
        return created;
    }

    public Integer getEdits() {
        return edits;
    }

    public List<DashFairway> getFairways() {
        return fairways;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Widens the int id to long through getId, so the ICourse id always equals the layout's own
     * id.
     */
    @Override
    public long getLayoutGId() {
        return getId();
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public String getName() {
        return name;
    }

    public Integer getReplaced_by() {
        return replaced_by;
    }

    public String getVisibility() {
        return visibility;
    }

    public boolean isPermanently_closed() {
        return permanently_closed;
    }

    public void setAdder_id(Integer adder_id) {
        this.adder_id = adder_id;
    }

    public void setAdder_name(String adder_name) {
        this.adder_name = adder_name;
    }

    public void setChanged(String changed) {
        this.changed = changed;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public void setCourse_location(Integer course_location) {
        this.course_location = course_location;
    }

    public void setCourse_map_url(String course_map_url) {
        this.course_map_url = course_map_url;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setEdits(Integer edits) {
        this.edits = edits;
    }

    public void setFairways(List<DashFairway> fairways) {
        this.fairways = fairways;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermanently_closed(boolean permanently_closed) {
        this.permanently_closed = permanently_closed;
    }

    public void setReplaced_by(Integer replaced_by) {
        this.replaced_by = replaced_by;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * Adds each fairway's par in list order, so pars 3, 3, 4 and 5 give 15, and an empty list
     * gives 0. The fairways list must be non-null and every par must be set, because each Integer
     * par is unboxed for the addition.
     */
    @Override
    public int getTotalPar() {
        int totalPar = 0;
        for (DashFairway this_fairway : this.fairways) {
            totalPar = totalPar + this_fairway.getPar();
        }
        return totalPar;
    }

    /**
     * Copies the fairways into a new list typed as IFairway. Adding to or removing from the result
     * leaves fairways unchanged, but the elements are the same objects. The fairways list must be
     * non-null.
     */
    @Override
    public List<IFairway> getIFairways() {
        return new ArrayList<>(this.getFairways());
    }
}
