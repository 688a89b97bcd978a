package app.listener;

import android.os.Parcelable;

/**
 * Weather row state kept by the feed list: the forecast strip's scroll state and whether it is open.
 */
public interface DashboardListener {

    void onForecastScrolled(Parcelable listState);

    void onForecastToggled(boolean active);
}
