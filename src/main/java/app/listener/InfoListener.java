package app.listener;

import app.adapter.StatisticsAdapter;

/**
 * Statistics list controls: upgrade button, sorting, time span and grouping.
 */
public interface InfoListener {

    void onUpgradeClicked();

    void onSortChanged(StatisticsAdapter.SortField sortField, boolean newOrderValue);

    void onTimeSpanSelected(StatisticsAdapter.TimeSpan newTimeSpan);

    void onGroupingChanged(boolean newValue);
}
