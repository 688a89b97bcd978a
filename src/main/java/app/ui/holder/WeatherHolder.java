/*
 * Binds the dashboard weather header, which has two parts: a current-weather panel with place
 * name, temperature, wind, sunset time and icons, and a horizontal forecast list that can be shown
 * or hidden. Each part is filled only when its data is non-null. The holder keeps state across
 * binds: the forecast layout manager, the current scroll listener, and the lastClickTime that
 * debounces taps on the panel. The listener receives the list's saved state on every scroll and
 * the new visibility on every toggle, while bind takes a saved list state and an active flag as
 * inputs.
 */
package app.ui.holder;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ForecastAdapter;
import app.course.CourseRepository;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;
import fi.pelmeza.R;
import fi.pelmeza.SearchCourseActivity;
import fi.pelmeza.data.objectbox.NewCourseBox;
import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.data.pojo.weather.WeatherForecasts;

import app.listener.DashboardListener;

public class WeatherHolder extends BaseHeaderHolder {

    private final Context context;
    private final LinearLayout weatherPanel;
    private final FrameLayout weatherFrame;
    private final FrameLayout forecastPanel;
    private final TextView cityView;
    private final TextView tempView;
    private final TextView windView;
    private final TextView sunsetView;
    private final ImageView weatherIcon;
    private final ImageView windIcon;
    private final ImageView arrowIcon;
    private final RecyclerView forecastList;
    private LinearLayoutManager layoutManager;
    private final DashboardListener listener;

    /**
     * Elapsed-realtime milliseconds of the last accepted panel tap; only onMapClick reads and
     * writes it.
     */
    private long lastClickTime = 0;
    /**
     * Held so the next bind can remove it before adding a new one.
     */
    private RecyclerView.OnScrollListener scrollListener;

    public WeatherHolder(View view, Context context, DashboardListener listener) {
        super(view);
        this.context = context;
        this.listener = listener;
        this.weatherPanel = view.findViewById(R.id.currentWeatherPanel);
        this.weatherFrame = view.findViewById(R.id.weatherFrame);
        this.forecastPanel = view.findViewById(R.id.forecastPanel);
        this.cityView = view.findViewById(R.id.weatherCity);
        this.tempView = view.findViewById(R.id.weatherTemp);
        this.windView = view.findViewById(R.id.weatherWindSpeed);
        this.sunsetView = view.findViewById(R.id.weatherSunset);
        this.weatherIcon = view.findViewById(R.id.weatherWeatherImage);
        this.windIcon = view.findViewById(R.id.weatherWindImage);
        this.arrowIcon = view.findViewById(R.id.weatherWindArrowImage);
        this.forecastList = view.findViewById(R.id.forecastListView);
    }

    private Context getContext() {
        return context;
    }

