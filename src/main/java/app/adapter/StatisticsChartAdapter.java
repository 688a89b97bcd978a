/*
 * Shows at most one chart row in a RecyclerView, with the chart kind fixed at construction from
 * the StatisticsActivity statistic type. setChartData stores the map and inserts or replaces the
 * single row through updateChartItem. Given null, it clears the map and removes the row instead.
 * onBindViewHolder passes the stored map to the bar or pie holder that matches the row's code, so
 * the holder reads whatever the map holds when it binds.
 */
package app.adapter;

import app.ui.holder.DashboardHolders;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.StatisticsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StatisticsChartAdapter extends RecyclerView.Adapter {

    /**
     * Each code doubles as the RecyclerView view type returned by getItemViewType.
     */
    private enum ChartType {BAR_CHART_TIME_SERIES(1), BAR_CHART_SCORE_DISTRIBUTION_TS(2), PIE_CHART_RELATED_SCORE(3), PIE_CHART_DOUBLES_DISTRIBUTION(4);

        final int code;

        ChartType(int value) {
            code = value;
        }

        public int getCode() {
            return code;
        }
    }

    private Context context;
    private List chartItems;
    /**
     * Stays null for statistic types without a chart mapping, in which case updateChartItem only
     * logs and no row is ever added.
     */
    final ChartType chartType;
    private Map chartData;

    /**
     * The three total statistics share the time-series bar chart; SINGLE_DISTRIBUTION maps to the
     * related-score pie chart.
     */
    public StatisticsChartAdapter(Context context, StatisticsActivity.StatisticType statisticType) {
        this.context = context;
        chartItems = new ArrayList();
        if(statisticType == StatisticsActivity.StatisticType.SINGLE_DISTRIBUTION)
            chartType = ChartType.PIE_CHART_RELATED_SCORE;
        else if(statisticType == StatisticsActivity.StatisticType.TOTAL_GAMES
                || statisticType == StatisticsActivity.StatisticType.TOTAL_FAIRWAYS
                || statisticType == StatisticsActivity.StatisticType.TOTAL_THROWS)
            chartType = ChartType.BAR_CHART_TIME_SERIES;
        else if(statisticType == StatisticsActivity.StatisticType.TIME_SERIES_SINGLE_SCORE_DISTRIBUTION)
            chartType = ChartType.BAR_CHART_SCORE_DISTRIBUTION_TS;
        else chartType = null;
    }

    private void updateChartItem(ChartType type){
        if(chartType == null){
            Log.w(getClass().getName(), "Trying to init chart for statistic without chart definition");
            return;
        }
        // Keeps at most one row: an existing row is replaced in place and reported as a change,
        // otherwise it is appended at position 0 as an insertion.
        if(!chartItems.isEmpty()){
            chartItems.set(0, type);
            notifyItemChanged(0);
        } else {
            chartItems.add(type);
            notifyItemInserted(chartItems.size() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return chartItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((ChartType) chartItems.get(position)).getCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Both bar codes use BarChartHolder but call different bind methods on the same chartData
        // map.
        if (viewHolder.getItemViewType() == ChartType.BAR_CHART_TIME_SERIES.getCode())
            ((DashboardHolders.BarChartHolder) viewHolder).bindTimeSeries(chartData);
        else if (viewHolder.getItemViewType() == ChartType.BAR_CHART_SCORE_DISTRIBUTION_TS.getCode())
            ((DashboardHolders.BarChartHolder) viewHolder).bindScoreDistribution(chartData);
        else if (viewHolder.getItemViewType() == ChartType.PIE_CHART_RELATED_SCORE.getCode())
            ((DashboardHolders.PieChartHolder) viewHolder).bindParScoreCount(chartData);
        else
            throw new RuntimeException("There is no type that matches the type " + position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The two bar chart kinds inflate different layouts but build the same holder class.
        if (viewType == ChartType.BAR_CHART_SCORE_DISTRIBUTION_TS.getCode()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_statistics_bar_service, viewGroup, false);
            return new DashboardHolders.BarChartHolder(v, context);
        } else if (viewType == ChartType.BAR_CHART_TIME_SERIES.getCode()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_statistics_bar_plain, viewGroup, false);
            return new DashboardHolders.BarChartHolder(v, context);
        } else if (viewType == ChartType.PIE_CHART_DOUBLES_DISTRIBUTION.getCode()
                || viewType == ChartType.PIE_CHART_RELATED_SCORE.getCode()) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_statistics_pie_chart, viewGroup, false);
            return new DashboardHolders.PieChartHolder(v, context);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType);
    }

    public void setChartData(Map map) {
        // A null map clears the last map passed in, which is the caller's own object since only
        // the reference is stored, and then drops the chart row and tells the list.
        if (chartItems == null || map == null) {
            if (chartData != null) chartData.clear();
            if (!chartItems.isEmpty()) {
                chartItems.remove(chartItems.get(0));
                notifyItemRemoved(0);
            }
            return;
        }
        // A later non-null call swaps the reference and rebinds row 0 through notifyItemChanged.
        this.chartData = map;
        updateChartItem(chartType);
    }
}
