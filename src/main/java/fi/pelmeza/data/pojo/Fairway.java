/*
 * Holds one fairway's figures as a plain serializable bean and exposes the id, number, par and
 * object id through IFairway. Distance and elevation each come in a stored and a calc variant,
 * which sit side by side with no link between them in this class. All values are boxed, so null
 * means unset.
 */
package fi.pelmeza.data.pojo;

import fi.pelmeza.data.IFairway;

import java.io.Serializable;

public class Fairway implements Serializable, IFairway {
	/**
	 * These four fields are public and also have accessors, so callers may read or write them
	 * either way.
	 */
	public Integer distance, distance_calc, elevation, elevation_calc;
	private Integer hcp, id, number, originalPar, par;

	public Integer getDistance() {
		return distance;
	}

	public Integer getDistance_calc() {
		return distance_calc;
	}

	public Integer getElevation() {
		return elevation;
	}

	public Integer getElevation_calc() {
		return elevation_calc;
	}

	public Integer getHcp() {
		return hcp;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public Integer getNumber() {
		return number;
	}

	/**
	 * Always returns null, because this class keeps no object id.
	 */
	@Override
	public Long getObjectId() {
		return null;
	}

	public Integer getOriginalPar() {
		return originalPar;
	}

	/**
	 * FullCourse.getTotalPar unboxes this value, so a null par there throws NullPointerException.
	 */
	@Override
	public Integer getPar() {
		return par;
	}

	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	public void setDistance_calc(Integer distance_calc) {
		this.distance_calc = distance_calc;
	}

	public void setElevation(Integer elevation) {
		this.elevation = elevation;
	}

	public void setElevation_calc(Integer elevation_calc) {
		this.elevation_calc = elevation_calc;
	}

	public void setHcp(Integer hcp) {
		this.hcp = hcp;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	public void setOriginalPar(Integer originalPar) {
		this.originalPar = originalPar;
	}

	public void setPar(Integer par) {
		this.par = par;
	}

	private static final long serialVersionUID = 1L;
}