    public void bind(CurrentWeather currentWeather, WeatherForecasts weatherForecasts, boolean isForecastActive, Parcelable listState, Location lastLocation) {

        Resources res = getContext().getResources();

        // Without current weather, both the frame and the panel are hidden; the forecast part
        // below is still handled on its own.
        if (currentWeather == null) {
            weatherFrame.setVisibility(View.GONE);
            weatherPanel.setVisibility(View.GONE);
        } else {
            weatherFrame.setVisibility(View.VISIBLE);
            weatherPanel.setVisibility(View.VISIBLE);
            UserSession userSession = UserSession.getInstance(getContext());

            // Check if coordinates or favorite course location
            CourseRepository courseRepository = new CourseRepository(getContext());
            // The favorite course id is looked up in the local course store; when nothing matches,
            // course is null and the weather's own place name is shown instead.
            NewCourseBox course = courseRepository.findById(userSession.getFavoriteCourseGid());

            if (course != null) {
                cityView.setText(course.getName());
            } else {
                cityView.setText(currentWeather.getName());
            }


            SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(context);

            if (settingsPrefs.isMetricTemperature()) {
                tempView.setText(res.getString(R.string.weatherTempCelsius, currentWeather.getMain().getTemp()));
            } else {
                // Converts Celsius to Fahrenheit; for example, 10 gives 10 * 9 / 5 + 32 = 50.
                tempView.setText(res.getString(R.string.weatherTempFahrenheit, ((currentWeather.getMain().getTemp() * 9 / 5) + 32)));
            }

            if (settingsPrefs.isMetricWind()) {
                windView.setText(res.getString(R.string.weatherMeters, currentWeather.getWind().getSpeed()));
            } else {
                // Metres per second times 2.23693629 gives miles per hour; for example, 10 m/s is
                // about 22.37.
                windView.setText(res.getString(R.string.weatherMiles, currentWeather.getWind().getSpeed() * 2.23693629));
            }

            // Sunset is given in seconds and scaled to milliseconds; the time formatter treats the
            // resulting number as epoch milliseconds.
            sunsetView.setText(android.text.format.DateFormat.getTimeFormat(getContext()).format(currentWeather.getSys().getSunset() * 1000));
            if (currentWeather.getWeatherMap() != null) {
                weatherIcon.setImageResource(currentWeather.getWeatherMap().getRes());
            }
            windIcon.setImageResource(R.drawable.ic_twemoji_wind_blowing_face);
            arrowIcon.setImageResource(R.drawable.ic_feather_arrow_up);

            // lastLocation and the session are captured for the map search started on tap.
            weatherPanel.setOnClickListener(v -> onMapClick(lastLocation, userSession, v));
        }

        if (weatherForecasts != null) {
            // A new manager and adapter are built on each bind; the field is replaced so that the
            // scroll listener below saves the current manager's state.
            layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            forecastList.setLayoutManager(layoutManager);
            RecyclerView.Adapter adapter = new ForecastAdapter(getContext(), weatherForecasts.getList());
            forecastList.setAdapter(adapter);
            adapter.notifyDataSetChanged();

            // Restored after the adapter is attached, so the saved scroll position is applied to
            // the new items at the next layout.
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }

            // Without removing the old listener, every rebind of this holder would add one more,
            // and the dashboard listener would hear about each scroll several times.
            if (scrollListener != null) {
                forecastList.removeOnScrollListener(scrollListener);
            }
            scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Reads the layoutManager field at scroll time, so it saves the state of the
                    // manager from the latest bind.
                    listener.onForecastScrolled(layoutManager.onSaveInstanceState());
                }
            };
            forecastList.addOnScrollListener(scrollListener);

            // Only the active case changes visibility here; when inactive, the panel and list keep
            // whatever visibility they already had.
            if (isForecastActive) {
                forecastPanel.setVisibility(View.VISIBLE);
                forecastList.setVisibility(View.VISIBLE);
            }

            weatherFrame.setOnClickListener(v -> toggleForecast(v));
        }


    }

    private void onMapClick(Location location, UserSession us, View v) {

        // Multiple click handler
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        Intent intent = SearchCourseActivity.createLastLocationIntent(getContext(), location);
        // A gid of -1 means no favorite course; when one is set, the search screen also receives
        // removeFavoriteExtra set to true.
        if (us.getFavoriteCourseGid() != -1) {
            intent.putExtra(SearchCourseActivity.removeFavoriteExtra, true);
        }

        ((Activity) context).startActivityForResult(intent, 26002);
    }

    private void toggleForecast(View v) {

        // The list's own visibility is the toggle state, and the listener is told the new state
        // before the views change.
        if (forecastList.getVisibility() == View.VISIBLE) {
            listener.onForecastToggled(false);

            // Hiding is immediate, while showing fades both views from alpha 0 to 1 over 500 ms.
            forecastList.setVisibility(View.GONE);
            forecastPanel.setVisibility(View.GONE);
        } else {
            listener.onForecastToggled(true);

            forecastPanel.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(forecastPanel, "alpha", 0f, 1f);
            animator.setDuration(500);
            animator.start();

            forecastList.setVisibility(View.VISIBLE);
            ObjectAnimator listAnimator = ObjectAnimator.ofFloat(forecastList, "alpha", 0f, 1f);
            listAnimator.setDuration(500);
            listAnimator.start();
        }
    }

}
