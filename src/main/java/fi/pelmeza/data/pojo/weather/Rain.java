/*
 * Holds the rainfall for a three-hour window as a String, read and written through get3h and
 * set3h.
 */
package fi.pelmeza.data.pojo.weather;

public class Rain {
	private String threeHours;

	public String get3h() {
		return threeHours;
	}

	public void set3h(String threeHours) {
		this.threeHours = threeHours;
	}

	@Override
	public String toString() {
		return "ClassPojo [3h = " + threeHours + "]";
	}
}
