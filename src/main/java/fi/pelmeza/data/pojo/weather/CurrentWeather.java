/*
 * Plain holder for one current-conditions reading, with one getter and one setter per field and no
 * logic. It adds cloud, rain, wind, main data, area, name, id, timestamp and a list of condition
 * entries to the location, sun times and icon that BaseWeather keeps.
 */
package fi.pelmeza.data.pojo.weather;

import java.util.List;

public class CurrentWeather extends BaseWeather {
	private Clouds clouds;
	private WeatherCoord coord;
	/**
	 * Raw timestamp kept as a Long. Nothing here turns it into a Date or fills BaseWeather's
	 * updated field.
	 */
	private Long dt;
	private Integer id;
	private WeatherData main;
	private String name;
	private Rain rain;
	private WeatherArea sys;
	private List<WeatherConditions> weather;
	private Wind wind;

	public Clouds getClouds() {
		return clouds;
	}

	public WeatherCoord getCoord() {
		return coord;
	}

	public Long getDt() {
		return dt;
	}

	public Integer getId() {
		return id;
	}

	public WeatherData getMain() {
		return main;
	}

	public String getName() {
		return name;
	}

	public Rain getRain() {
		return rain;
	}

	public WeatherArea getSys() {
		return sys;
	}

	public List<WeatherConditions> getWeather() {
		return weather;
	}

	public Wind getWind() {
		return wind;
	}

	public void setClouds(Clouds clouds) {
		this.clouds = clouds;
	}

	public void setCoord(WeatherCoord coord) {
		this.coord = coord;
	}

	public void setDt(Long dt) {
		this.dt = dt;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setMain(WeatherData main) {
		this.main = main;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRain(Rain rain) {
		this.rain = rain;
	}

	public void setSys(WeatherArea sys) {
		this.sys = sys;
	}

	public void setWeather(List<WeatherConditions> weather) {
		this.weather = weather;
	}

	public void setWind(Wind wind) {
		this.wind = wind;
	}
}
