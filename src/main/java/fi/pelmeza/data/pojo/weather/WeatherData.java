package fi.pelmeza.data.pojo.weather;

/**
 * The "main" block of a weather answer. temp is in degrees Celsius, as the app asks for metric
 * units.
 */
public class WeatherData {
	private Double temp;

	public Double getTemp() {
		return temp;
	}
}
