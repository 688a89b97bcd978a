/*
 * Request body pairing a trimmed course message with an AddCourseLocation built from a CourseModel
 * and an Address, converted to and from JSON with Gson. The JSON constructor parses a temporary
 * instance through deserializeFromJson and copies its two field references.
 */
package fi.pelmeza.data.dash;

import android.location.Address;

import com.google.gson.Gson;

import java.io.Serializable;

public class AddCourseBody implements Serializable {

	public AddCourseBody(String json) {
		AddCourseBody body = deserializeFromJson(json);
		message = body.message;
		location = body.location;
	}

	/**
	 * A null message stays null instead of being trimmed, and the nested location, including its
	 * layout, is built right away from the same course.
	 */
	public AddCourseBody(CourseModel course, Address address) {
		message = course.getMessage() != null ? course.getMessage().trim() : null;
		location = new AddCourseLocation(course, address);
	}

	public AddCourseBody deserializeFromJson(String json) {
		return new Gson().fromJson(json, AddCourseBody.class);
	}

	public AddCourseLocation getLocation() {
		return location;
	}

	public String getMessage() {
		return message;
	}

	public String serializeToJson() {
		return new Gson().toJson(this, AddCourseBody.class);
	}

	public void setLocation(AddCourseLocation location) {
		this.location = location;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	private AddCourseLocation location;
	private String message;
}
