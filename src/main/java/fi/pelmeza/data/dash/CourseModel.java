/*
 * Mutable, serializable state for a course: location and layout ids and names, visibility, closing
 * date, message, fairways, and lists of open and closed layout ids. AddCourseLayout,
 * AddCourseLocation and ChangeLocationBody read it; the two gid getters turn a missing id into -1,
 * which those readers check to emit null.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.pojo.Fairway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseModel implements Serializable {

	public List<Long> getClosedLayouts() {
		return closedLayouts;
	}

	public Date getClosingDate() {
		return closingDate;
	}

	public ArrayList<Fairway> getFairways() {
		return fairways;
	}

	public long getLayoutGid() {
		// Unboxes to a primitive, so an unset layout gid reads as -1 and callers compare against
		// -1 rather than null.
		return (layoutGid != null) ? layoutGid : -1L;
	}

	public String getLayoutName() {
		return layoutName;
	}

	/**
	 * @return location Gid, or -1 when not set
	 */
	public long getLocationGId() {
		return (locationGId != null) ? locationGId : -1L;
	}

	public String getLocationName() {
		return locationName;
	}

	public String getMessage() {
		return message;
	}

	public List<Long> getOpenLayouts() {
		return openLayouts;
	}

	public CourseVisibility getVisibility() {
		return visibility;
	}

	public boolean isEdits() {
		return edits;
	}

	public void setClosedLayouts(List<Long> closedLayouts) {
		this.closedLayouts = closedLayouts;
	}

	public void setClosingDate(Date closing_date) {
		this.closingDate = closing_date;
	}

	public void setEdits(boolean edits) {
		this.edits = edits;
	}

	/**
	 * getFairways returns this same list, and AddCourseLayout iterates it directly, so it must be
	 * set before a layout is built from this model.
	 */
	public void setFairways(ArrayList<Fairway> fairways) {
		this.fairways = fairways;
	}

	public void setLayoutGid(Long layout_gid) {
		this.layoutGid = layout_gid;
	}

	public void setLayoutName(String layout_name) {
		this.layoutName = layout_name;
	}

	/**
	 * Takes a primitive, so once set the location gid cannot be cleared back to unset through this
	 * setter.
	 */
	public void setLocationGId(long location_gid) {
		locationGId = location_gid;
	}

	public void setLocationName(String location_name) {
		this.locationName = location_name;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setOpenLayouts(List<Long> openLayouts) {
		this.openLayouts = openLayouts;
	}

	public void setVisibility(CourseVisibility visibility) {
		this.visibility = visibility;
	}
	private static final long serialVersionUID = 1L;
	private List<Long> closedLayouts;
	private List<Long> openLayouts;
	private Date closingDate;
	private ArrayList<Fairway> fairways;
	private Long layoutGid;
	private String layoutName;
	private Long locationGId;
	private String locationName;
	private String message;
	private CourseVisibility visibility;
	/**
	 * Defaults to true, so AddCourseLayout may send a layout id unless setEdits(false) is called
	 * first.
	 */
	private boolean edits = true;
}
