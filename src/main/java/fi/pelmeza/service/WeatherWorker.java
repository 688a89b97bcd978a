/*
 * Fetches current weather or a forecast for a coordinate in the background and announces the
 * result by broadcast. getCurrent and getForecast pack a fresh request id, the resource type and
 * the latitude and longitude into input data. Each then enqueues one unique WeatherWorker per
 * coordinate and kind, and returns the id to the caller. doWork reads those values back and hands
 * them to a WeatherProcessor with a callback that broadcasts WEATHER_REQUEST_RESULT or
 * FORECAST_REQUEST_RESULT tagged with that id. It reports failure on missing coordinates, an
 * unknown type or a fetch exception.
 */
package fi.pelmeza.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.pelmeza.service.processor.WeatherProcessor;

import java.io.IOException;
import java.net.URISyntaxException;

public class WeatherWorker extends UpsiAbstractWorker {
    public static String WEATHER_REQUEST_RESULT = WeatherWorker.class.getSimpleName() + ".WEATHER_REQUEST_RESULT";
    public static String FORECAST_REQUEST_RESULT = WeatherWorker.class.getSimpleName() + ".FORECAST_REQUEST_RESULT";
    /**
     * The resource type selects the branch in doWork; any other value makes the work fail.
     */
    public static final int  RESOURCE_TYPE_GET_CURRENT = 1;
    public static final int RESOURCE_TYPE_GET_FORECAST = 2;
    public static final String LOCATION_LAT = WeatherWorker.class.getSimpleName() + ".LOCATION_LAT";
    public static final String LOCATION_LNG = WeatherWorker.class.getSimpleName() + ".LOCATION_LNG";

    public WeatherWorker(Context c, WorkerParameters wp) {
        super(c, wp);
    }

    public static long getCurrent(Context context, final Location location){
        long requestId = newRequestId();
        Data.Builder builder = new Data.Builder();
        builder.putLong(REQUEST_ID, requestId);
        builder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_CURRENT);
        builder.putDouble(LOCATION_LAT, location.getLatitude());
        builder.putDouble(LOCATION_LNG, location.getLongitude());
        OneTimeWorkRequest imagesRequest = new OneTimeWorkRequest.Builder(WeatherWorker.class).setInputData(builder.build()).build();
        // The name holds the kind and both coordinates, so lat 1.5 and lng 2.25 give
        // "weather-lat:1.5-lng:2.25"; only identical coordinates share a queue slot.
        final String uniqueWorkName = "weather-lat:" + location.getLatitude() + "-lng:" + location.getLongitude();
        // KEEP leaves unfinished work of the same name in place and drops this request, so the
        // broadcast that follows carries the earlier request's id, not the one returned here.
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, imagesRequest).enqueue();
        return requestId;
    }

    public static long getForecast(Context context, final  Location location){
        long requestId = newRequestId();
        Data.Builder builder = new Data.Builder();
        builder.putLong(REQUEST_ID, requestId);
        builder.putInt(RESOURCE_TYPE_EXTRA, RESOURCE_TYPE_GET_FORECAST);
        builder.putDouble(LOCATION_LAT, location.getLatitude());
        builder.putDouble(LOCATION_LNG, location.getLongitude());
        OneTimeWorkRequest topScoresRequest = new OneTimeWorkRequest.Builder(WeatherWorker.class).setInputData(builder.build()).build();
        // The prefix differs from getCurrent's, so a forecast and a current-weather request for
        // the same spot do not block each other.
        final String uniqueWorkName = "forecast-lat:" + location.getLatitude() + "-lng:" + location.getLongitude();
        WorkManager.getInstance(context).beginUniqueWork(uniqueWorkName, ExistingWorkPolicy.KEEP, topScoresRequest).enqueue();
        return requestId;
    }

    @Override
    public ListenableWorker.Result doWork() {
        // -1.0 marks a missing coordinate; failure() ends the work without a retry.
        double lat = getInputData().getDouble(LOCATION_LAT, -1.0);
        double lng = getInputData().getDouble(LOCATION_LNG, -1.0);
        if(lat==-1.0 || lng==-1.0) {
            return ListenableWorker.Result.failure();
        }
        int resourceType = getInputData().getInt(RESOURCE_TYPE_EXTRA, -1);
        // Defaults to -1 when absent; the value is only passed through to the callback.
        long requestId = getInputData().getLong(REQUEST_ID, -1);
        switch (resourceType){
            case RESOURCE_TYPE_GET_CURRENT:
                try {
                    (new WeatherProcessor(getApplicationContext()))
                            .fetchCurrentWeather(lat, lng, createResultCallback(WEATHER_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException | PackageManager.NameNotFoundException e) {
                    // Fetch errors are logged locally and recorded in Crashlytics, then end the
                    // work as failed without a retry.
                    Log.e(getClass().getName(), "Failed to get current weather", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            case RESOURCE_TYPE_GET_FORECAST:
                try {
                    (new WeatherProcessor(getApplicationContext()))
                            .fetchWeatherForecast(lat, lng, createResultCallback(FORECAST_REQUEST_RESULT, requestId));
                } catch (IOException | URISyntaxException | PackageManager.NameNotFoundException e) {
                    Log.e(getClass().getName(), "Failed to get forecast", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return ListenableWorker.Result.failure();
                }
                break;
            default:
                return ListenableWorker.Result.failure();
        }

        // Success means the fetch call returned without throwing; the outcome itself reaches
        // listeners only through the callback's broadcast.
        return ListenableWorker.Result.success();
    }
}
