/*
 * Fetches forecast and current weather for a latitude and longitude in the given units. The paths
 * start with a slash, so they resolve from the root of the weather base URL, and Retrofit leaves
 * out any null parameter.
 */
package api;

import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.data.pojo.weather.WeatherForecasts;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WeatherApi {
    @GET("/data/2.5/forecast")
    Call<WeatherForecasts> getWeatherForecasts(
            @Query("units") String units,
            @Query("lat") Double lat,
            @Query("lon") Double lon
    );

    @GET("/data/2.5/weather")
    Call<CurrentWeather> getCurrentWeather(
            @Query("units") String units,
            @Query("lat") Double lat,
            @Query("lon") Double lon
    );
}
