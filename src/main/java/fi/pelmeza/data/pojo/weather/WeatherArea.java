package fi.pelmeza.data.pojo.weather;

/**
 * The "sys" block of a weather answer: sunrise and sunset as epoch seconds.
 */
public class WeatherArea {
	private Long sunrise;
	private Long sunset;

	public Long getSunrise() {
		return sunrise;
	}

	public Long getSunset() {
		return sunset;
	}
}
