/*
 * Extends SimpleCourse with the full details of a course: location, rating figures, dates, the
 * adding user and its list of Fairway objects. Through ICourse it offers the fairways as IFairway,
 * a layout id and a total par. Each of these is derived from the stored state on every call rather
 * than cached. The fairway list must be set before getIFairways or getTotalPar is called, and
 * later edits to that list show up in the next total.
 */
package fi.pelmeza.data.pojo;

import fi.pelmeza.data.ICourse;
import fi.pelmeza.data.IFairway;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FullCourse extends SimpleCourse implements ICourse {
	private SimpleUser adder;
	private String address;
	private Date changed, closed;
	private String city, country, countryCode;
	private Integer cr;
	private Date created;
	/**
	 * editsCourseId and replacedByCourseId hold ids of other courses; nothing here checks that
	 * they exist or differ from this course's id.
	 */
	private Integer editsCourseId;
	private List<Fairway> fairways;
	private Float lat, lng;
	private String mapUrl;
	private String message;
	private Integer replacedByCourseId;
	private Integer slope;
	private String visibility;
	private String zip;

	public FullCourse() {
	}

	public SimpleUser getAdder() {
		return adder;
	}

	public String getAddress() {
		return address;
	}

	public Date getChanged() {
		return changed;
	}

	public String getCity() {
		return city;
	}

	public Date getClosed() {
		return closed;
	}

	public String getCountry() {
		return country;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public Integer getCr() {
		return cr;
	}

	public Date getCreated() {
		return created;
	}

	public Integer getEditsCourseId() {
		return editsCourseId;
	}

	public List<Fairway> getFairways() {
		return fairways;
	}

	@Override
	public List<IFairway> getIFairways() {
		// Copies into a new ArrayList to widen List<Fairway> to List<IFairway>. Adding to or
		// removing from the copy leaves fairways unchanged, but the Fairway objects themselves are
		// shared. A null fairways list makes the ArrayList constructor throw NullPointerException.
		return new ArrayList<IFairway>(getFairways());
	}

	public Float getLat() {
		return lat;
	}

	@Override
	public long getLayoutGId() {
		// Returns the inherited getId value widened to long, so the layout id equals the course
		// id.
		return getId();
	}

	public Float getLng() {
		return lng;
	}

	public String getMapUrl() {
		return mapUrl;
	}

	public String getMessage() {
		return message;
	}

	public Integer getReplacedByCourseId() {
		return replacedByCourseId;
	}

	public Integer getSlope() {
		return slope;
	}

	@Override
	public int getTotalPar() {
		// Sums par over every fairway in list order: pars 3, 3 and 4 give 10, and an empty list
		// gives 0. A null list throws NullPointerException, and so does a null par when it is
		// unboxed.
		int total = 0;
		for (Fairway f : fairways) {
			total += f.getPar();
		}
		return total;
	}

	public String getVisibility() {
		return visibility;
	}

	public String getZip() {
		return zip;
	}

	public void setAdder(SimpleUser adder) {
		this.adder = adder;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setChanged(Date changed) {
		this.changed = changed;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setClosed(Date closed) {
		this.closed = closed;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCr(Integer cr) {
		this.cr = cr;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setEditsCourseId(Integer editsCourseId) {
		this.editsCourseId = editsCourseId;
	}

	public void setFairways(List<Fairway> fairways) {
		this.fairways = fairways;
	}

	public void setLat(Float lat) {
		this.lat = lat;
	}

	public void setLng(Float lng) {
		this.lng = lng;
	}

	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setReplacedByCourseId(Integer replacedByCourseId) {
		this.replacedByCourseId = replacedByCourseId;
	}

	public void setSlope(Integer slope) {
		this.slope = slope;
	}

	public void setVisibility(String visibility) {
		this.visibility = visibility;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	private static final long serialVersionUID = 1L;
}
