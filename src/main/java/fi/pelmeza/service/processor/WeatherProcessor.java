/*
 * Fetches the current weather and forecasts for a coordinate from a weather service and stores
 * them in MemoryBasedWeatherData, keyed by LatLng. Both requests ask for "metric" units and run
 * synchronously with execute(). fetchCurrentWeather must already have stored a result for exactly
 * the same latitude and longitude before fetchWeatherForecast runs. The forecast reuses that
 * entry's sunrise and sunset times and is dropped when no entry exists. Either method reports the
 * HTTP status, or -1 when anything throws, and neither logs errors.
 */
package fi.pelmeza.service.processor;

import api.ApiClientProvider;
import api.WeatherApi;

import app.common.DateUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.data.MemoryBasedWeatherData;
import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.data.pojo.weather.Forecast;
import fi.pelmeza.data.pojo.weather.WeatherForecasts;
import fi.pelmeza.service.processor.callback.ProcessorCallback;

import retrofit2.Response;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WeatherProcessor {
    private WeatherApi api;
    private Context context;

    /**
     * Uses the weather Retrofit client, not the session one; building it can also fail with
     * NameNotFoundException.
     */
    public WeatherProcessor(Context context) throws IOException, URISyntaxException, PackageManager.NameNotFoundException {
        this.context = context;
        this.api = ApiClientProvider.getWeatherRetrofit(this.context).create(WeatherApi.class);
    }

    public void fetchCurrentWeather(double latitude, double longitude,
                                    ProcessorCallback processorCallback) {
        try {
            Response<CurrentWeather> response = api.getCurrentWeather("metric", latitude, longitude).execute();

            if (response.code() == 200 && response.body() != null) {
                MemoryBasedWeatherData storedWeatherData = MemoryBasedWeatherData.getInstance();
                CurrentWeather currentWeather = response.body();
                // Sunrise and sunset arrive in seconds and are multiplied by 1000 for Date, so
                // 3600 becomes 3,600,000 ms, which is then normalized with DateUtils.
                currentWeather.setSunrise(DateUtils.normalizeDateToGmt(new Date(response.body().getSys().getSunrise() * 1000L)));
                currentWeather.setSunset(DateUtils.normalizeDateToGmt(new Date(response.body().getSys().getSunset() * 1000L)));

                Date now = new Date();
                // The weather map is chosen from the id of the first weather entry, checked
                // against the current time. An empty weather list throws here and the callback
                // gets -1.
                currentWeather.setWeatherMap(currentWeather.mapWeatherId(currentWeather.getWeather().get(0).getId(), now));
                currentWeather.setUpdated(now);

                // The requested coordinates, not any the server returns, are stored as a Location
                // with provider "gps".
                Location location = new Location("gps");
                location.setLatitude(latitude);
                location.setLongitude(longitude);
                currentWeather.setLocation(location);

                storedWeatherData.setWeather(new LatLng(latitude, longitude), currentWeather);
            }
            processorCallback.onResult(response.code());
        } catch (Exception e) {
            processorCallback.onResult(-1);
        }
    }

    public void fetchWeatherForecast(double latitude, double longitude,
                                     ProcessorCallback processorCallback) {
        try {
            Response<WeatherForecasts> response = api.getWeatherForecasts("metric", latitude, longitude).execute();

            if (response.code() == 200 && response.body() != null) {
                MemoryBasedWeatherData storedWeatherData = MemoryBasedWeatherData.getInstance();
                WeatherForecasts weatherForecasts = response.body();
                LatLng requestedLatLng = new LatLng(latitude, longitude);
                // Looks up the current weather stored for this exact LatLng. If there is none, the
                // whole forecast is discarded, although the callback still receives the response
                // status.
                CurrentWeather currentWeather = storedWeatherData.getWeather(requestedLatLng);

                if(currentWeather != null) {
                    ArrayList<Forecast> newList = new ArrayList<Forecast>();
                    for (Forecast forecast : weatherForecasts.getList()) {

                        Date forecastDate = DateUtils.normalizeDateToGmt(new Date(forecast.getDt() * 1000L));

                        // Each forecast keeps its own date, but the hour, minute and second of
                        // sunrise and sunset are copied from the stored current weather. A
                        // forecast two days ahead therefore gets the stored sun times on its own
                        // date.
                        Calendar sunsetCal = Calendar.getInstance();
                        Calendar sunriseCal = Calendar.getInstance();
                        sunsetCal.setTime(forecastDate);
                        sunriseCal.setTime(forecastDate);

                        sunsetCal.set(Calendar.HOUR_OF_DAY, storedWeatherData.getWeather(requestedLatLng).getSunset().getHours());
                        sunsetCal.set(Calendar.MINUTE, storedWeatherData.getWeather(requestedLatLng).getSunset().getMinutes());
                        sunsetCal.set(Calendar.SECOND, storedWeatherData.getWeather(requestedLatLng).getSunset().getSeconds());

                        sunriseCal.set(Calendar.HOUR_OF_DAY, storedWeatherData.getWeather(requestedLatLng).getSunrise().getHours());
                        sunriseCal.set(Calendar.MINUTE, storedWeatherData.getWeather(requestedLatLng).getSunrise().getMinutes());
                        sunriseCal.set(Calendar.SECOND, storedWeatherData.getWeather(requestedLatLng).getSunrise().getSeconds());

                        forecast.setSunset(sunsetCal.getTime());
                        forecast.setSunrise(sunriseCal.getTime());

                        // The weather map uses the forecast's first weather entry and the
                        // forecast's own normalized time.
                        forecast.setWeatherMap(forecast.mapWeatherId(forecast.getWeather().get(0).getId(), forecastDate));
                        newList.add(forecast);
                    }
                    // The rebuilt list holds the same Forecast objects, now with sun times and
                    // weather maps set, and is stored with a fresh update time.
                    weatherForecasts.setList(newList);
                    weatherForecasts.setUpdated(new Date());
                    storedWeatherData.setForecasts(requestedLatLng, weatherForecasts);
                }

            }
            processorCallback.onResult(response.code());
        } catch (Exception e) {
            processorCallback.onResult(-1);
        }
    }
}
