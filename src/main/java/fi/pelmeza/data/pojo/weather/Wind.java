package fi.pelmeza.data.pojo.weather;

/**
 * Wind speed in metres per second.
 */
public class Wind {
	private Double speed;

	public Double getSpeed() {
		return speed;
	}
}
