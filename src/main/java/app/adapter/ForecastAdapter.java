/*
 * Shows a list of weather forecasts, one row each, and tells each row whether it starts a new
 * calendar day compared with the row before it.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.holder.ForecastHolder;

import fi.pelmeza.R;
import fi.pelmeza.data.pojo.weather.Forecast;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ForecastAdapter extends RecyclerView.Adapter {

    private List forecasts;
    private Context context;

    public ForecastAdapter(Context context, List forecasts) {
        this.context = context;
        this.forecasts = forecasts;
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Forecast forecast = (Forecast)forecasts.get(position);
        ForecastHolder forecastHolder = (ForecastHolder)holder;
        // Holders bound here are not returned to RecyclerView's pool for reuse by other positions.
        forecastHolder.setIsRecyclable(false);

        // First forecast has no previous one to compare the day with
        if (position == 0) {
            forecastHolder.bind(forecast, position, false);

        } else {
            // getDt is in seconds, hence the factor of 1000. Formatting both timestamps as
            // yyyyMMdd in the default time zone compares calendar days: 23:30 on one day and 00:30
            // the next give different strings, so the later row is bound with true.
            Format formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

            String format1 = formatter.format(((Forecast) forecasts.get(position - 1)).getDt().longValue() * 1000L);
            String format2 = formatter.format(forecast.getDt().longValue() * 1000L);

            if (format1.equals(format2)) {
                forecastHolder.bind(forecast, position, false);

            } else {
                forecastHolder.bind(forecast, position, true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_forecast, parent, false);
        return new ForecastHolder(view, context);
    }
}
