/*
 * Builds the layout part of an add-course request from a CourseModel: a name, the visibility enum
 * name, an ISO UTC closing date and a freshly numbered copy of the fairways. The constructor fills
 * these fields, then setAllFairways decides whether edits carries the layout id.
 */
package fi.pelmeza.data.dash;

import app.common.DateUtils;

import android.util.Log;

import fi.pelmeza.data.pojo.Fairway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddCourseLayout implements Serializable {

	public AddCourseLayout(CourseModel courseModel) {
		String layout = (courseModel.getLayoutName() != null) ? courseModel.getLayoutName().toString().trim() : null;
		String location = (courseModel.getLocationName() != null) ? courseModel.getLocationName().toString().trim() : null;
		// The layout name wins over the location name, and values that are blank after trimming
		// are skipped; if both are missing, name stays null and only a warning is logged.
		if (layout != null && !layout.isEmpty()) {
			this.name = layout;
		} else if (location != null && !location.isEmpty()) {
			this.name = location;
		} else {
			Log.w(getClass().getName(), "Course layout must contain name: " + layout + '/' + location);
		}
		this.visibility = (courseModel.getVisibility() != null) ? courseModel.getVisibility().name() : null;
		this.closed = (courseModel.getClosingDate() != null) ? DateUtils.formatIsoUtc(courseModel.getClosingDate()) : null;
		setAllFairways(courseModel);
	}

	public String getClosed() {
		return closed;
	}

	public Integer getEdits() {
		return edits;
	}

	public List<Fairway> getFairways() {
		return fairways;
	}

	public String getName() {
		return name;
	}

	public String getVisibility() {
		return visibility;
	}

	public void setClosed(String closed) {
		this.closed = closed;
	}

	public void setEdits(Integer edits) {
		this.edits = edits;
	}

	public void setFairways(List<Fairway> fairways) {
		this.fairways = fairways;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	/**
	 * Copies par and hcp into new Fairway objects numbered from 1 in list order, so three source
	 * fairways become numbers 1, 2 and 3 whatever their own numbers were.
	 */
	private void setAllFairways(CourseModel courseModel) {
		List<Fairway> newFairways = new ArrayList<Fairway>();
		int num = 1;
		boolean edit = false;
		for (Fairway fairway : courseModel.getFairways()) {
			Fairway newFairway = new Fairway();
			newFairway.setNumber(num++);
			newFairway.setPar(fairway.getPar());
			newFairway.setHcp(fairway.getHcp());
			// A fairway keeps its id only when its par equals its original par, and any such match
			// sets edit.
			if (fairway.getPar().equals(fairway.getOriginalPar())) {
				newFairway.setId(fairway.getId());
				edit = true;
			}
			newFairways.add(newFairway);
		}
		fairways = newFairways;
		if (edit) {
			// edits is set only if a fairway kept its id and the model allows edits; an unset
			// layout gid (-1) gives null, while a gid of 42 gives 42.
			if (courseModel.isEdits()) {
				Long layoutGid = courseModel.getLayoutGid();
				edits = (layoutGid != -1) ? layoutGid.intValue() : null;
			}
		}
	}
	private static final long serialVersionUID = 1L;
	private String name;
	private String visibility;
	private String closed;
	private List<Fairway> fairways;
	private Integer edits;
}
