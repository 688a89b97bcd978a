/*
 * Location part of an add-course request, combining the course's location id and name with street,
 * city, zip, coordinates and country code from an Android Address, plus a nested AddCourseLayout.
 * Fields are public and also exposed through getters and setters.
 */
package fi.pelmeza.data.dash;

import app.common.AddressUtils;

import android.location.Address;

import java.io.Serializable;

public class AddCourseLocation implements Serializable {

	public AddCourseLocation(CourseModel courseModel, Address address) {
		// getLocationGId returns -1 when unset, which maps to a null id; other values are narrowed
		// to int, so ids beyond the int range wrap.
		this.id = (courseModel.getLocationGId() != -1) ? (int) courseModel.getLocationGId() : null;
		this.name = (courseModel.getLocationName() != null) ? courseModel.getLocationName().trim() : null;
		// With no Address, every address-derived field, lat and lng included, stays null;
		// otherwise the coordinates are boxed from the Address doubles.
		this.address = (address != null) ? AddressUtils.getStreetName(address) : null;
		this.city = (address != null) ? AddressUtils.getCity(address) : null;
		this.zip = (address != null) ? AddressUtils.getZipCode(address) : null;
		this.lat = (address != null) ? address.getLatitude() : null;
		this.lng = (address != null) ? address.getLongitude() : null;
		this.country_code = (address != null) ? address.getCountryCode() : null;
		// The layout is built from the same CourseModel, so its name falls back to this location
		// name when the layout name is blank.
		this.layout = new AddCourseLayout(courseModel);
	}
	private static final long serialVersionUID = 1L;
	public String address;
	public String country_code;
	public String city;
	public Double lat;
	public Double lng;
	public Integer id;
	public String zip;
	public String name;
	public AddCourseLayout layout;

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getCountry_code() {
		return country_code;
	}

	public Integer getId() {
		return id;
	}

	public Double getLat() {
		return lat;
	}

	public AddCourseLayout getLayout() {
		return layout;
	}

	public Double getLng() {
		return lng;
	}

	public String getName() {
		return name;
	}

	public String getZip() {
		return zip;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public void setLayout(AddCourseLayout layout) {
		this.layout = layout;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
