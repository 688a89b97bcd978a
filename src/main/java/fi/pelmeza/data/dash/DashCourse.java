/*
 * Course record implementing ICourse, with descriptive fields such as address, city, coordinates,
 * distance and adder, and a list of DashCourseLayout. The ICourse methods for fairways, layout id,
 * length and total par each delegate to the first layout in that list and fall back to null or
 * zero when the list is null or empty; later layouts are ignored by them.
 */
package fi.pelmeza.data.dash;

import fi.pelmeza.data.ICourse;
import fi.pelmeza.data.IFairway;

import java.io.Serializable;
import java.util.List;

public class DashCourse implements ICourse, Serializable {

	public Integer getAdder_id() {
		return adder_id;
	}

	public String getAdder_name() {
		return adder_name;
	}

	public String getAddress() {
		return address;
	}

	public String getChanged() {
		return changed;
	}

	public String getCity() {
		return city;
	}

	public String getClosed() {
		return closed;
	}

	public String getCountry_code() {
		return country_code;
	}

	public String getCreated() {
		return created;
	}

	public Double getDistance() {
		return distance;
	}

	/**
	 * Returns null, not an empty list, when there are no layouts, so callers must check for null.
	 */
	@Override
	public List<IFairway> getIFairways() {
		if (layouts != null && layouts.size() > 0) {
			return layouts.get(0).getIFairways();
		} else {
			return null;
		}
	}

	public Integer getId() {
		return id;
	}

	public Double getLat() {
		return lat;
	}

	/**
	 * Widens the first layout's id to long; with no layouts the result is 0, not the -1 that
	 * CourseModel uses for unset ids.
	 */
	@Override
	public long getLayoutGId() {
		if (layouts != null && layouts.size() > 0) {
			return layouts.get(0).getId();
		} else {
			return 0L;
		}
	}

	public List<DashCourseLayout> getLayouts() {
		return layouts;
	}

	/**
	 * Reads 0 when there are no layouts, which cannot be told apart from a layout whose length is
	 * 0; getTotalPar below behaves the same way.
	 */
	@Override
	public int getLength() {
		if (layouts != null && layouts.size() > 0) {
			return layouts.get(0).getLength();
		} else {
			return 0;
		}
	}

	public Double getLng() {
		return lng;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getTotalPar() {
		if (layouts != null && layouts.size() > 0) {
			return layouts.get(0).getTotalPar();
		} else {
			return 0;
		}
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

	public void setChanged(String changed) {
		this.changed = changed;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setClosed(String closed) {
		this.closed = closed;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLayouts(List<DashCourseLayout> layouts) {
		this.layouts = layouts;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public void setName(String name) {
		this.name = name;
	}
	private static final long serialVersionUID = 1L;
	public Integer adder_id;
	public String adder_name;
	public String address;
	public String changed;
	public String city;
	public String closed;
	public String country_code;
	public String created;
	public Double distance;
	/**
	 * id is a primitive int while getId and setId use Integer, so setId(null) fails on unboxing
	 * and an absent id reads 0.
	 */
	public int id;
	public Double lat;
	public List<DashCourseLayout> layouts;
	public Double lng;
	public String name;
}
