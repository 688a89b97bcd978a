/*
 * Container for a forecast response: city, coordinates, status code, message and the list of
 * Forecast entries. cnt is stored as given, and nothing here checks it against the list size.
 */
package fi.pelmeza.data.pojo.weather;

import java.util.List;

public class WeatherForecasts extends BaseWeather {
	private City city;
	private Integer cnt;
	private Integer cod;
	private WeatherCoord coord;
	private List<Forecast> list;
	private String message;

	public City getCity() {
		return city;
	}

	public Integer getCnt() {
		return cnt;
	}

	public Integer getCod() {
		return cod;
	}

	public WeatherCoord getCoord() {
		return coord;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up here.
	 */
	public List<Forecast> getList() {
		return list;
	}

	public String getMessage() {
		return message;
	}

	public void setCity(City city) {
		this.city = city;
	}

	public void setCnt(Integer cnt) {
		this.cnt = cnt;
	}

	public void setCod(Integer cod) {
		this.cod = cod;
	}

	public void setCoord(WeatherCoord coord) {
		this.coord = coord;
	}

	public void setList(List<Forecast> list) {
		this.list = list;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
