/*
 * Holds one throw's layout, fairway and start and end coordinates, and converts itself to and from
 * JSON with Gson. The coordinate constructor maps a layout or fairway id of -1 to null, while the
 * JSON constructor and the setters store values exactly as given.
 */
package fi.pelmeza.data.dash;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Pojo for sending a throw.
 * A layout or fairway id of -1 is sent as null.
 */

public class ThrowBody
		implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer layout;

	private Integer fairway_id;

	private float start_lat;

	private float start_lng;

	private float end_lat;

	private float end_lng;

	public ThrowBody(
			Integer layout,
			Integer fairway_id,
			float start_lat,
			float start_lng,
			float end_lat,
			float end_lng) {
		// A null argument is skipped, so the field keeps its null default, and -1 also becomes
		// null. Gson's default settings leave null fields out of the JSON, so layout -1 with
		// fairway 7 serializes with fairway_id 7 as its only id.
		if(layout != null) {
			this.layout = layout == -1
					? null
					: layout;
		}
		if(fairway_id != null) {
			this.fairway_id = fairway_id == -1
					? null
					: fairway_id;
		}
		this.start_lat = start_lat;
		this.start_lng = start_lng;
		this.end_lat = end_lat;
		this.end_lng = end_lng;
	}

	/**
	 * Gson parses into a separate instance, and its six fields are then copied over, so no -1
	 * mapping happens on this path.
	 */
	public ThrowBody(String json) {
		ThrowBody o = deserializeFromJson(json);
		this.layout = o.layout;
		this.fairway_id = o.fairway_id;
		this.start_lat = o.start_lat;
		this.start_lng = o.start_lng;
		this.end_lat = o.end_lat;
		this.end_lng = o.end_lng;
	}

	public ThrowBody deserializeFromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, ThrowBody.class);
	}

	public float getEnd_lat() {
		return end_lat;
	}

	public float getEnd_lng() {
		return end_lng;
	}

	public Integer getFairway_id() {
		return fairway_id;
	}

	public Integer getLayout() {
		return layout;
	}

	public float getStart_lat() {
		return start_lat;
	}

	public float getStart_lng() {
		return start_lng;
	}

	public String serializeToJson() {
		Gson gson = new Gson();
		return gson.toJson(this, ThrowBody.class);
	}

	public void setEnd_lat(float end_lat) {
		this.end_lat = end_lat;
	}

	public void setEnd_lng(float end_lng) {
		this.end_lng = end_lng;
	}

	public void setFairway_id(Integer fairway_id) {
		this.fairway_id = fairway_id;
	}

	public void setLayout(Integer layout) {
		this.layout = layout;
	}

	public void setStart_lat(float start_lat) {
		this.start_lat = start_lat;
	}

	public void setStart_lng(float start_lng) {
		this.start_lng = start_lng;
	}

}
