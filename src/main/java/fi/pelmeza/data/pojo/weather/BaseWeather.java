/*
 * Shared base for the weather models: it holds location, sunrise, sunset, update time and a chosen
 * WeatherMap icon, and turns a three-digit condition id into a WeatherMap. mapWeatherId uses the
 * id's first digit to pick a weather group and the other digits to pick intensity. For ids from
 * 700 up and for 800 and 801 it calls isDay, so sunrise and sunset must be set before those ids
 * are mapped.
 */
package fi.pelmeza.data.pojo.weather;

import android.location.Location;

import fi.pelmeza.R;

import java.util.Date;

public class BaseWeather {
	private Location location;
	private Date sunrise;
	private Date sunset;
	private Date updated;

	private WeatherMap weatherMap;

	public Location getLocation() {
		return location;
	}

	public Date getSunrise() {
		return sunrise;
	}


	public Date getSunset() {
		return sunset;
	}

	public Date getUpdated() {
		return updated;
	}

	public WeatherMap getWeatherMap() {
		return weatherMap;
	}

	/**
	 * True only strictly between sunrise and sunset, so a date equal to sunrise counts as night.
	 * Date.after and Date.before throw if either bound is unset.
	 */
	public boolean isDay(Date date) {
		return date.after(getSunrise()) && date.before(getSunset());
	}

	/**
	 * Only the first three digits are read, so the id needs at least three. Examples: 521 gives
	 * [5,2,1] with second digit 2, so SHOWERS; 500 gives LIGHT_RAIN; 601 gives SNOW; 800 in
	 * daytime gives CLEAR_DAY. Null comes back when the first digit is not 2, 3, 5, 6, 7 or 8, and
	 * for 8xx ids whose last digit is above 4.
	 */
	public WeatherMap mapWeatherId(Integer weatherId, Date date) {
		WeatherMap weatherMap = null;

		// split the three-digit condition id into its digits
		char[] ourChar = weatherId.toString().toCharArray();
		Integer[] list = {Integer.valueOf(String.valueOf(ourChar[0])),
		Integer.valueOf(String.valueOf(ourChar[1])),
		Integer.valueOf(String.valueOf(ourChar[2]))};

		switch (list[0]) {
			case 2:
				weatherMap = WeatherMap.THUNDER;
				break;
			case 3:
			case 5:
				if (list[1] == 2) { // shower rain
					weatherMap = WeatherMap.SHOWERS;
				} else if (list[2] == 0) {
					weatherMap = WeatherMap.LIGHT_RAIN;
				} else {
					weatherMap = WeatherMap.RAIN;
				}
				break;
			case 6:
				if (list[2] == 0) {
					weatherMap = WeatherMap.LIGHT_SNOW;
				} else {
					weatherMap = WeatherMap.SNOW;
				}
				break;
			case 7:
				weatherMap = isDay(date) ? WeatherMap.FOG_DAY : WeatherMap.FOG_NIGHT;
				break;
			case 8:
				switch (list[2]) {
					case 0:
						weatherMap = isDay(date) ? WeatherMap.CLEAR_DAY : WeatherMap.CLEAR_NIGHT;
						break;
					case 1:
						weatherMap = isDay(date) ? WeatherMap.PARTLY_CLOUDY_DAY : WeatherMap.PARTLY_CLOUDY_NIGHT;
						break;
					case 2:
						weatherMap = WeatherMap.BROKEN_CLOUDS;
						break;
					case 3:
					case 4:
						weatherMap = WeatherMap.CLOUDY;
						break;
				}
				break;
		}
		return weatherMap;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setSunrise(Date sunrise) {
		this.sunrise = sunrise;
	}

	public void setSunset(Date sunset) {
		this.sunset = sunset;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public void setWeatherMap(WeatherMap weatherMap) {
		this.weatherMap = weatherMap;
	}

	public enum WeatherMap {
		CLEAR_DAY(1, R.drawable.ic_w_day_clear),
		CLEAR_NIGHT(1, R.drawable.ic_w_night_clear),
		PARTLY_CLOUDY_DAY(2, R.drawable.ic_w_day_pcloudy),
		PARTLY_CLOUDY_NIGHT(2, R.drawable.ic_w_night_pcloudy),
		BROKEN_CLOUDS(4, R.drawable.ic_w_dnn_bclouds),
		CLOUDY(5, R.drawable.ic_w_dnn_cloudy),
		SHOWERS(6, R.drawable.ic_w_dnn_showers),
		LIGHT_RAIN(7, R.drawable.ic_w_dnn_lrain),
		LIGHT_SNOW(8, R.drawable.ic_w_dnn_lsnow),
		RAIN(9, R.drawable.ic_w_dnn_rain),
		SNOW(10, R.drawable.ic_w_dnn_snow),
		THUNDER(11, R.drawable.ic_w_dnn_thunder),
		FOG_DAY(12, R.drawable.ic_w_day_fog),
		FOG_NIGHT(13, R.drawable.ic_w_night_fog);

		/**
		 * The day and night variants of clear and partly cloudy share a prio value, while the fog
		 * variants differ. res is the drawable for the condition.
		 */
		private int prio;
		private int res;

		WeatherMap(int i, int res) {
			this.prio = i;
			this.res = res;
		}

		public int getPrio() {
			return prio;
		}

		public int getRes() {
			return res;
		}
	}
}
