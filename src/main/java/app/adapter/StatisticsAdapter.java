/*
 * Lists statistics as a few fixed head rows followed by one row per group of models. The head rows
 * live in viewTypes: an optional time-span button row, present only when the constructor received
 * a time span, and a chart row. The chart row is dropped when there are no groups or the range is
 * -1 to -1, and it is added back when groups return. setData, setGrouped and setSortOrder all
 * reshape the shared groups map, key list and offsets, then send matching change, insert and
 * remove notifications.
 */
package app.adapter;

import app.ui.holder.DashboardHolders;

import app.listener.InfoListener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.StatisticsActivity;
import fi.pelmeza.data.StatisticsModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class StatisticsAdapter extends RecyclerView.Adapter {
    public enum SortField {
        KEY, VALUE, DATE
    }

    public enum TimeSpan {
        YEAR, MONTH
    }

    // View types
    private static final int TYPE_STATISTICS_CHART = 1;
    private static final int TYPE_COMPARISON_ROUND = 2;
    private static final int TYPE_TWO_BUTTONS = 3;

    private Context context;
    private final StatisticsActivity.StatisticType statisticsType;
    private SortField sortField;
    private boolean sortDescending;
    private boolean grouped;
    /**
     * Passed to each group row holder as its display mode.
     */
    private ComparisonAdapter.ComparisonRowType displayMode;

    private TimeSpan timeSpan;
    /**
     * Head rows in display order; group rows start at index viewTypes.size().
     */
    private List viewTypes = new ArrayList();
	/**
	 * Running totals: entry i is the number of models in all groups before group i in groupKeys
	 * order.
	 */
	private List groupOffsets;
    private Map groups;
    private List groupKeys;

    private InfoListener dataSource;
    /**
     * Chart range set by setData; start and end both -1 remove the chart row.
     */
    private int rangeStart;
    private int rangeEnd;

    public StatisticsAdapter(Context context, InfoListener dataSource, StatisticsActivity.StatisticType statisticsType, TimeSpan timeSpan, SortField sortField, boolean sortDescending, boolean grouped, ComparisonAdapter.ComparisonRowType displayMode) {
        this.context = context;
        this.dataSource = dataSource;
        this.statisticsType = statisticsType;
        this.sortField = sortField;
        this.sortDescending = sortDescending;
        this.grouped = grouped;
        this.displayMode = displayMode;
        // The time span only decides whether the button row exists; the field itself is first set
        // by setData.
        if(timeSpan != null) {
            viewTypes.add(TYPE_TWO_BUTTONS);
        }

        viewTypes.add(TYPE_STATISTICS_CHART);
    }

    /**
     * Replaces the groups, treating null as empty, and tells the view which rows changed. Keys are
     * sorted in reverse natural order, and this.groups is assigned before rebuildOffsets because
     * it reads both. Each group list is then sorted in place using the current sort settings.
     */
    private void updateGroups(Map groups) {
        if(groups == null) {
            groups = new HashMap();
        }
        int oldLength = this.groups != null ? this.groups.size() : 0;
        groupKeys = new ArrayList(groups.keySet());
        groupKeys.sort(java.util.Collections.reverseOrder());
        this.groups = groups;
        rebuildOffsets();
        ModelComparator comparator = new ModelComparator();
        for (List l : (Collection<List>) groups.values()) {
            l.sort(comparator);
        }

        // Rows present both before and after are marked changed, and the rest are inserted or
        // removed. With two head rows, going from 2 to 5 groups changes positions 2 and 3 and
        // inserts 3 rows at 4, while going from 5 to 2 changes 2 rows at 2 and removes 3 at 4.
        if(oldLength < groups.size()) {
            notifyItemRangeChanged(viewTypes.size(), oldLength);
            notifyItemRangeInserted(viewTypes.size() + oldLength, groups.size() - oldLength);
        } else {
            notifyItemRangeChanged(viewTypes.size(), groups.size());
            notifyItemRangeRemoved(viewTypes.size() + groups.size(), oldLength - groups.size());
        }

        // The chart row follows the data: it is removed when no group remains and appended after
        // the other head rows when groups come back.
        if(groups.size() == 0 && viewTypes.contains(TYPE_STATISTICS_CHART)) {
            int position = viewTypes.indexOf(TYPE_STATISTICS_CHART);
            if(position != -1) {
                viewTypes.remove(position);
                notifyItemRemoved(position);
            }
        } else if(groups.size() > 0 && !viewTypes.contains(TYPE_STATISTICS_CHART)) {
            viewTypes.add(TYPE_STATISTICS_CHART);
            notifyItemInserted(viewTypes.size() - 1);
        }
    }

    private void rebuildOffsets() {
		this.groupOffsets = new ArrayList();
        int offset = 0;
        // E.g. keys b and a holding 3 and 2 models give offsets 0 and 3; a key missing from the
        // map counts as an empty group.
        for(String groupKey : (List<String>) this.groupKeys) {
            groupOffsets.add(offset);
            offset += ((List) groups.getOrDefault(groupKey, java.util.Collections.emptyList())).size();
        }
	}

    /**
     * Expects groups to be set already. The fields are updated before sorting because the
     * comparator reads them on every call; the chart row and every group row are then rebound.
     */
    public void setSortOrder(SortField sortField, boolean sortDescending) {
        this.sortField = sortField;
        this.sortDescending = sortDescending;
        for (List l : (Collection<List>) groups.values()) {
            l.sort(new ModelComparator());
        }
        rebuildOffsets();

        int labelIndex = viewTypes.indexOf(TYPE_STATISTICS_CHART);
        if(labelIndex != -1) {
            notifyItemChanged(labelIndex);
        }

        for(int i = 0; i < groups.keySet().size(); i++) {
            notifyItemChanged(viewTypes.size() + i);
        }
    }

    @Override
    public int getItemCount() {
        if(groups != null && groups.size() > 0) {
            return viewTypes.size() + groups.size();
        } else {
            return viewTypes.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position past the head rows is a group row.
        if(position < viewTypes.size()) {
            return (int) viewTypes.get(position);
        } else {
            return TYPE_COMPARISON_ROUND;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_STATISTICS_CHART) {
            DashboardHolders.KeyValueHolder statisticsHolder = (DashboardHolders.KeyValueHolder) holder;
            // The chart receives the current range, and its distribution flag is true only for the
            // single-score distribution statistic type.
            statisticsHolder.bindKeyValue(grouped, timeSpan, sortField, sortDescending, statisticsType == StatisticsActivity.StatisticType.TIME_SERIES_SINGLE_SCORE_DISTRIBUTION, rangeStart, rangeEnd);
        } else if(holder.getItemViewType() == TYPE_COMPARISON_ROUND) {
            String group = (String) groupKeys.get(position - viewTypes.size());
            List models = (List) groups.get(group);
            DashboardHolders.GroupedRoundHolder roundHolder = (DashboardHolders.GroupedRoundHolder) holder;
            // The group index is the position minus the head rows, and it picks the key, the key's
            // models and its offset.
            roundHolder.bindGroup(position - viewTypes.size(), grouped, models, (Integer) groupOffsets.get(position - viewTypes.size()));
        } else if(holder.getItemViewType() == TYPE_TWO_BUTTONS) {
            DashboardHolders.TwoButtonsHolder twoButtonsHolder = (DashboardHolders.TwoButtonsHolder) holder;
            twoButtonsHolder.bindTimeRange(timeSpan);
        } else {
            throw new RuntimeException("There is no type that matches the type " + position);
        }
    }

    /**
     * Reads sortField and sortDescending at call time. Each comparison runs o2 against o1, so
     * larger values come first by default, and a true sortDescending negates that. KEY breaks ties
     * by value and then by group key; VALUE and DATE have no tie-breaker.
     */
    private class ModelComparator implements java.util.Comparator<StatisticsModel> {
        public int compare(StatisticsModel o1, StatisticsModel o2) {
            int result = 0;
            switch (sortField) {
                case KEY:
                    result = o2.getSortableKey().compareTo(o1.getSortableKey());
                    if (result == 0) {
                        result = o2.getValue().compareTo(o1.getValue());
                        if(result == 0) {
                            result = o2.getGroupKey().compareTo(o1.getGroupKey());
                        }
                    }
                    break;
                case VALUE:
                    result = o2.getValue().compareTo(o1.getValue());
                    break;
                case DATE:
                    result = o2.getRelevantDate().compareTo(o1.getRelevantDate());
                    break;
            }

            if (sortDescending) {
                result = -result;
            }
            return result;
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATISTICS_CHART) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.dashboard_chart_single_item, parent, false);
            return new DashboardHolders.KeyValueHolder(view, context, dataSource);
        } else if (viewType == TYPE_COMPARISON_ROUND) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.comparison_round_item, parent, false);
            return new DashboardHolders.GroupedRoundHolder(view, displayMode);
        } else if (viewType == TYPE_TWO_BUTTONS) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.comparison_switch_item, parent, false);
            return new DashboardHolders.TwoButtonsHolder(view, dataSource);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType);
        }
    }

    public void setGrouped(boolean grouped) {
        // Ungrouping flattens every model into one list under the default group, and grouping
        // rebuilds the groups from each model's group key. A call that keeps the current setting
        // does nothing.
        if(this.grouped && !grouped) {
            this.grouped = false;
			//Move data without grouping to default group
			List allModels = (List) ((Collection<List<StatisticsModel>>) groups.values()).stream().flatMap(List::stream).collect(Collectors.toList());
			Map newGroup = new HashMap();
			newGroup.put(StatisticsModel.DEFAULT_GROUP, allModels);
            updateGroups(newGroup);
            // The chart gets the grouped flag at bind time, so it is rebound after the switch.
            int labelIndex = viewTypes.indexOf(TYPE_STATISTICS_CHART);
            if(labelIndex != -1) {
                notifyItemChanged(labelIndex);
            }
        } else if(!this.grouped && grouped) {
            this.grouped = true;
            // Collect data to groups again
            Map newGroups = (Map) ((Collection<List<StatisticsModel>>) groups.values()).stream().flatMap(List::stream).collect(Collectors.groupingBy(model -> model.getGroupKey()));
            updateGroups(newGroups);
            int labelIndex = viewTypes.indexOf(TYPE_STATISTICS_CHART);
            if(labelIndex != -1) {
                notifyItemChanged(labelIndex);
            }
        }
    }

    /**
     * The time span is stored before updateGroups so any row rebound from it sees the new value;
     * the button row is then refreshed to show it.
     */
    public void setData(Map groups, TimeSpan timeSpan, int start, int end) {
        this.timeSpan = timeSpan;
        updateGroups(groups);

        int buttonIndex = viewTypes.indexOf(TYPE_TWO_BUTTONS);
        if(buttonIndex != -1) {
            notifyItemChanged(buttonIndex);
        }

        // The range is stored before the chart row is touched; start and end both -1 remove the
        // chart row even if updateGroups just kept it or added it back.
        this.rangeStart = start;
        this.rangeEnd = end;
        int chartIndex = viewTypes.indexOf(TYPE_STATISTICS_CHART);
        if(chartIndex != -1) {
            if (rangeStart == -1 && rangeEnd == -1) {
                viewTypes.remove(chartIndex);
                notifyItemRemoved(chartIndex);
            } else {
                notifyItemChanged(chartIndex);
            }
        }

    }

    public TimeSpan getTimeSpan() {
        return timeSpan;
    }
}
