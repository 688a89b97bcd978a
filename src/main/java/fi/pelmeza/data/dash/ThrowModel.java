/*
 * Builds a throw for display from a ThrowItem, its UserItem and a string id, copying the distance,
 * date, coordinates and description from the item. Layout, fairway, fairway id and season are not
 * set by the constructor and stay null until their setters are called. Every field can still be
 * replaced afterwards.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.firebase.ThrowItem;
import fi.pelmeza.data.firebase.UserItem;

import java.io.Serializable;

/**
 * Pojo for a single throw.
 */

public class ThrowModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer fairway;

	private Integer fairway_id;

	private Integer layout;

	private Integer season;

	/**
	 * This is a primitive, so it is never null, unlike the Integer fields above it.
	 */
	private int id;

	private UserItem user;

	/**
	 * This is copied from the item as is; the class never computes it from the coordinates.
	 */
	private float distance;

	private String date;

	private float start_lat;

	private float start_lng;

	private float end_lat;

	private float end_lng;

	private String description;

	/**
	 * The id string is parsed with Integer.parseInt, so "42" gives 42, while a non-numeric or
	 * out-of-range string throws NumberFormatException before any field is set. The item must be
	 * non-null because its getters are called, but the user is stored as given.
	 */
	public ThrowModel(ThrowItem item, UserItem user, String id) {
		this.id = Integer.parseInt(id);
		this.user = user;
		this.distance = item.getDistance();
		this.date = item.getDate();
		this.start_lat = item.getStartLat();
		this.start_lng = item.getStartLng();
		this.end_lat = item.getEndLat();
		this.end_lng = item.getEndLng();
		this.description = item.getDescription();
	}

	public String getDate() {
		return date;
	}

	public String getDescription() {
		return description;
	}

	public float getDistance() {
		return distance;
	}

	public float getEnd_lat() {
		return end_lat;
	}

	public float getEnd_lng() {
		return end_lng;
	}

	public Integer getFairway() {
		return fairway;
	}

	public Integer getFairway_id() {
		return fairway_id;
	}

	public int getId() {
		return id;
	}

	public Integer getLayout() {
		return layout;
	}

	public Integer getSeason() {
		return season;
	}

	public float getStart_lat() {
		return start_lat;
	}

	public float getStart_lng() {
		return start_lng;
	}

	public UserItem getUser() {
		return user;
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

	public void setEnd_lat(float end_lat) {
		this.end_lat = end_lat;
	}

	public void setEnd_lng(float end_lng) {
		this.end_lng = end_lng;
	}

	public void setFairway(Integer fairway) {
		this.fairway = fairway;
	}

	public void setFairway_id(Integer fairway_id) {
		this.fairway_id = fairway_id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLayout(Integer layout) {
		this.layout = layout;
	}

	public void setSeason(Integer season) {
		this.season = season;
	}

	public void setStart_lat(float start_lat) {
		this.start_lat = start_lat;
	}

	public void setStart_lng(float start_lng) {
		this.start_lng = start_lng;
	}

	public void setUser(UserItem user) {
		this.user = user;
	}

}
