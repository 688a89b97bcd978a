/*
 * Request body carrying a location id taken from a CourseModel and a CourseLocation built from an
 * Address, converted to and from JSON with Gson.
 */
package fi.pelmeza.data.dash;

import android.location.Address;

import com.google.gson.Gson;

import fi.pelmeza.data.pojo.CourseLocation;

import java.io.Serializable;

public class ChangeLocationBody implements Serializable {

	public ChangeLocationBody(CourseModel course, Address address) {

		// An unset location gid (-1) becomes a null id; any other value is narrowed to int.
		id = (course.getLocationGId() != -1) ? (int) course.getLocationGId() : null;
		// Gson names the JSON key after the field, location, even though the accessors are
		// getCourseLocation and setCourseLocation.
		location = new CourseLocation(address);
	}
	public ChangeLocationBody(String json) {

		ChangeLocationBody body = deserializeFromJson(json);
		id = body.id;
		location = body.location;
	}

	public ChangeLocationBody deserializeFromJson(String json) {
		return new Gson().fromJson(json, ChangeLocationBody.class);
	}

	public CourseLocation getCourseLocation() {
		return location;
	}

	public Integer getId() {
		return id;
	}

	public String serializeToJson() {
		return new Gson().toJson(this, ChangeLocationBody.class);
	}

	public void setCourseLocation(CourseLocation location) {
		this.location = location;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	private Integer id;
	private CourseLocation location;
}
