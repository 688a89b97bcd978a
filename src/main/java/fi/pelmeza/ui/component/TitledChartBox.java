package fi.pelmeza.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import fi.pelmeza.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Titled line chart. Its toggle switches between plain values and running totals.
 */
public class TitledChartBox extends LinearLayout {
    /**
     * "#" rounds to whole numbers using DecimalFormat's default half-even mode: 2.5 gives "2" and
     * 3.5 gives "4". "#.##" keeps up to two decimals: 1.256 gives "1.26" and 2.0 gives "2".
     */
    public static final DecimalFormat WHOLE_FORMAT = new DecimalFormat("#");
    public static final NumberFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
    private NumberFormat numberFormat;
    private ArrayList xLabels;
    private List dataSets;
    private List cumulativeDataSets;
    /**
     * numberFormat is read at format time, so setNumberFormat takes effect on the next redraw.
     * With no format set, whole numbers are shown.
     */
    private final ValueFormatter valueFormatter = new ValueFormatter() {
        @Override
        public String getFormattedValue(float value) {
            if (numberFormat != null) return numberFormat.format(value);
            else return WHOLE_FORMAT.format(value);
        }
    };

    public TitledChartBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate layout
        inflate(context, R.layout.titled_chart_box, this);

        // The TypedArray is recycled at the end of the constructor, so all attribute reads must
        // come before that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitledChartBox, 0, 0);

        // Set chart box title ui.component attribute
        String title = a.getString(R.styleable.TitledChartBox_chart_box_title);
        // chart_box_title is required. Without it, inflating this view fails.
        if (title == null) {
            throw new NullPointerException("Box title in 'chart_box_title' fi.dgsc.ui.component must be defined");
        }
        TextView chartBoxTitle = findViewById(R.id.chart_box_title);
        chartBoxTitle.setText(title);

        // Basic chart configuration
        LineChart chart = findViewById(R.id.chart);
        chart.setNoDataText(context.getString(R.string.chart_no_data_text));
        chart.setNoDataTextColor(Color.BLACK);
        // Disable description about chart contents in lower right corner
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setGridBackgroundColor(context.getResources().getColor(R.color.white));

