package fi.pelmeza.data.pojo.weather;

/**
 * One entry of the "weather" list; id is the weather condition code that BaseWeather maps to an
 * icon.
 */
public class WeatherConditions {
	private Integer id;

	public Integer getId() {
		return id;
	}
}
