package fi.pelmeza.data.pojo.weather;

/**
 * The "coord" block of a weather answer. The app keeps it but reads none of its fields.
 */
public class WeatherCoord {
}
