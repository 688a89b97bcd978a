/*
 * Plain holder for one forecast entry of the kind a WeatherForecasts list holds. It keeps the time
 * both as a numeric dt and as the text dt_txt, plus clouds, rain, area, a condition list, main
 * data and wind, on top of BaseWeather's fields.
 */
package fi.pelmeza.data.pojo.weather;

import java.util.List;

public class Forecast extends BaseWeather {
	private Clouds clouds;
	private Long dt;
	private String dt_txt;

	private Rain rain;
	private WeatherArea sys;
	private List<WeatherConditions> weather;
	private WeatherData main;
	private Wind wind;

	public Clouds getClouds() {
		return clouds;
	}

	public Long getDt() {
		return dt;
	}

	public String getDt_txt() {
		return dt_txt;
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

	/**
	 * Exposes the field main under the name weatherData, unlike CurrentWeather, which uses
	 * getMain.
	 */
	public WeatherData getWeatherData() {
		return main;
	}

	public Wind getWind() {
		return wind;
	}

	public void setClouds(Clouds clouds) {
		this.clouds = clouds;
	}

	public void setDt(Long dt) {
		this.dt = dt;
	}

	public void setDt_txt(String dt_txt) {
		this.dt_txt = dt_txt;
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

	public void setWeatherData(WeatherData main) {
		this.main = main;
	}

	public void setWind(Wind wind) {
		this.wind = wind;
	}
}
