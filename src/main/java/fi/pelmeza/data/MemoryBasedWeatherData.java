/*
 * Caches current weather and forecasts per position, keyed by latitude and longitude rounded to
 * one decimal, so nearby positions share one entry. Every setter and getter rounds before touching
 * a map, so a lookup hits a stored entry when both positions round to the same pair. The maps and
 * the last position are static, so every instance, including the shared one from getInstance, sees
 * the same data.
 */
package fi.pelmeza.data;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.data.pojo.weather.WeatherForecasts;

import java.util.HashMap;
import java.util.Map;

public class MemoryBasedWeatherData {

    private static MemoryBasedWeatherData instance;

    private static Map<LatLng, WeatherForecasts> forecastMap = new HashMap<>();
    private static Map<LatLng, CurrentWeather> weatherMap = new HashMap<>();
    // Rounds the value to one decimal place
    private double roundDouble(double value) {
        double accuracy = 1;
        long factor = (long) Math.pow(10, accuracy);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
    /**
     * For example, (60.21, 24.93) and (60.17, 24.94) both become (60.2, 24.9) and so read the same
     * entry. Returns null when nothing is stored for that pair.
     */
    public CurrentWeather getWeather(LatLng position){
        double lat = roundDouble(position.latitude);
        double lng = roundDouble(position.longitude);
        position = new LatLng(lat,lng);
        return weatherMap.get(position);
    }

    public CurrentWeather getWeather(Location location){
        return getWeather(new LatLng(location.getLatitude(),location.getLongitude()));
    }

    /**
     * Stored already rounded by setLastPosition.
     */
    private static LatLng lastPosition;
    /*
    Singleton
     */

    private MemoryBasedWeatherData() {
    }

    public static MemoryBasedWeatherData getInstance() {

        if (instance == null) {
            instance = new MemoryBasedWeatherData();
        }

        return instance;
    }

    public WeatherForecasts getForecasts(LatLng position) {
        double lat = roundDouble(position.latitude);
        double lng = roundDouble(position.longitude);
        position = new LatLng(lat,lng);
        return forecastMap.get(position);
    }

    public LatLng getLastPosition(){
        return lastPosition;
    }

    /**
     * Recreates the map if it is null, then stores under the rounded pair, replacing any earlier
     * forecasts for it.
     */
    public void setForecasts(LatLng position, WeatherForecasts weatherForecasts){
        if(forecastMap == null){
            forecastMap = new HashMap<>();
        }

        double lat = roundDouble(position.latitude);
        double lng = roundDouble(position.longitude);
        position = new LatLng(lat,lng);
        forecastMap.put(position,weatherForecasts);
    }

    public void setLastPosition(Location location){
        double lat = roundDouble(location.getLatitude());
        double lng = roundDouble(location.getLongitude());
        lastPosition = new LatLng(lat,lng);
    }

    public void setWeather(LatLng position, CurrentWeather weather) {
        if(weatherMap == null){
            weatherMap = new HashMap<>();
        }
        double lat = roundDouble(position.latitude);
        double lng = roundDouble(position.longitude);
        position = new LatLng(lat,lng);
        weatherMap.put(position,weather);
    }
}
