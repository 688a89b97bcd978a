/*
 * Shows two putting success rows, one for C1X and one for C2, each with a progress bar, a
 * percentage text, a made/total count and a distance-range label. The constructor inflates the
 * layout, caches the eight child views, fills both range labels and tints both bars once. After
 * that, setPuttingStats refreshes the bars and texts from a TotalScore each time it is called.
 * Each row is handled on its own, so one row can show data while the other shows its empty form.
 */
package fi.pelmeza.ui.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.AdapterViewUtils;
import app.common.DistanceFormatter;

import fi.pelmeza.R;
import fi.pelmeza.data.TotalScore;

public class PuttingStatsView extends ConstraintLayout {
    private ProgressBar progressC1;
    private TextView textC1Percent;
    private TextView textC1Putts;
    private TextView textC1Label;
    private ProgressBar progressC2;
    private TextView textC2Percent;
    private TextView textC2Putts;
    private TextView textC2Label;

    /**
     * Every cached view comes from putting_stats_view, so the findViewById lookups must follow the
     * inflate call or they find nothing.
     */
    public PuttingStatsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflate layout
        inflate(context, R.layout.putting_stats_view, this);

        progressC1 = findViewById(R.id.progressC1);
        textC1Percent = findViewById(R.id.textC1Percent);
        textC1Putts = findViewById(R.id.textC1Putts);
        textC1Label = findViewById(R.id.textC1Label);

        progressC2 = findViewById(R.id.progressC2);
        textC2Percent = findViewById(R.id.textC2Percent);
        textC2Putts = findViewById(R.id.textC2Putts);
        textC2Label = findViewById(R.id.textC2Label);

        Resources resources = getResources();
        // The C1 label puts a lower bound of 3 m (through formatDistanceValue) and an upper bound
        // of 10 m (through formatDistance) into the two placeholders of its range string; the C2
        // label does the same with 10 m and 20 m.
        textC1Label.setText(resources.getString(
                R.string.putting_stats_c1_range_string,
                DistanceFormatter.formatDistanceValue(getContext(), 3.0, DistanceFormatter.DistanceUnit.METER, false),
                DistanceFormatter.formatDistance(getContext(), 10.0, DistanceFormatter.DistanceUnit.METER)
        ));
        textC2Label.setText(resources.getString(
                R.string.putting_stats_c2_range_string,
                DistanceFormatter.formatDistanceValue(getContext(), 10.0, DistanceFormatter.DistanceUnit.METER, false),
                DistanceFormatter.formatDistance(getContext(), 20.0, DistanceFormatter.DistanceUnit.METER)
        ));

        // SRC_IN keeps the shape and alpha of each bar's progress drawable but paints it in the
        // theme's textColorPrimaryInverse; the drawable returned by the bar is changed itself, not
        // replaced.
        Drawable progressDrawableC1 = progressC1.getProgressDrawable();
        progressDrawableC1.setColorFilter(AdapterViewUtils.getThemeColor(context, android.R.attr.textColorPrimaryInverse), PorterDuff.Mode.SRC_IN);
        Drawable progressDrawableC2 = progressC2.getProgressDrawable();
        progressDrawableC2.setColorFilter(AdapterViewUtils.getThemeColor(context, android.R.attr.textColorPrimaryInverse), PorterDuff.Mode.SRC_IN);
    }

    /**
     * totalScore must be non-null. A non-null rate is multiplied by 100 and truncated to an int,
     * e.g. 0.735 gives 73.5 and then 73 on the bar, and Math.abs keeps the bar value non-negative.
     * A null rate resets the bar to 0, shows "- %" and hides the count text.
     */
    public void setPuttingStats(TotalScore totalScore) {
        if (totalScore.getPuttingC1X() != null) {
            int percent = (int) Math.abs((totalScore.getPuttingC1X() * 100.0));
            progressC1.setProgress(percent);
            textC1Percent.setText(AdapterViewUtils.formatScoreDelta(getContext(), false, totalScore.getPuttingC1X()));
            // The count reads made/total, e.g. 11 made of 15 gives "11/15"; it is set visible
            // again because an earlier call with a null rate may have hidden it.
            textC1Putts.setText(String.format(
                    "%d/%d",
                    totalScore.getPuttsInC1X(),
                    totalScore.getPuttsTotalC1X()));
            textC1Putts.setVisibility(VISIBLE);
        } else {
            progressC1.setProgress(0);
            textC1Percent.setText("- %");
            textC1Putts.setVisibility(GONE);
        }

        if (totalScore.getPuttingC2() != null) {
            int percent = (int) Math.abs((totalScore.getPuttingC2() * 100.0));
            progressC2.setProgress(percent);
            textC2Percent.setText(AdapterViewUtils.formatScoreDelta(getContext(), false, totalScore.getPuttingC2()));
            textC2Putts.setText(String.format(
                    "%d/%d",
                    totalScore.getPuttsInC2(),
                    totalScore.getPuttsTotalC2()));
            textC2Putts.setVisibility(VISIBLE);
        } else {
            progressC2.setProgress(0);
            textC2Percent.setText("- %");
            textC2Putts.setVisibility(GONE);
        }
    }
}