        // x-axis configuration
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        // Granularity 1 keeps axis labels on whole x values, which are used as indices into
        // xLabels.
        xAxis.setGranularity(1f);
        xAxis.setTextSize(10);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x values are indices into xLabels. Values out of range get an empty label.
                // xLabels is only set by setChartData.
                if (value >= 0 && value < xLabels.size())
                    return (String) xLabels.get((int)value);
                else {
                    Log.e(getClass().getName(), "Could not get axis name for value " + value);
                    return "";
                }
            }
        });

        // y-axis configuration
        YAxis leftYAxis = chart.getAxisLeft();
        // The y axis always starts at 0.
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.setTextSize(12);
        // Disable the right side y-axis to ensure only one y-axis is visible
        YAxis rightYAxis = chart.getAxisRight();
        rightYAxis.setEnabled(false);

        ToggleButton toggleButton = findViewById(R.id.chart_toggle_btn);
        // Every toggle rebuilds the chart from dataSets, so setChartData must come first.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                updateChart(isChecked);
            }
        });

        // Update chart display
        chart.invalidate();

        a.recycle();
    }

    /**
     * dataSets must hold ILineDataSet items. Sets with no entries are skipped. If all sets are
     * empty, the chart keeps its previous data. Cumulative sets passed earlier are not reset.
     */
    public void setChartData(ArrayList xLabels, ArrayList dataSets) {
        this.xLabels = xLabels;
        this.dataSets = dataSets;

        LineChart chart = findViewById(R.id.chart);

        // Create empty list for data sets to display
        List<ILineDataSet> data = new ArrayList<>();

        // Iterate input data set list
        for (ILineDataSet iLineDataSet : (List<ILineDataSet>) this.dataSets) {
            // Add data to display only after required data has been added to LineChart
            if (iLineDataSet.getEntryCount() > 0)
                data.add(iLineDataSet);
        }

        new StringBuilder().append("Chart created based on ").append(data.size()).append(" elements with ").append(xLabels.size()).append(" x-values");

        // Create LineData object based input data sets to display them
        if (!data.isEmpty()) {
            chart.setData(new LineData(data));
            // The formatter is attached to each new LineData, since it belongs to that object.
            chart.getLineData().setValueFormatter(valueFormatter);
        }

        chart.notifyDataSetChanged();

        // Update chart display
        chart.invalidate();
    }

    /**
     * Running totals come from cumulativeDataSets when set. Otherwise they are computed from
     * dataSets, which must then be LineDataSet items. Computed totals are not stored, so they are
     * rebuilt on each toggle.
     */
    public void updateChart(boolean cumulative){
        if (dataSets == null) return;
        LineChart chart = findViewById(R.id.chart);
        // Create empty list for data sets to display
        List<ILineDataSet> data = new ArrayList<>();

        if(cumulative){
            // Check if cumulative data are already set
            if (cumulativeDataSets == null){
                // Iterate all data sets
                for (LineDataSet lineDataSetObject : (List<LineDataSet>) dataSets) {
                    // A temporary entries list to Keep track of each entry's accumulating data
                    ArrayList<Entry> tempEntries = new ArrayList<>();
                    // Iterate all entries of current data set
                    for (Entry entry : (List<Entry>) lineDataSetObject.getValues()) {
                        // Calculating sum of current entry with previous entry's to make it cumulative
                        Entry entryValue = new Entry(entry.getX(),entry.getY() + (tempEntries.size() > 0 ? (tempEntries.get(tempEntries.size() - 1).getY()) : 0.0f));
                        tempEntries.add(entryValue);
                    }
                    // Create dataSetValue with updated values
                    LineDataSet dataSetValue = new LineDataSet(tempEntries, lineDataSetObject.getLabel());
                    // Set style for each data set
                    dataSetValue.setLineWidth(2.0f);
                    // The new set starts with default styling, so the original colour is copied
                    // over to keep the lines matching.
                    dataSetValue.setColor(lineDataSetObject.getColor());
                    dataSetValue.setCircleColor(lineDataSetObject.getColor());
                    dataSetValue.setValueTextSize(12);
                    // Add data set to display only after required data has been added to LineChart
                    if (dataSetValue.getEntryCount() > 0)
                        data.add(dataSetValue);
                }
            }
            else {
                for (ILineDataSet iLineDataSet : (List<ILineDataSet>) cumulativeDataSets) {
                    // Add data to display only after required data has been added to LineChart
                    if (iLineDataSet.getEntryCount() > 0)
                        data.add(iLineDataSet);
                }
            }

        }
        else {
            for (ILineDataSet iLineDataSet : (List<ILineDataSet>) dataSets) {
                // Add data to display only after required data has been added to LineChart
                if (iLineDataSet.getEntryCount() > 0)
                    data.add(iLineDataSet);
            }
        }
        // Create LineData object based input data sets to display them
        if (!data.isEmpty()) {
            chart.setData(new LineData(data));
            chart.getLineData().setValueFormatter(valueFormatter);
        }

        chart.notifyDataSetChanged();

        // Update chart display
        chart.invalidate();
    }

    public void setCumulativeData(ArrayList<LineDataSet> cumulativeDataSets){
            this.cumulativeDataSets = cumulativeDataSets;
    }

    public void setNumberFormat(NumberFormat numberFormat){
        this.numberFormat = numberFormat;
    }

    /**
     * Shows or hides the chart itself; the title row stays in place.
     */
    public void setChartVisible(boolean visible) {
        findViewById(R.id.chart).setVisibility(visible ? VISIBLE : GONE);
    }
}
