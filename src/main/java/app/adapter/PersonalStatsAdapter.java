/*
 * Builds the personal statistics dashboard as an ordered list of row-kind constants, while the
 * data all rows draw from sits in shared fields. updateItems must run first: it stores the
 * statistics, feedback form, start date, period, help text and rating summary, then rebuilds the
 * row list in a fixed order with optional rows chosen from its arguments, and tells RecyclerView
 * how the size changed. getItemViewType turns each constant into its view type id,
 * onCreateViewHolder inflates that kind's layout and gives most holders the context and action
 * listener, and onBindViewHolder hands each holder the shared fields it needs.
 */
package app.adapter;

import app.common.RatingUtils;
import app.listener.DashboardActions;
import app.ui.holder.DashboardHolders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.R;
import fi.pelmeza.data.FeedbackForm;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalStatsAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Row kinds in display order, each a PersonalViewType; updateItems clears and refills this
     * same list, and spacer kinds can appear at several positions.
     */
    private List items;
    /**
     * Stored from hasUpsiBlack; it picks the set of rows around the distribution chart and is
     * passed to that chart's holder.
     */
    private boolean upsiBlack;
    private FeedbackForm feedbackForm;
    private DashPersonalOverallStatistics statistics;
    /**
     * Handed to most holders when they are created; the header, spacer and blank rows get only the
     * context.
     */
    private DashboardActions listener;
    private String helpText;
    private Date date;
    private String ratingSummary;
    /**
     * Passed with the start date and the statistics to the header row.
     */
    private int period;

    public PersonalStatsAdapter(Context context, DashboardActions listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The numbers are view type ids, not positions: they need not be in order but must stay
     * unique, since each maps back to one holder class; display order comes only from updateItems.
     */
    private enum PersonalViewType {
        HEADER(1),
        FEEDBACK_FORM(15),
        TOTAL_GAMES(2),
        WEEK_AND_DAY_DISTRIBUTION(3),
        UPSI_BLACK_AD(11),
        THROWS_AVERAGE(4),
        TOTAL_PENALTIES(21),
        DAILY_STREAK(20),
        TOTAL_COUNTRIES(5),
        SPENT_TIME(6),
        TOTAL_HOLES(17),
        TOTAL_THROWS(18),
        SINGLE_DISTRIBUTION(8),
        SINGLE_HOLE_IN_ONES(9),
        ORDER_UPSI_BLACK(10),
        NO_STATS(12),
        WHITE_HEADER(13),
        WHITE_FOOTER(14),
        HELP_FOOTER(16),
        USER_RATING(19)
        ;

        final int value;

        PersonalViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public int getItemCount() {
        // Dereferences items, so updateItems must have run before RecyclerView asks for the size.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry is a PersonalViewType constant; repeated kinds such as WHITE_HEADER share one
        // id and so can reuse each other's holders.
        return ((PersonalViewType)items.get(position)).getValue();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders read the fields set by the latest updateItems, not per-position data; only the
        // rating row also gets the summary text and only the week distribution row the upsiBlack
        // flag.
        if(holder.getItemViewType() == PersonalViewType.HEADER.getValue()) {
            ((DashboardHolders.SeasonHolder)holder).bindSeason(period, date, statistics);
        } else if(holder.getItemViewType() == PersonalViewType.FEEDBACK_FORM.getValue()) {
            ((DashboardHolders.FeedbackHolder)holder).bindFeedback(feedbackForm);
        } else if(holder.getItemViewType() == PersonalViewType.THROWS_AVERAGE.getValue()) {
            ((DashboardHolders.ThrowsAverageHolder)holder).bindThrowsAverage(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.TOTAL_PENALTIES.getValue()) {
            ((DashboardHolders.PenaltiesHolder)holder).bindPenalties(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.DAILY_STREAK.getValue()) {
            ((DashboardHolders.DailyStreakHolder)holder).bindStreak(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.USER_RATING.getValue()) {
            ((DashboardHolders.FriendRankingHolder)holder).bindFriendRanking(statistics, ratingSummary);
        } else if(holder.getItemViewType() == PersonalViewType.TOTAL_COUNTRIES.getValue()) {
            ((DashboardHolders.LocationCountHolder)holder).bindLocationCounts(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.SPENT_TIME.getValue()) {
            ((DashboardHolders.PlayTimeHolder)holder).bindPlayTime(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.TOTAL_GAMES.getValue()) {
            ((DashboardHolders.GameCountHolder)holder).bindGameCount(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.WEEK_AND_DAY_DISTRIBUTION.getValue()) {
            ((DashboardHolders.DistributionChartHolder)holder).bindStatistics(upsiBlack, statistics);
        } else if(holder.getItemViewType() == PersonalViewType.UPSI_BLACK_AD.getValue()) {
            ((DashboardHolders.NoopStatisticHolder)holder).bindNothing(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.TOTAL_HOLES.getValue()) {
            ((DashboardHolders.FairwayHolder)holder).bindFairway(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.TOTAL_THROWS.getValue()) {
            ((DashboardHolders.ThrowsHolder)holder).bindThrows(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.SINGLE_DISTRIBUTION.getValue()) {
            ((DashboardHolders.BirdieParBogeyHolder)holder).bindBirdieParBogey(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.SINGLE_HOLE_IN_ONES.getValue()) {
            ((DashboardHolders.SinglePlayerSumHolder)holder).bindHin1Eagle(statistics);
        } else if(holder.getItemViewType() == PersonalViewType.ORDER_UPSI_BLACK.getValue()) {
            ((DashboardHolders.ButtonHolder)holder).bindButton();
        }  else if(holder.getItemViewType() == PersonalViewType.WHITE_HEADER.getValue()) {
            ((DashboardHolders.SpacerHolder)holder).bindNothing();
        } else if(holder.getItemViewType() == PersonalViewType.WHITE_FOOTER.getValue()) {
            ((DashboardHolders.SpacerHolder)holder).bindNothing();
        } else if(holder.getItemViewType() == PersonalViewType.HELP_FOOTER.getValue()) {
            ((DashboardHolders.LinkHolder)holder).bindLink(helpText);
        } else if(holder.getItemViewType() == PersonalViewType.NO_STATS.getValue()) {
            ((DashboardHolders.BlankHolder)holder).bindNothing();
        } else {
            throw new RuntimeException("There is no type that matches the type " + position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == PersonalViewType.HEADER.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_season, parent, false);
            return new DashboardHolders.SeasonHolder(view, context);
        } else if(viewType == PersonalViewType.FEEDBACK_FORM.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_feedback, parent, false);
            return new DashboardHolders.FeedbackHolder(view, context, listener);
        } else if(viewType == PersonalViewType.THROWS_AVERAGE.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_throws_average, parent, false);
            return new DashboardHolders.ThrowsAverageHolder(view, context, listener);
        } else if(viewType == PersonalViewType.TOTAL_PENALTIES.getValue()) {
            // Shares the aggregate layout with DAILY_STREAK below; the holder class decides what
            // each row shows.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_aggregate, parent, false);
            return new DashboardHolders.PenaltiesHolder(view, context, listener);
        } else if(viewType == PersonalViewType.DAILY_STREAK.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_aggregate, parent, false);
            return new DashboardHolders.DailyStreakHolder(view, context, listener);
        } else if(viewType == PersonalViewType.USER_RATING.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_rating, parent, false);
            return new DashboardHolders.FriendRankingHolder(view, context, listener);
        } else if(viewType == PersonalViewType.TOTAL_COUNTRIES.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_locations, parent, false);
            return new DashboardHolders.LocationCountHolder(view, context, listener);
        } else if(viewType == PersonalViewType.SPENT_TIME.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_play_time, parent, false);
            return new DashboardHolders.PlayTimeHolder(view, context, listener);
        } else if(viewType == PersonalViewType.TOTAL_GAMES.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_game_count, parent, false);
            return new DashboardHolders.GameCountHolder(view, context, listener);
        } else if(viewType == PersonalViewType.WEEK_AND_DAY_DISTRIBUTION.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_week_distribution, parent, false);
            return new DashboardHolders.DistributionChartHolder(view, context, listener);
        } else if(viewType == PersonalViewType.UPSI_BLACK_AD.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_premium_ad, parent, false);
            return new DashboardHolders.NoopStatisticHolder(view, context, listener);
        } else if(viewType == PersonalViewType.TOTAL_HOLES.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_holes, parent, false);
            return new DashboardHolders.FairwayHolder(view, context, listener);
        } else if(viewType == PersonalViewType.TOTAL_THROWS.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_throws, parent, false);
            return new DashboardHolders.ThrowsHolder(view, context, listener);
        } else if(viewType == PersonalViewType.SINGLE_DISTRIBUTION.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_birdie_par_bogey, parent, false);
            return new DashboardHolders.BirdieParBogeyHolder(view, context, listener);
        } else if(viewType == PersonalViewType.SINGLE_HOLE_IN_ONES.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_hole_in_ones, parent, false);
            return new DashboardHolders.SinglePlayerSumHolder(view, context, listener);
        }  else if(viewType == PersonalViewType.ORDER_UPSI_BLACK.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_order_button, parent, false);
            return new DashboardHolders.ButtonHolder(view, context, listener);
        } else if(viewType == PersonalViewType.WHITE_HEADER.getValue()) {
            // Both spacer kinds use SpacerHolder with only the context, differing just in the
            // header or footer layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_header_spacer, parent, false);
            return new DashboardHolders.SpacerHolder(view, context);
        } else if(viewType == PersonalViewType.WHITE_FOOTER.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_footer_spacer, parent, false);
            return new DashboardHolders.SpacerHolder(view, context);
        } else if(viewType == PersonalViewType.HELP_FOOTER.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_help_link, parent, false);
            return new DashboardHolders.LinkHolder(view, context, listener);
        } else if(viewType == PersonalViewType.NO_STATS.getValue()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_stats_blank, parent, false);
            return new DashboardHolders.BlankHolder(view, context);
        }
        throw new RuntimeException("There is no type that matches the type " + viewType);
    }

    /**
     * Replaces all shared fields and every row at once; afterGame decides whether a feedback row
     * goes near the top or at the end, and hasUpsiBlack decides how many rows surround the
     * distribution chart.
     */
    public void updateItems(
            FeedbackForm form,
            boolean afterGame,
            DashPersonalOverallStatistics personalOverallStatistics,
            boolean hasUpsiBlack,
            String helpUrl,
            Date dateOfStart,
            int measurementPeriod,
            String ratingSummaryText) {
        // The old count is taken before the list is cleared, because the notify calls at the end
        // compare it with the new size.
        int previousCount = 0;
        if(items != null) {
            previousCount = items.size();
        }
        // The existing list object is cleared and reused; only the first call allocates one.
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<>();
        }
        date = dateOfStart;
        period = measurementPeriod;
        upsiBlack = hasUpsiBlack;
        feedbackForm = form;
        statistics = personalOverallStatistics;
        helpText = helpUrl;
        ratingSummary = ratingSummaryText;
        // The header is always first, so the rebuilt list is never empty.
        items.add(PersonalViewType.HEADER);
        // The top feedback row needs at least one single-player game, a form with a source url,
        // and afterGame false; a null statistics object, player block, game count or form skips
        // it.
        if(personalOverallStatistics != null && personalOverallStatistics.getSingle_player() != null &&
           personalOverallStatistics.getSingle_player().getGame_count() != null &&
           personalOverallStatistics.getSingle_player().getGame_count() > 0 &&
           form != null && form.getFromUrl() != null && !afterGame) {
            items.add(PersonalViewType.FEEDBACK_FORM);
        }
        // The rating and daily streak rows are added together or not at all, depending on
        // RatingUtils.isRatingEnabled for this context.
        if (RatingUtils.isRatingEnabled(context)) {
            items.add(PersonalViewType.USER_RATING);
            items.add(PersonalViewType.DAILY_STREAK);
        }
        items.add(PersonalViewType.TOTAL_COUNTRIES);
        items.add(PersonalViewType.SPENT_TIME);
        items.add(PersonalViewType.WHITE_HEADER);
        items.add(PersonalViewType.TOTAL_GAMES);
        // Without upsiBlack the chart gets the ad row before it and the order button after it, two
        // rows more than the other branch.
        if(!hasUpsiBlack) {
            items.add(PersonalViewType.UPSI_BLACK_AD);
            items.add(PersonalViewType.WEEK_AND_DAY_DISTRIBUTION);
            items.add(PersonalViewType.ORDER_UPSI_BLACK);
            items.add(PersonalViewType.WHITE_FOOTER);
        } else {
            items.add(PersonalViewType.WEEK_AND_DAY_DISTRIBUTION);
            items.add(PersonalViewType.WHITE_FOOTER);
        }
        // From here the rows are unconditional apart from the trailing feedback and help rows;
        // with rating enabled, upsiBlack set and neither optional row, the list ends at 16 rows,
        // or 18 without upsiBlack.
        items.add(PersonalViewType.TOTAL_PENALTIES);
        items.add(PersonalViewType.WHITE_HEADER);
        items.add(PersonalViewType.TOTAL_HOLES);
        items.add(PersonalViewType.TOTAL_THROWS);
        items.add(PersonalViewType.WHITE_FOOTER);
        items.add(PersonalViewType.SINGLE_HOLE_IN_ONES);
        items.add(PersonalViewType.SINGLE_DISTRIBUTION);
        // Same game and form checks as the top feedback row, but with afterGame true and a
        // repeatable form; since the two tests differ on afterGame, at most one feedback row is
        // added.
        if(personalOverallStatistics != null && personalOverallStatistics.getSingle_player() != null &&
           personalOverallStatistics.getSingle_player().getGame_count() != null &&
           personalOverallStatistics.getSingle_player().getGame_count() > 0 &&
           form != null && form.getFromUrl() != null && afterGame &&
                form.isRepeatable()) {
            items.add(PersonalViewType.FEEDBACK_FORM);
        }
        // helpText was just set from helpUrl, so a null url leaves out the help footer.
        if (helpText != null) {
            items.add(PersonalViewType.HELP_FOOTER);
        }
        // Notify the changed range, then the inserted or removed tail
        if (previousCount < items.size()) {
            notifyItemRangeChanged(0, previousCount);
            notifyItemRangeInserted(previousCount, items.size() - previousCount);
        } else if (previousCount > items.size()) {
            notifyItemRangeChanged(0, items.size());
            notifyItemRangeRemoved(items.size(), previousCount - items.size());
        } else {
            // Equal counts still mark every row changed, since the data and the kinds at each
            // position may differ from the last update.
            notifyItemRangeChanged(0, items.size());
        }
    }

}
