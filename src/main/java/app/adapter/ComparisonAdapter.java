/*
 * Feeds a RecyclerView with statistics rows that all share one row kind, fixed when the adapter is
 * built: comparison bars, score distributions, friend ranks or rating rounds. updateData stores
 * the list, the row offset and the absolute flag, derives a common bar scale from the comparison
 * values, and notifies the list of the size change. onCreateViewHolder inflates the layout for
 * that kind and hands the holder the colors and empty text resolved once in the constructor.
 * onBindViewHolder gives each row its model, a striped background color and, for comparisons, the
 * shared scale.
 */
package app.adapter;

import app.common.AdapterViewUtils;
import app.ui.holder.DashboardHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.StatisticsModel;
import fi.pelmeza.data.StatisticsModelRatingRound;

import java.util.List;
import java.util.OptionalDouble;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

public class ComparisonAdapter extends RecyclerView.Adapter {

    private List items;
    private final ComparisonRowType viewType;

    final int positiveColor;
    final int negativeColor;
    final int textColor;
    final int barColor;

    final String emptyText;
    /**
     * Bar scale in percent, recomputed by updateData from the comparison values; it stays at
     * Integer.MAX_VALUE until the first update.
     */
    int maxValue = Integer.MAX_VALUE;

    /**
     * Added to each position before picking a stripe color, so the stripe pattern can start on
     * either color; set only by updateData.
     */
    private int offset;
    boolean absolute;
    /**
     * The int values double as RecyclerView view type ids, so they must stay distinct.
     */
    public enum ComparisonRowType {
        DISTRIBUTION(1),
        COMPARISON(2),
        RANKING(3),
        SIMPLE_LIST(4);
        ;

        final int value;

        ComparisonRowType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Theme colors and the empty text are resolved once here and shared by every holder this
     * adapter creates.
     */
    public ComparisonAdapter(Context context, ComparisonRowType viewType) {
        this.positiveColor = AdapterViewUtils.getThemeColor(context, R.attr.background_even);
        this.negativeColor = AdapterViewUtils.getThemeColor(context, R.attr.background_odd);
        this.textColor = AdapterViewUtils.getThemeColor(context, android.R.attr.textColorPrimaryInverse);
        this.barColor = ContextCompat.getColor(context, R.color.score_bogey);
        this.emptyText = context.getString(R.string.STATS_COMPARISON_EMPTY);
        this.viewType = viewType;
    }

    /**
     * Keeps out rows without a comparison, so the getValue call in the mapping step never
     * dereferences null; hasComparison does the same check for the minimum stream.
     */
    private static boolean hasComparisonForMax(StatisticsModel model) {
        return model.getComparison() != null;
    }

    private static double comparisonValueForMax(StatisticsModel model) {
        return model.getComparison().getValue();
    }

    private static boolean hasComparison(StatisticsModel model) {
        return model.getComparison() != null;
    }

    private static double comparisonValueForMin(StatisticsModel model) {
        return model.getComparison().getValue();
    }

    /**
     * With offset 0, position 0 gives 1, which is odd, so positiveColor, and position 1 gives
     * negativeColor; an odd offset swaps the two.
     */
    private int colorForRow(int offset) {
        return (this.offset + offset + 1) % 2 != 0 ? positiveColor : negativeColor;
    }

    /**
     * Must run before the first bind, since items and maxValue are set only here; the new list
     * replaces the old reference.
     */
    public void updateData(int offset, List items, boolean absolute) {
        this.absolute = absolute;
        this.offset = offset;
        int previousCount = 0;
        if (this.items != null) {
            previousCount = this.items.size();
        }
        this.items = items;
        // Both streams cast each element to StatisticsModel, so every item in the list must be
        // one.
        OptionalDouble maxPlus = items.stream()
                .filter((Predicate<StatisticsModel>) ComparisonAdapter::hasComparisonForMax)
                .mapToDouble((ToDoubleFunction<StatisticsModel>) ComparisonAdapter::comparisonValueForMax)
                .max();
        // With values -0.4 and 0.25 the minimum is -0.4 and the maximum 0.25, so the next step
        // sets maxValue to max(0.4, 0.25) * 100 = 40.
        OptionalDouble maxMinus = items.stream()
                .filter((Predicate<StatisticsModel>) ComparisonAdapter::hasComparison)
                .mapToDouble((ToDoubleFunction<StatisticsModel>) ComparisonAdapter::comparisonValueForMin)
                .min();
        // Largest absolute comparison value, scaled to percent
        maxValue = (int) (Math.max(
                Math.abs(maxMinus.orElse(Double.MAX_VALUE)),
                maxPlus.orElse(Double.MIN_VALUE)) * 100);
        // Growing from 3 to 5 rows marks rows 0 to 2 changed and inserts 2 at position 3; the else
        // branch also takes an equal count, where the removed range is empty.
        if (previousCount < items.size()) {
            notifyItemRangeChanged(0, previousCount);
            notifyItemRangeInserted(previousCount, items.size() - previousCount);
        } else {
            notifyItemRangeChanged(0, items.size());
            notifyItemRangeRemoved(items.size(), previousCount - items.size());
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 until updateData supplies a list, so the adapter can be attached before data
        // arrives.
        return items != null && items.size() > 0 ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the adapter's one kind, so onCreateViewHolder only ever receives
        // that kind's value.
        return viewType.getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each cast relies on onCreateViewHolder having built the matching holder class for the
        // same type value; for distribution rows, absolute replaces the group key with null.
        if (holder.getItemViewType() == ComparisonRowType.COMPARISON.getValue()) {
            ((DashboardHolders.ComparisonHolder)holder).bindComparison(absolute, (StatisticsModel) items.get(position), colorForRow(position), maxValue);
        } else if (holder.getItemViewType() == ComparisonRowType.DISTRIBUTION.getValue()) {
            ((DashboardHolders.ScoreDistributionHolder)holder).bindDistribution(
                    !absolute ? ((StatisticsModel) items.get(position)).getVisibleGroupKey() : null,
                    (StatisticsModel) items.get(position),
                    colorForRow(position)
            );
        } else if (holder.getItemViewType() == ComparisonRowType.RANKING.getValue()) {
            ((DashboardHolders.FriendRankHolder)holder).bindFriendRank((StatisticsModel) items.get(position), colorForRow(position));
        } else if (holder.getItemViewType() == ComparisonRowType.SIMPLE_LIST.getValue()) {
            ((DashboardHolders.RatingRoundHolder)holder).bindRound(
                    (StatisticsModelRatingRound) items.get(position),
                    colorForRow(position));
        } else {
            throw new RuntimeException("There is no type that matches the type " + position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RANKING and SIMPLE_LIST inflate the same rank row layout but use different holder
        // classes.
        if (viewType == ComparisonRowType.COMPARISON.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_comparison, parent, false);
            return new DashboardHolders.ComparisonHolder(view, textColor, barColor, emptyText);
        } else if (viewType == ComparisonRowType.DISTRIBUTION.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_score_distribution, parent, false);
            return new DashboardHolders.ScoreDistributionHolder(view, textColor, barColor, emptyText);
        } else if (viewType == ComparisonRowType.RANKING.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_rank_row, parent, false);
            return new DashboardHolders.FriendRankHolder(view, textColor, barColor);
        } else if (viewType == ComparisonRowType.SIMPLE_LIST.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_rank_row, parent, false);
            return new DashboardHolders.RatingRoundHolder(view, textColor, barColor);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType);
    }
}
