/*
 * Serializable pair of a country code and a count; count is boxed, so it reads null when absent.
 */
package fi.pelmeza.data.dash;

import java.io.Serializable;

public class DashCountryDistribution implements Serializable {

	public Integer getCount() {
		return count;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}
	private static final long serialVersionUID = 1L;
	private Integer count;
	private String country_code;
}
