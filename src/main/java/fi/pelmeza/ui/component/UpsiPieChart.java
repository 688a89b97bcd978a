/*
 * Builds MPAndroidChart pie charts from two kinds of input: partner play counts, and score counts
 * merged across groups, with scores below -1 and above 2 pooled into two buckets. Each public
 * method builds a PieDataSet with its own colors and value formatter, then calls setPieData. That
 * method applies the shared hole, animation and legend styling, attaches the data and redraws.
 * Each call replaces the data shown.
 */
package fi.pelmeza.ui.component;

import app.ui.holder.PiePercentFormatter;

import app.common.ThemeAttrs;

import app.common.AdapterViewUtils;
import app.common.ColorUtils;
import app.common.ScoreFormatter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import fi.pelmeza.R;
import fi.pelmeza.data.StatisticsModel;
import fi.pelmeza.data.dash.DashDoublesPartnerDistribution;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class UpsiPieChart extends PieChart {

    public UpsiPieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.upsi_pie_chart, this);
    }

    /**
     * With percent values on, each slice value is converted to its percentage of the total before
     * the data set's formatter receives it.
     */
    private void setPieData(PieDataSet dataSet) {
        PieData data = new PieData();
        dataSet.setValueTextSize(18);
        setUsePercentValues(true);

        // Slice labels are hidden, so names appear only in the legend.
        setDrawEntryLabels(false);
        dataSet.setSliceSpace(0f);

        setDrawHoleEnabled(true);
        setHoleRadius(45f);
        // The hole is painted in the theme's primary color.
        setHoleColor(ThemeAttrs.getThemeColor(this, android.R.attr.colorPrimary));

        setDragDecelerationFrictionCoef(0.9f);

        setRotationAngle(0);

        // Slices sweep in over 1.4 seconds each time data is set.
        animateY(1400, Easing.EaseInOutQuad);

        data.addDataSet(dataSet);

        setData(data);

        // description and legend styling
        Description description = getDescription();
        description.setEnabled(false);

        Legend l = getLegend();
        l.setEnabled(true);
        l.setTextColor(ThemeAttrs.getThemeColor(this, android.R.attr.textColorPrimaryInverse));
        l.setTextSize(16f);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        setExtraOffsets(0, 4f, 0, 16f);

        // The legend is drawn inside the chart bounds, centered horizontally.
        l.setDrawInside(true);

        invalidate();
    }

    /**
     * Makes one slice per partner, with the count as its value and the partner's first name as its
     * label; each entry also carries the R.drawable.ic_solairs icon. An empty list gives an empty
     * pie.
     */
    public void setDoublesPartnerDistribution(List<DashDoublesPartnerDistribution> values) {
        List<PieEntry> entries = new ArrayList<>();

        // set up the entries for the pie chart
        for (DashDoublesPartnerDistribution item : values) {
            entries.add(new PieEntry(item.getCount().floatValue(), AdapterViewUtils.userFirstName(getContext(), item.getUser()), getResources().getDrawable(R.drawable.ic_solairs)));
        }

        PieDataSet dataSet = new PieDataSet(entries, null);

        // Seven fixed slice colors; MPAndroidChart picks colors cyclically by index, so an eighth
        // partner reuses the first color.
        List<Integer> sliceColors = new ArrayList<>();
        sliceColors.add(Color.parseColor("#4777c0"));
        sliceColors.add(Color.parseColor("#a374c6"));
        sliceColors.add(Color.parseColor("#4fb3e8"));
        sliceColors.add(Color.parseColor("#99cf43"));
        sliceColors.add(Color.parseColor("#fdc135"));
        sliceColors.add(Color.parseColor("#fd9a47"));
        sliceColors.add(Color.parseColor("#6785c2"));
        dataSet.setColors(sliceColors);

        setEntryLabelTextSize(15f);

        dataSet.setValueFormatter(new PiePercentFormatter());

        setPieData(dataSet);
    }

    /**
     * Sums counts per score across all groups into one slice per score. Scores -1 to 2 merge by
     * parsed key, so a "0" entry from each of two groups adds into a single slice. Scores below -1
     * and above 2 are summed into the -2 and 3 buckets.
     */
    public void setItemParRelatedScoreCountItem(Map<String, List<StatisticsModel>> values) {
        List<String> labelList = new ArrayList<>(values.keySet());
        labelList.sort(Comparator.naturalOrder());

        List<StatisticsModel> mergedValues = new ArrayList<>();

        StatisticsModel negativeEntries = new StatisticsModel(-2, 0);
        StatisticsModel positiveEntries = new StatisticsModel(3, 0);
        for (String label : labelList) {
            List<StatisticsModel> statisticsModels = values.get(label);
            if (statisticsModels != null) {
                for (StatisticsModel chartEntry : statisticsModels) {
                    if (Integer.parseInt(chartEntry.getKey()) < -1) {
                        negativeEntries.setValue(negativeEntries.getValue() + chartEntry.getValue());
                    } else if (Integer.parseInt(chartEntry.getKey()) > 2) {
                        positiveEntries.setValue(positiveEntries.getValue() + chartEntry.getValue());
                    } else {
                        // Linear search for an existing slice with the same numeric score; keys
                        // are compared as ints, not as strings.
                        StatisticsModel merged = null;
                        for (StatisticsModel existing : mergedValues) {
                            if (Integer.parseInt(existing.getKey()) == Integer.parseInt(chartEntry.getKey())) {
                                merged = existing;
                                break;
                            }
                        }
                        if (merged == null) {
                            // A new model built from the entry and reset to 0, so the addition
                            // below yields exactly the entry's value and the caller's models are
                            // not changed.
                            merged = new StatisticsModel(chartEntry);
                            merged.setValue(0);
                            mergedValues.add(merged);
                        }
                        merged.setValue(merged.getValue() + chartEntry.getValue());
                    }
                }
            }
        }

        // Buckets are added only when non-zero, so an empty bucket produces no slice.
        if (negativeEntries.getValue() > 0) {
            mergedValues.add(negativeEntries);
        }
        if (positiveEntries.getValue() > 0) {
            mergedValues.add(positiveEntries);
        }

        mergedValues.sort(Comparator.comparing(StatisticsModel::getSortableKey));

        List<PieEntry> entries = new ArrayList<>();
        List<Integer> colors = new ArrayList<>();

        for (StatisticsModel chartEntry : mergedValues) {
            // Bucket slices are recognized by key string and labeled with the negative and
            // positive strings; other slices use their visible key.
            if (negativeEntries.getKey().equals(chartEntry.getKey())) {
                entries.add(new PieEntry(chartEntry.getValue().floatValue(), getResources().getString(R.string.bar_chart_legend_entry_negative)));
            } else if (positiveEntries.getKey().equals(chartEntry.getKey())) {
                entries.add(new PieEntry(chartEntry.getValue().floatValue(), getResources().getString(R.string.bar_chart_legend_entry_positive)));
            } else {
                entries.add(new PieEntry(chartEntry.getValue().floatValue(), chartEntry.getVisibleKey()));
            }
            // The slice color comes from the numeric score, with the buckets as -2 and 3, and its
            // index matches the entry list.
            colors.add(ScoreFormatter.getScoreColor(getContext(), Integer.parseInt(chartEntry.getKey())));
        }

        PieDataSet dataSet = new PieDataSet(entries, null);
        dataSet.setColors(colors);

        // contrasting value text color for each slice
        List<Integer> pieTextColors = new ArrayList<>();
        for (Integer color : colors) {
            int contrastColor = ColorUtils.getContrastColor(color);
            pieTextColors.add(contrastColor);
        }
        dataSet.setValueTextColors(pieTextColors);

        dataSet.setValueFormatter(new PiePercentFormatter());

        setPieData(dataSet);
    }
}
