/*
 * Fills a game's weather panel with the play-time estimate and its variation, temperature and wind
 * in the user's preferred units, and the time until the next sunrise or until sunset. bindWeather
 * looks up its child views on each call and hides the whole panel when there is no weather. It
 * shows a warning line when sunset comes before the estimated round would end. The
 * hasWeatherWarning flag only recolours the texts; the sunset warning is worked out here on its
 * own. Unit choices are read from SettingsPrefs at each bind.
 */
package fi.pelmeza.ui.component;

import app.common.DurationFormatter;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import fi.pelmeza.R;
import app.prefs.SettingsPrefs;
import fi.pelmeza.data.objectbox.PlayTimeEstimateBox;
import fi.pelmeza.data.pojo.weather.CurrentWeather;

import java.time.Instant;
import java.util.Date;

public class GameWeatherView
        extends RelativeLayout {

    public GameWeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the panel layout; bindWeather must be called to fill it.
        inflate(context, R.layout.layout_game_weather, this);
    }

    public void bindWeather(CurrentWeather weather,
                            PlayTimeEstimateBox estimate,
                            boolean hasWeatherWarning) {

        TextView weatherEstimateText = findViewById(R.id.weather_estimate_text);
        TextView weatherEstimateTextVariation = findViewById(R.id.weather_estimate_text_variation);
        TextView weatherTempText = findViewById(R.id.weather_temperature_text);
        TextView weatherWindText = findViewById(R.id.weather_wind_text);
        TextView weatherSunTimeTill = findViewById(R.id.weather_sun_time_till);
        TextView weatherSunTime = findViewById(R.id.weather_sun_time);
        TextView weatherEstimateWarnText = findViewById(R.id.weather_estimate_warn_text);
        ImageView weatherEstimateVolatileIcon = findViewById(R.id.weather_sun_volatile_icon);

        // Colours are only ever changed to the error colour here and never reset, so a view bound
        // again with false keeps the red text.
        if (hasWeatherWarning) {
            weatherEstimateText.setTextColor(getContext().getColor(R.color.error));
            weatherEstimateTextVariation.setTextColor(getContext().getColor(R.color.error));
            weatherTempText.setTextColor(getContext().getColor(R.color.error));
            weatherWindText.setTextColor(getContext().getColor(R.color.error));
            weatherSunTimeTill.setTextColor(getContext().getColor(R.color.error));
            weatherSunTime.setTextColor(getContext().getColor(R.color.error));
            weatherEstimateWarnText.setTextColor(getContext().getColor(R.color.error));
        }

        ImageView weatherEstimateIcon = findViewById(R.id.weather_estimate_icon);
        ImageView weatherTempIcon = findViewById(R.id.weather_temperature_icon);
        ImageView weatherSunIcon = findViewById(R.id.weather_sun_icon);
        ConstraintLayout weatherLayout = findViewById(R.id.weather_container);

        //No weather data exists, hide weather view altogether
        if (weather == null) {
            // Returns before any text is set, so older values stay in the hidden views.
            weatherLayout.setVisibility(GONE);
            return;
        }

        weatherLayout.setVisibility(VISIBLE);
        weatherEstimateIcon.setImageResource(R.drawable.ic_golf_bag);

        SettingsPrefs prefs = SettingsPrefs.getInstance(getContext());

        String timeEstimateText = null;

        //Play time estimate is present
        if (estimate != null) {

            // Both numbers are formatted into the row, so if either is missing all three estimate
            // views are hidden.
            if (estimate.value == null || estimate.getVariation() == null) {
                weatherEstimateIcon.setVisibility(GONE);
                weatherEstimateText.setVisibility(GONE);
                weatherEstimateTextVariation.setVisibility(GONE);
            } else {
                // The estimate is in seconds: the sunset check below divides it by 60 to compare
                // it with minutes.
                String time = DurationFormatter.formatHoursMinutes(getContext(), (double) estimate.getValue(), false);
                String variationTime = DurationFormatter.formatHoursMinutes(getContext(), (double) estimate.getVariation(), false);
                timeEstimateText = getContext().getResources().getString(R.string.score_info_weather_estimate_text, time);
                String divButLess = getContext().getResources().getString(R.string.score_info_weather_estimate_text_variation, variationTime);
                weatherEstimateText.setText(timeEstimateText);
                weatherEstimateTextVariation.setText(divButLess);
            }

        } else {
            weatherEstimateIcon.setVisibility(GONE);
            weatherEstimateText.setVisibility(GONE);
            weatherEstimateTextVariation.setVisibility(GONE);
        }

        String tempText = "";
        String windText = "";

        //Track temperature preferences
        boolean usingCelsius = prefs.isMetricTemperature();

        //Just get the temperature from the weather info
        Double temp = weather.getMain().getTemp();

        //Calculate text for User's preferred temperature
        if (usingCelsius) {
            tempText = getContext().getResources().getString(R.string.score_info_weather_temperature_celsius, temp);
        } else {
            // Example: 20 °C gives 20 × 9 / 5 + 32 = 68 °F.
            Double finalTemp = temp * 9.0 / 5.0 + 32.0;
            tempText = getContext().getResources().getString(R.string.score_info_weather_temperature_fahrenheit, finalTemp);
        }
        //Same for wind as above
        boolean usingMetric = prefs.isMetricWind();

        Double wind = weather.getWind().getSpeed();

        if (usingMetric) {
            windText = getContext().getResources().getString(R.string.score_info_weather_wind_metric, wind);
        } else {
            // 2.23693629 is the number of miles per hour in one metre per second, so the speed is
            // taken as m/s; for example, 5 m/s shows as about 11.2.
            windText = getContext().getResources().getString(R.string.score_info_weather_wind_imperial, 2.23693629 * wind);
        }

        //Set new texts to view
        if (weather.getWeatherMap() != null) {
            // Without a weather mapping, the temperature icon keeps its layout default.
            weatherTempIcon.setImageResource(weather.getWeatherMap().getRes());
        }
        weatherTempText.setText(tempText);
        weatherWindText.setText(windText);

        Date now = new Date();
        // Sunrise and sunset arrive as epoch seconds; the differences from now are in milliseconds
        // and are positive for future times.
        Date endingSunDate = Date.from(Instant.ofEpochSecond(weather.getSys().getSunset()));
        long sunsetDiffTime = (endingSunDate.getTime() - now.getTime());

        Date beginningSunDate = Date.from(Instant.ofEpochSecond(weather.getSys().getSunrise()));
        long sunRiseDiffTime = (beginningSunDate.getTime() - now.getTime());

        //The sun rises in the future
        if (sunRiseDiffTime > 0) {
            // Before sunrise, the panel counts down to sunrise and no sunset warning is evaluated.
            String hm = DateFormat.getTimeFormat(getContext()).format(beginningSunDate);
            String durationText = DurationFormatter.formatHoursMinutes(getContext(), ((double) sunRiseDiffTime / 1000.0), false);
            weatherSunIcon.setImageResource(R.drawable.ic_sun);
            String tillSunRise = getContext()
                    .getResources()
                    .getString(R.string.score_info_weather_before_sun_rises, durationText);
            weatherSunTimeTill.setText(tillSunRise);
            weatherSunTime.setText(hm);
        } else {
            //The sun is pending sunset
            weatherSunIcon.setImageResource(R.drawable.ic_sun);
            // Otherwise it counts down to sunset; after sunset the difference is negative and is
            // passed on as such.
            String hm = DateFormat.getTimeFormat(getContext()).format(endingSunDate);
            String durationText = DurationFormatter.formatHoursMinutes(getContext(), ((double) sunsetDiffTime / 1000.0), false);
            String tillSunSetDuration = getContext()
                    .getResources()
                    .getString(R.string.score_info_weather_before_sun_sets, durationText);
            weatherSunTimeTill.setText(tillSunSetDuration);
            weatherSunTime.setText(hm);
            // Example: sunset 5,430,000 ms away gives floor(90.5) = 90 minutes; a 6000 s estimate
            // is 100 minutes, and 90 < 100 shows the warning. After sunset, minutes is negative,
            // so any positive estimate triggers it.
            double minutes = Math.floor((double) sunsetDiffTime / 60000.0);
            if (estimate != null && estimate.getValue() != null && minutes < estimate.getValue() / 60.0) {
                // The warning views are only made visible here; nothing in this method hides them
                // again.
                weatherEstimateWarnText.setVisibility(VISIBLE);
                weatherEstimateVolatileIcon.setVisibility(VISIBLE);
            }
        }
    }
}
