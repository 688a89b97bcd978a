/*
 * Binds one forecast row showing a day label, the local time, temperature, wind speed and weather
 * icon. Units are read from SettingsPrefs on every bind. The day label appears only when the
 * caller reports a day change at a position past the first.
 */
package app.ui.holder;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.DateUtils;
import app.prefs.SettingsPrefs;
import fi.pelmeza.R;
import fi.pelmeza.data.pojo.weather.Forecast;

import java.util.Date;

public class ForecastHolder extends AbstractViewHolder {

    private Context context;

    private TextView dateView;

    private TextView timeView;
    private TextView tempView;
    private TextView windView;
    private ImageView iconView;

    public ForecastHolder(View view, Context context) {
        super(view);
        this.context = context;
        this.dateView = view.findViewById(R.id.forecastDate);
        this.timeView = view.findViewById(R.id.forecastTime);
        this.tempView = view.findViewById(R.id.forecastTemp);
        this.windView = view.findViewById(R.id.forecastWindSpeed);
        this.iconView = view.findViewById(R.id.forecastWeatherIcon);

    }

    private Context getContext() {
        return context;
    }

    public void bind(Forecast forecast, int position, boolean dayChanged) {

        Resources res = getContext().getResources();

        // Position 0 always gets an empty label, even on a day change; clearing the label in the
        // else branch also wipes one left over from a recycled row.
        if (position > 0 && dayChanged) {
            // getDt is treated as seconds and multiplied by 1000 to give the milliseconds that
            // Date expects.
            dateView.setText(DateUtils.formatShortDayName(getContext(),new Date(forecast.getDt() * 1000)));
        } else {
            dateView.setText("");
        }
        timeView.setText(DateFormat.getTimeFormat(context).format(new Date(forecast.getDt() * 1000)));

        SettingsPrefs settingsPrefs = SettingsPrefs.getInstance(context);

        if (settingsPrefs.isMetricTemperature()) {
            tempView.setText(res.getString(R.string.weatherTempCelsius, forecast.getWeatherData().getTemp()));
        } else {
            // Converts Celsius to Fahrenheit; for example, 20 gives 20 * 9 / 5 + 32 = 68.
            tempView.setText(res.getString(R.string.weatherTempFahrenheit, ((forecast.getWeatherData().getTemp() * 9 / 5) + 32)));
        }

        if (settingsPrefs.isMetricWind()) {
            windView.setText(res.getString(R.string.weatherMeters, forecast.getWind().getSpeed()));
        } else {
            // Metres per second times 2.23693629 gives miles per hour; for example, 5 m/s becomes
            // about 11.18.
            windView.setText(res.getString(R.string.weatherMiles, forecast.getWind().getSpeed() * 2.23693629));
        }

        // With no weather map, the icon view keeps whatever image it already had.
        if (forecast.getWeatherMap() != null) {
            iconView.setImageResource(forecast.getWeatherMap().getRes());
        }

    }
}
