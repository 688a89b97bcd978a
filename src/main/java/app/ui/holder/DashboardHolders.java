/*
 * Provides the RecyclerView row holders for the dashboard and statistics lists. Each holder looks
 * up its child views once in the constructor and keeps them in fields. A bind method then fills
 * those views from DashPersonalOverallStatistics, StatisticsModel or plain values, and shows "not
 * available" text, zero or a hidden view when a needed field is null. Taps go to the
 * DashboardActions or InfoListener passed in at construction. Listeners that depend on bound data
 * are created again on each bind, so they carry that bind's values. The static weekday map is
 * built for each DistributionChartHolder and fixes the day order from Monday (1) to Sunday (7) for
 * its labels, values and backgrounds.
 */
package app.ui.holder;

import app.adapter.ComparisonAdapter;
import app.adapter.StatisticsAdapter;
import app.common.AdapterViewUtils;
import app.common.DateUtils;
import app.common.DurationFormatter;
import app.common.ImageLoader;
import app.listener.DashboardActions;
import app.listener.InfoListener;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.icu.text.MessageFormat;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.GameDataActivity;
import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.FeedbackForm;
import fi.pelmeza.data.StatisticsModel;
import fi.pelmeza.data.StatisticsModelRatingRound;
import fi.pelmeza.data.dash.DailyStreak;
import fi.pelmeza.data.dash.DashDistribution;
import fi.pelmeza.data.dash.DashPersonalOverallStatistics;
import fi.pelmeza.ui.component.FramedProfilePicView;
import fi.pelmeza.ui.component.TwoButtonsHorizontal;
import fi.pelmeza.ui.component.UpsiBarChart;
import fi.pelmeza.ui.component.UpsiPieChart;
import fi.pelmeza.ui.component.VerticalTextView;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Set;

/**
 * ViewHolder classes for the dashboard and statistics lists.
 */
public abstract class DashboardHolders {

    /**
     * Maps short weekday names to day indexes where Monday is 1 and Sunday is 7.
     */
    private static HashMap buildShortWeekdayMap() {
        // getShortWeekdays uses the default locale and returns an array indexed by the Calendar
        // day constants, where SUNDAY is 1 and SATURDAY is 7, so the labels follow the device
        // language.
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();

        // The method's return type is a raw HashMap, so every caller casts the keys back to
        // Integer and the values back to String.
        HashMap<Integer, String> map = new HashMap<>();

        // The loop starts at 1 because the array slot below Calendar.SUNDAY holds no weekday.
        for (int i = 1; i < weekdays.length; i++) {
            // This turns Sunday-first Calendar numbering into Monday-first numbering. Sunday (1)
            // becomes 7, Monday (2) becomes 1, Wednesday (4) becomes 3 and Saturday (7) becomes 6.
            if (i == Calendar.SUNDAY)
                map.put(7, weekdays[i]);
            else
                map.put(i - 1, weekdays[i]);
        }

        // The map has exactly the keys 1 to 7, each once. These match the dayLabel1 to dayLabel7
        // fields and the stat_day_N_bg view ids that the switch statements below select.
        return map;
    }

    /** Base holder for dashboard rows; no shared behavior at this level. */
    public abstract static class DashboardBaseHolder extends RecyclerView.ViewHolder {
        /**
         * Base constructor for dashboard rows.
         */
        public DashboardBaseHolder(View itemView) {
            super(itemView);
        }
    }

    /** Displays plain text only. */
    public static class TextHolder extends DashboardBaseHolder {
        private Context appContext;
        private TextView textView;

        /**
         * Binds a plain text message.
         */
        public TextHolder(View itemView, Context appContext) {
            super(itemView);
            this.appContext = appContext;
            // The view is looked up once here, and each bind only changes its text.
            textView = itemView.findViewById(R.id.stat_text);
        }

        /**
         * Set the row text.
         *
         * @param text visible text
         */
        public void bindText(String text) {
            // A null text leaves whatever the view showed before, which in a recycled row may be
            // an earlier item's text.
            if (text != null)
                this.textView.setText(text);
        }
    }

    /** Displays a key/value pair. */
    public static class KeyValueHolder extends DashboardBaseHolder {
        private Context appContext;
        /**
         * Sort and grouping taps go out through this listener. The holder never changes its own
         * sort state, and the new look appears only when bindKeyValue runs again.
         */
        private InfoListener actions;
        private TextView keyText;
        private TextView valueText;
        private TextView toggleText;

        /**
         * Binds a key/value summary row.
         */
        public KeyValueHolder(View itemView, Context appContext, InfoListener actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.keyText = itemView.findViewById(R.id.stat_key_value_key);
            this.valueText = itemView.findViewById(R.id.stat_key_value_value);
            this.toggleText = itemView.findViewById(R.id.stat_key_value_open_sort);
        }

        /**
         * Handle key label tap to sort by key.
         */
        private void onKeyClick(StatisticsAdapter.SortField sortField, boolean isSortDescending, View v) {
            // The descending flag is true only when KEY is already the sort field and is
            // ascending, so repeated taps toggle the direction. For example, KEY ascending becomes
            // KEY descending, KEY descending becomes KEY ascending, and VALUE in either direction
            // becomes KEY ascending.
            actions.onSortChanged(StatisticsAdapter.SortField.KEY, sortField == StatisticsAdapter.SortField.KEY && !isSortDescending);
        }

        /**
         * Handle value label tap to sort by value.
         */
        private void onValueClick(StatisticsAdapter.SortField sortField, boolean isSortDescending, View v) {
            // This mirrors onKeyClick for the value column. VALUE ascending becomes VALUE
            // descending, while any KEY sort becomes VALUE ascending.
            actions.onSortChanged(StatisticsAdapter.SortField.VALUE, sortField == StatisticsAdapter.SortField.VALUE && !isSortDescending);
        }

        /**
         * Handle toggle click for show/hide details.
         */
        private void onToggleClick(boolean isOpen, View v) {
            // isOpen is the value captured when the row was last bound, so each tap asks for the
            // opposite of what the row currently shows.
            actions.onGroupingChanged(!isOpen);
        }

        /**
         * Bind key/value labels and update toggle and sort indicators.
         */
        public void bindKeyValue(boolean isOpen, StatisticsAdapter.TimeSpan timeSpan, StatisticsAdapter.SortField sortField, boolean isSortDescending, boolean showToggle, int keyTextResId, int valueTextResId) {
            // showToggle only controls visibility. The open or closed styling below is still
            // applied to the hidden view.
            if (showToggle) {
                this.toggleText.setVisibility(View.VISIBLE);
            } else {
                this.toggleText.setVisibility(View.GONE);
            }

            // The OR and AND-NOT on the paint flags add or clear only the underline bit and keep
            // any other paint flags on the view. An open group shows at full opacity and
            // underlined, while a closed one shows at 0.6 and plain.
            if (isOpen) {
                this.toggleText.setAlpha(1f);
                this.toggleText.setPaintFlags(this.toggleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                this.toggleText.setAlpha(0.6f);
                this.toggleText.setPaintFlags(this.toggleText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }

            // Both headers are reset to dimmed and plain before the active one is highlighted,
            // because a recycled row may still carry the highlight from a different sort field.
            this.keyText.setAlpha(0.6f);
            this.valueText.setAlpha(0.6f);
            this.keyText.setPaintFlags(this.keyText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            this.valueText.setPaintFlags(this.valueText.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);

            // Only KEY and VALUE are highlighted, so any other sort field leaves both headers
            // dimmed. sortField must not be null, because a switch on a null enum throws a
            // NullPointerException.
            switch (sortField) {
                case KEY: {
                    this.keyText.setAlpha(1f);
                    this.keyText.setPaintFlags(this.keyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    break;
                }
                case VALUE: {
                    this.valueText.setAlpha(1f);
                    this.valueText.setPaintFlags(this.valueText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    break;
                }
            }

            // A resource id of -1 means "no header": the label is hidden and setText is not called
            // with an invalid id.
            if (keyTextResId == -1) {
                this.keyText.setVisibility(View.GONE);
            } else {
                this.keyText.setText(keyTextResId);
            }
            if (valueTextResId == -1) {
                this.valueText.setVisibility(View.GONE);
            } else {
                this.valueText.setText(valueTextResId);
            }

            // Each lambda below captures this holder together with the state values passed to this
            // bind.
            KeyValueHolder holder = this;

            // The listeners are replaced on every bind, so a tap always reports relative to the
            // sort and open state last bound to this row.
            this.keyText.setOnClickListener(v -> holder.onKeyClick(sortField, isSortDescending, v));
            this.valueText.setOnClickListener(v -> holder.onValueClick(sortField, isSortDescending, v));
            this.toggleText.setOnClickListener(v -> holder.onToggleClick(isOpen, v));
        }

    }

    /** Displays only an external link action. */
    public static class LinkHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView linkText;

        /**
         * Binds a plain external link.
         */
        public LinkHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.linkText = itemView.findViewById(R.id.stat_link);

            // The label is fixed for the holder's lifetime and set only once. Wrapping the string
            // in <u> tags and passing it through Html.fromHtml draws it underlined like a web
            // link.
            this.linkText.setText(Html.fromHtml("<u>" + getAppContext().getString(R.string.stat_show_raw_data_on_front_end) + "</u>"));
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Handle link taps by delegating to actions callback.
         */
        private void onLinkClick(String link, View v) {
            // The holder only forwards the link string, and DashboardActions.openLink decides how
            // to open it.
            actions.openLink(link);
        }

        /**
         * Attach click handler for the rendered link text.
         */
        public void bindLink(String link) {
            LinkHolder holder = this;
            // The link target is captured on each bind, so a recycled row opens the link of the
            // item it currently shows.
            this.linkText.setOnClickListener(v -> holder.onLinkClick(link, v));
        }
    }

    /** Row without content. */
    public static class SpacerHolder extends DashboardBaseHolder {
        private Context appContext;

        /**
         * Intentionally empty row.
         */
        public SpacerHolder(View itemView, Context appContext) {
            super(itemView);
            this.appContext = appContext;
        }

        /**
         * The row's layout alone supplies its look, so there is nothing to bind.
         */
        public void bindNothing() {

        }
    }

    /** Displays nothing at all. */
    public static class BlankHolder extends DashboardBaseHolder {
        private Context appContext;

        /**
         * Intentionally empty row.
         */
        public BlankHolder(View itemView, Context appContext) {
            super(itemView);
            this.appContext = appContext;
        }

        /**
         * Like SpacerHolder, the row has no data, and this method exists only so the adapter can
         * call a bind for this view type.
         */
        public void bindNothing() {

        }
    }

    /** Displays a button and triggers a callback when tapped. */
    public static class ButtonHolder extends DashboardBaseHolder {
        private Context appContext;
        private Button button;

        /**
         * Binds a button that triggers a key/value action.
         */
        public ButtonHolder(View itemView, Context appContext, InfoListener listener) {
            super(itemView);
            this.appContext = appContext;
            this.button = itemView.findViewById(R.id.button);

            // This constructor wires the button to InfoListener.onUpgradeClicked. The listener is
            // fixed for the holder's lifetime and does not depend on bound data.
            this.button.setOnClickListener(v -> performKeyValueAction(listener, v));
        }

        public ButtonHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.button = itemView.findViewById(R.id.button);

            // This constructor wires the same button id to DashboardActions.onButtonClick instead.
            // Which constructor is used decides what a tap does.
            this.button.setOnClickListener(v -> performAction(actions, v));
        }

        /**
         * Handle button click by invoking key/value action.
         */
        private static void performKeyValueAction(InfoListener listener, View v) {
            listener.onUpgradeClicked();
        }

        /**
         * Handle button click by invoking generic action.
         */
        private static void performAction(DashboardActions actions, View v) {
            actions.onButtonClick();
        }

        /**
         * This method is empty because both constructors already attach the click handler and the
         * button text comes from the layout.
         */
        public void bindButton() {

        }
    }

    /** Displays a button that opens a feedback form. */
    public static class FeedbackHolder extends CommonHolders.ActionHolder {
        private Context appContext;
        private DashboardActions actions;
        private Button feedbackButton;

        /**
         * Binds feedback form button.
         */
        public FeedbackHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.feedbackButton = itemView.findViewById(R.id.feedback_button);
        }

        /**
         * Handle feedback button click.
         */
        private void onFeedbackClick(FeedbackForm f, View v) {
            this.actions.openFeedbackForm(f);
        }

        /**
         * Bind feedback form click listener.
         */
        public void bindFeedback(FeedbackForm f) {
            FeedbackHolder holder = this;
            // The form is captured on each bind, so rebinding a recycled row replaces the listener
            // and the tap opens the form for the current item.
            this.feedbackButton.setOnClickListener(v -> holder.onFeedbackClick(f, v));
        }
    }

    /** Displays month and year toggle buttons. */
    public static class TwoButtonsHolder extends CommonHolders.ActionHolder {
        private InfoListener actions;
        private TwoButtonsHorizontal toggleButtons;

        /**
         * Binds the month/year toggle buttons.
         */
        public TwoButtonsHolder(View itemView, InfoListener actions) {
            super(itemView);
            this.actions = actions;
            this.toggleButtons = itemView.findViewById(R.id.toggle_progress_buttons);

            // The left button is the month option and the right button is the year option.
            // onMonthClick and onYearClick rely on this pairing.
            this.toggleButtons.setButtonTexts(R.string.stat_month_short, R.string.stat_year_short);

            TwoButtonsHolder holder = this;

            // Taps only report the selection to the listener. The buttons' opacity changes only
            // when bindTimeRange is called again with the new TimeSpan.
            this.toggleButtons.leftButtonContainer.setOnClickListener(v -> holder.onMonthClick(v));
            this.toggleButtons.rightButtonContainer.setOnClickListener(v -> holder.onYearClick(v));
        }

        /**
         * Handle month toggle click.
         */
        private void onMonthClick(View v) {
            this.actions.onTimeSpanSelected(StatisticsAdapter.TimeSpan.MONTH);
        }

        /**
         * Handle year toggle click.
         */
        private void onYearClick(View v) {
            this.actions.onTimeSpanSelected(StatisticsAdapter.TimeSpan.YEAR);
        }

        /**
         * Bind time-range toggle buttons to the active timespan.
         */
        public void bindTimeRange(StatisticsAdapter.TimeSpan timeSpan) {
            // Only YEAR highlights the right button. Any other value, including MONTH or null,
            // highlights the left month button. The == comparison is null-safe because it compares
            // enum references.
            if (timeSpan == StatisticsAdapter.TimeSpan.YEAR) {
                this.toggleButtons.rightButtonContainer.setAlpha(1f);
                this.toggleButtons.leftButtonContainer.setAlpha(0.7f);
            } else {
                this.toggleButtons.rightButtonContainer.setAlpha(0.7f);
                this.toggleButtons.leftButtonContainer.setAlpha(1f);
            }
        }
    }

    /** Renders a family of weekday/time distribution charts and progress bars. */
    public static class DistributionChartHolder extends DashboardBaseHolder {
        private final Context appContext;
        private final DashboardActions actions;
        private final TextView gameCountText;
        private final TextView percentChangeText;

        private final TextView dayLabel1;
        private final TextView dayLabel2;
        private final TextView dayLabel3;
        private final TextView dayLabel4;
        private final TextView dayLabel5;
        private final TextView dayLabel6;
        private final TextView dayLabel7;

        private final TextView weekdayValue1;
        private final TextView weekdayValue2;
        private final TextView weekdayValue3;
        private final TextView weekdayValue4;
        private final TextView weekdayValue5;
        private final TextView weekdayValue6;
        private final TextView weekdayValue7;

        private final TextView hourSlot0;
        private final TextView hourSlot1;
        private final TextView hourSlot2;
        private final TextView hourSlot3;

        private final ProgressBar increaseBar;
        private final ProgressBar decreaseBar;
        private final ConstraintLayout chartLayout;

        /**
         * This holds the weekday map from buildShortWeekdayMap, with keys 1 to 7 for Monday to
         * Sunday. It drives both the label setup and the per-day loops in bindStatistics.
         */
        private HashMap dayNames;

        /** Binds the statistics distribution cards and chart rows. */
        public DistributionChartHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.gameCountText = itemView.findViewById(R.id.stat_game_count);
            this.percentChangeText = itemView.findViewById(R.id.stat_game_count_percent);

            this.dayLabel1 = itemView.findViewById(R.id.stat_day_1);
            this.dayLabel2 = itemView.findViewById(R.id.stat_day_2);
            this.dayLabel3 = itemView.findViewById(R.id.stat_day_3);
            this.dayLabel4 = itemView.findViewById(R.id.stat_day_4);
            this.dayLabel5 = itemView.findViewById(R.id.stat_day_5);
            this.dayLabel6 = itemView.findViewById(R.id.stat_day_6);
            this.dayLabel7 = itemView.findViewById(R.id.stat_day_7);

            this.weekdayValue1 = itemView.findViewById(R.id.stat_weekday_1);
            this.weekdayValue2 = itemView.findViewById(R.id.stat_weekday_2);
            this.weekdayValue3 = itemView.findViewById(R.id.stat_weekday_3);
            this.weekdayValue4 = itemView.findViewById(R.id.stat_weekday_4);
            this.weekdayValue5 = itemView.findViewById(R.id.stat_weekday_5);
            this.weekdayValue6 = itemView.findViewById(R.id.stat_weekday_6);
            this.weekdayValue7 = itemView.findViewById(R.id.stat_weekday_7);

            this.hourSlot0 = itemView.findViewById(R.id.stat_hour_0);
            this.hourSlot1 = itemView.findViewById(R.id.stat_hour_1);
            this.hourSlot2 = itemView.findViewById(R.id.stat_hour_2);
            this.hourSlot3 = itemView.findViewById(R.id.stat_hour_3);

            this.increaseBar = itemView.findViewById(R.id.progress_bar_increase);
            this.decreaseBar = itemView.findViewById(R.id.progress_bar_decrease);
            this.chartLayout = itemView.findViewById(R.id.chart_layout);

            this.dayNames = buildShortWeekdayMap();

            // The day labels depend only on the locale and not on bound data, so they are set once
            // here rather than on each bind.
            for (Integer key : (Set<Integer>) dayNames.keySet()) {
                setDayLabel(key, (String) dayNames.get(key));
            }
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Whether a weekday entry has a count.
         */
        private static boolean hasWeekdayValue(DashDistribution entry) {
            // This filter keeps entries with a null count out of the maximum computation. Without
            // it, mapToInt would fail when unboxing a null.
            return entry.getValue() != null;
        }

        private static boolean hasHourValue(DashDistribution entry) {
            return entry.getValue() != null;
        }

        /**
         * Bind an hour distribution entry.
         */
        private void bindHourDistribution(Integer maxHourValue, DashDistribution entry) {
            // The entry key is used as the hour slot id, so only entries keyed "0" to "3" reach a
            // view in bindHourSlot.
            bindHourSlot(entry.getKey(), entry.getValue(), entry.getPercentValue(), maxHourValue);
        }

        /**
         * Bind one hour slot; the background alpha follows the count relative to the maximum.
         */
        private void bindHourSlot(String hour, Integer dayCount, Double percentChange, Integer maxHourValue) {
            int alpha;

            // The alpha is the count as a fraction of the largest count, scaled to 0 to 255. For
            // example, a count of 3 against a maximum of 12 gives 0.25 × 255 = 63.75, which rounds
            // to 64. A count of 12 gives 255.
            if (maxHourValue != null && dayCount != null)
                alpha = Math.round((float) dayCount / (float) maxHourValue * 255.0f);
            else
                alpha = 0;

            // The bar colour depends on the active theme. The dark blue is used only when the
            // resolved theme resource equals AppTheme_NoActionBar, and plain blue is used
            // otherwise.
            int baseColor = -1;

            // The theme is resolved from SettingsPrefs using the repository's isActive flag, so
            // the same holder can get a different base colour after that flag changes.
            if (R.style.AppTheme_NoActionBar == SettingsPrefs.getInstance(getAppContext()).getThemeRes(((UpsiApplication) getAppContext().getApplicationContext()).getDataRepository().isActive())) {
                baseColor = getAppContext().getColor(R.color.blueDark);
            } else {
                baseColor = getAppContext().getColor(R.color.blue);
            }

            // setAlphaComponent replaces only the alpha byte of the base colour. From here on, the
            // variable named alpha holds the complete ARGB background colour.
            alpha = ColorUtils.setAlphaComponent(baseColor, alpha);

            // Only the keys "0" to "3" match a case. Any other hour key is ignored. The icon tint
            // uses the theme's primary text colour, so the icon stays readable over the
            // translucent background.
            switch (hour) {
                case "0":
                    hourSlot0.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_hour_0_bg).setBackgroundColor(alpha);
                    ((ImageView) itemView.findViewById(R.id.stat_hour_0_bg_icon)).setColorFilter(AdapterViewUtils.getThemeColor(getAppContext(), android.R.attr.textColorPrimary));
                    break;
                case "1":
                    hourSlot1.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_hour_1_bg).setBackgroundColor(alpha);
                    ((ImageView) itemView.findViewById(R.id.stat_hour_1_bg_icon)).setColorFilter(AdapterViewUtils.getThemeColor(getAppContext(), android.R.attr.textColorPrimary));
                    break;
                case "2":
                    hourSlot2.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_hour_2_bg).setBackgroundColor(alpha);
                    ((ImageView) itemView.findViewById(R.id.stat_hour_2_bg_icon)).setColorFilter(AdapterViewUtils.getThemeColor(getAppContext(), android.R.attr.textColorPrimary));
                    break;
                case "3":
                    hourSlot3.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_hour_3_bg).setBackgroundColor(alpha);
                    ((ImageView) itemView.findViewById(R.id.stat_hour_3_bg_icon)).setColorFilter(AdapterViewUtils.getThemeColor(getAppContext(), android.R.attr.textColorPrimary));
                    break;
            }
        }

        /**
         * Bind one weekday slot; the background alpha follows the count relative to the maximum.
         */
        private void bindWeekdaySlot(Integer dayIndex, Integer maxDayCount, Integer dayCount, Double percentChange) {
            int alpha;

            // This computes the same ratio as for the hours. When both counts are 0, as in the
            // inactive path, 0f / 0f gives NaN and Math.round(NaN) returns 0, so the background
            // becomes fully transparent.
            if (dayCount != null && maxDayCount != null)
                alpha = Math.round((float) dayCount / (float) maxDayCount * 255.0f);
            else
                alpha = 0;

            int baseColor = -1;

            if (R.style.AppTheme_NoActionBar == SettingsPrefs.getInstance(getAppContext()).getThemeRes(((UpsiApplication) getAppContext().getApplicationContext()).getDataRepository().isActive())) {
                baseColor = getAppContext().getColor(R.color.blueDark);
            } else {
                baseColor = getAppContext().getColor(R.color.blue);
            }

            alpha = ColorUtils.setAlphaComponent(baseColor, alpha);

            // dayIndex uses the Monday-first numbering from buildShortWeekdayMap, so case 1 is
            // Monday and case 7 is Sunday. Any other index is ignored.
            switch (dayIndex) {
                case 1:
                    weekdayValue1.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_day_1_bg).setBackgroundColor(alpha);
                    break;
                case 2:
                    weekdayValue2.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_day_2_bg).setBackgroundColor(alpha);
                    break;
                case 3:
                    weekdayValue3.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_day_3_bg).setBackgroundColor(alpha);
                    break;
                case 4:
                    weekdayValue4.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_day_4_bg).setBackgroundColor(alpha);
                    break;
                case 5:
                    weekdayValue5.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_day_5_bg).setBackgroundColor(alpha);
                    break;
                case 6:
                    weekdayValue6.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_day_6_bg).setBackgroundColor(alpha);
                    break;
                case 7:
                    weekdayValue7.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), false, percentChange));
                    itemView.findViewById(R.id.stat_day_7_bg).setBackgroundColor(alpha);
                    break;
            }
        }

        /**
         * This is called only from the constructor, with keys 1 to 7 from the weekday map. It puts
         * each localized short name into its fixed column.
         */
        private void setDayLabel(Integer dayIndex, String dayName) {
            switch (dayIndex) {
                case 1:
                    this.dayLabel1.setText(dayName);
                    break;
                case 2:
                    this.dayLabel2.setText(dayName);
                    break;
                case 3:
                    this.dayLabel3.setText(dayName);
                    break;
                case 4:
                    this.dayLabel4.setText(dayName);
                    break;
                case 5:
                    this.dayLabel5.setText(dayName);
                    break;
                case 6:
                    this.dayLabel6.setText(dayName);
                    break;
                case 7:
                    this.dayLabel7.setText(dayName);
                    break;
            }
        }

        /**
         * Bind weekday and hour distribution datasets.
         */
        public void bindStatistics(boolean isActive, DashPersonalOverallStatistics statistics) {
            // An inactive row dims the whole chart to half opacity, and the binds below fill it
            // with placeholders instead of data.
            if (!isActive)
                this.chartLayout.setAlpha(0.5f);
            else
                this.chartLayout.setAlpha(1.0f);

            // The 30-day game count is shown only when the row is active and every link from
            // statistics down to the count is non-null. Otherwise the "not available" text is
            // shown.
            if (isActive && statistics != null && statistics.getOverall() != null && statistics.getOverall().getGame_count_last_30d() != null) {
                gameCountText.setText(getAppContext().getString(R.string.stat_integer, statistics.getOverall().getGame_count_last_30d()));
            } else {
                gameCountText.setText(R.string.stat_not_available);
            }
            // The ratio branch fills both the percentage text and the pair of opposing bars. The
            // else branch clears both bars so a recycled row does not keep an old bar.
            if (isActive && statistics != null && statistics.getOverall() != null && statistics.getOverall().getGame_count_prev_30dRatio() != null) {
                percentChangeText.setText(AdapterViewUtils.formatScoreDelta(getAppContext(), true, statistics.getOverall().getGame_count_prev_30dRatio()));

                // The tints are set on every bind: the theme's primary colour for growth and red
                // for decline.
                int primary = AdapterViewUtils.getThemeColor(getAppContext(), R.attr.colorPrimary);
                increaseBar.getProgressDrawable().setColorFilter(primary, PorterDuff.Mode.SRC_IN);

                int errorColor = ContextCompat.getColor(getAppContext(), R.color.red);
                decreaseBar.getProgressDrawable().setColorFilter(errorColor, PorterDuff.Mode.SRC_IN);

                // The ratio is scaled by 100 and truncated, without its sign. For example, 0.253
                // gives progress 25 on the increase bar, and -0.4 gives 40 on the decrease bar. A
                // ProgressBar clamps values above its maximum.
                double value = statistics.getOverall().getGame_count_prev_30dRatio();

                int absValueWithoutSign = (int) Math.abs(100.0 * value);

                // A ratio of exactly 0 takes the else branch, which sets both bars to 0, so
                // neither bar shows.
                if (value > 0) {
                    increaseBar.setProgress(absValueWithoutSign);
                    decreaseBar.setProgress(0);
                } else {
                    decreaseBar.setProgress(absValueWithoutSign);
                    increaseBar.setProgress(0);
                }
            } else {
                percentChangeText.setText(R.string.stat_not_available);

                increaseBar.setProgress(0);
                decreaseBar.setProgress(0);
            }

            // The weekday chart is filled only when the row is active and the weekday distribution
            // list exists. Otherwise every day is cleared through the else branch.
            if (isActive && statistics != null && statistics.getOverall() != null && statistics.getOverall().getWeekday_game_count_distribution() != null) {
                List<DashDistribution> week = statistics.getOverall().getWeekday_game_count_distribution();

                Integer maxDayCount = null;

                if (week != null) {
                    // maxDayCount stays null when the list is empty or every count is null, and
                    // bindWeekdaySlot then gives every day alpha 0.
                    OptionalInt maxValueResult = week.stream().filter(DashDistribution -> hasWeekdayValue(DashDistribution)).mapToInt(DashDistribution::getValue).max();

                    if (maxValueResult.isPresent())
                        maxDayCount = maxValueResult.getAsInt();
                }

                // The loop goes over the seven mapped days rather than the list, so each day
                // column is rebound even when the list has no entry for it. Each key is compared
                // with Integer.parseInt, so a non-numeric key throws NumberFormatException.
                for (Integer day : (Set<Integer>) dayNames.keySet()) {
                    Integer count = null;
                    Double percentChange = null;

                    if (week != null) {
                        for (DashDistribution d : week) {
                            // The first entry whose key matches the day wins, and any later
                            // entries with the same key are ignored because of the break.
                            if (Integer.parseInt(d.getKey()) == day) {
                                count = d.getValue();
                                percentChange = d.getPercentValue();
                                break;
                            }
                        }
                    }

                    // A day with no matching entry passes a null count, which gives alpha 0, and a
                    // null percent value to the delta formatter.
                    bindWeekdaySlot(day, maxDayCount, count, percentChange);
                }
            } else {
                // Passing 0 for both counts gives a NaN ratio, which rounds to alpha 0, so every
                // day background becomes transparent and only the formatter's output for null
                // remains as text.
                for (Integer day : (Set<Integer>) dayNames.keySet()) {
                    bindWeekdaySlot(day, 0, 0, null);
                }
            }

            // When the row is active but the hour list is missing, no hour slot is rebound in this
            // method.
            if (isActive) {
                if (statistics != null && statistics.getOverall() != null && statistics.getOverall().getHour_game_count_distribution_edited() != null) {
                    List<DashDistribution> day = statistics.getOverall().getHour_game_count_distribution_edited();

                    if (day != null) {
                        // The maximum is taken over non-null counts only. It stays null for an
                        // empty list, and every hour slot then gets alpha 0.
                        OptionalInt maxValueResult = day.stream().filter(DashDistribution -> hasHourValue(DashDistribution)).mapToInt(DashDistribution::getValue).max();

                        Integer maxHourValue = null;

                        if (maxValueResult.isPresent())
                            maxHourValue = maxValueResult.getAsInt();

                        // The lambda needs an effectively final variable, so the maximum is copied
                        // once it is known.
                        Integer finalMaxHourValue = maxHourValue;
                        day.forEach(entry ->
                                DistributionChartHolder.this.bindHourDistribution(finalMaxHourValue, entry));
                    }
                }
            } else {
                // These four keys are exactly the cases that bindHourSlot handles. A null count
                // forces alpha 0, whatever maximum is passed.
                for (String hour : Arrays.asList("0", "1", "2", "3")) {
                    bindHourSlot(hour, null, null, 0);
                }
            }
        }
    }

    /** Displays birdie, par and bogey counts. */
    public static class BirdieParBogeyHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView birdieText;
        private TextView parText;
        private TextView bogeyText;
        private ConstraintLayout rankingCard;
        private ConstraintLayout scoreCard;
        private TextView birdiePercent;
        private TextView parPercent;
        private TextView bogeyPercent;

        /**
         * Binds birdie/par/bogey summary counts and navigation cards.
         */
        public BirdieParBogeyHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.birdieText = itemView.findViewById(R.id.stat_birdies);
            this.parText = itemView.findViewById(R.id.stat_par_count);
            this.bogeyText = itemView.findViewById(R.id.stat_bogeys);
            this.rankingCard = itemView.findViewById(R.id.statistics_personal_card);
            this.scoreCard = itemView.findViewById(R.id.stat_day_7_bg);
            this.birdiePercent = itemView.findViewById(R.id.stat_birdie_percent);
            this.parPercent = itemView.findViewById(R.id.stat_par_percent);
            this.bogeyPercent = itemView.findViewById(R.id.stat_bogey_percent);

            // Both card listeners are fixed at construction because they do not depend on bound
            // data.
            this.scoreCard.setOnClickListener(v -> onScoreCardClick(actions, v));
            this.rankingCard.setOnClickListener(v -> onRankingClick(actions, v));
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Handle score card tap.
         */
        private static void onScoreCardClick(DashboardActions actions, View v) {
            actions.onScoreCardClick();
        }

        /**
         * Handle ranking card tap.
         */
        private static void onRankingClick(DashboardActions actions, View v) {
            actions.onRankingCardClick();
        }

        /**
         * Bind birdie/par/bogey totals.
         */
        public void bindBirdieParBogey(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // All five links down to the three sums must be present. If any is null, all six views
            // switch to placeholders together, so no partial mix is shown.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getSingle_player() != null && dashPersonalOverallStatistics.getSingle_player().getBirdie_sum() != null && dashPersonalOverallStatistics.getSingle_player().getPar_sum() != null && dashPersonalOverallStatistics.getSingle_player().getBogey_sum() != null) {
                this.birdieText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getSingle_player().getBirdie_sum()));
                this.parText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getSingle_player().getPar_sum()));
                this.bogeyText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getSingle_player().getBogey_sum()));

                // The percentage strings come ready-formatted from the statistics object, and this
                // holder does no arithmetic on them.
                this.birdiePercent.setText(dashPersonalOverallStatistics.getSingleBirdiesPercent());
                this.parPercent.setText(dashPersonalOverallStatistics.getSingleParPercent());
                this.bogeyPercent.setText(dashPersonalOverallStatistics.getSingleBogiesPercent());
            } else {
                this.birdieText.setText(appContext.getString(R.string.stat_not_available));
                this.parText.setText(appContext.getString(R.string.stat_not_available));
                this.bogeyText.setText(appContext.getString(R.string.stat_not_available));

                // The percentage views use the short placeholder string rather than the long one
                // used for the counts.
                this.birdiePercent.setText(appContext.getString(R.string.stat_not_available_short));
                this.parPercent.setText(appContext.getString(R.string.stat_not_available_short));
                this.bogeyPercent.setText(appContext.getString(R.string.stat_not_available_short));
            }
        }
    }

    /** Displays games played information. */
    public static class GameCountHolder extends DashboardBaseHolder {
        private final Context appContext;
        private final DashboardActions actions;
        private final TextView singleGameText;

        private final TextView doublesGameText;

        /**
         * Binds single and doubles game counts.
         */
        public GameCountHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.singleGameText = itemView.findViewById(R.id.stat_game_count_simple);
            this.doublesGameText = itemView.findViewById(R.id.stat_game_count_doubles);

            // The whole row is the tap target for game history. The listener is set once because
            // it does not depend on bound data.
            itemView.setOnClickListener(v -> openGameHistory(actions, v));
        }

        private Context getAppContext() {
            return appContext;
        }

        private static void openGameHistory(DashboardActions actions, View v) {
            actions.openGameHistory();
        }

        public void bindGameCount(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // Both the single-player and doubles counts must be present. If either is missing,
            // both views show the placeholder.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getSingle_player() != null && dashPersonalOverallStatistics.getDoubles() != null && dashPersonalOverallStatistics.getSingle_player().getGame_count() != null && dashPersonalOverallStatistics.getDoubles().getGame_count() != null) {
                this.singleGameText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getSingle_player().getGame_count()));
                this.doublesGameText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getDoubles().getGame_count()));
            } else {
                this.singleGameText.setText(R.string.stat_not_available);
                this.doublesGameText.setText(R.string.stat_not_available);
            }
        }
    }

    /** Displays fairway hit metrics. */
    public static class FairwayHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView singleFairwayText;
        private TextView doublesFairwayText;

        /**
         * Binds fairway hit metrics and detail navigation.
         */
        public FairwayHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.singleFairwayText = itemView.findViewById(R.id.stat_fairway_simple);
            this.doublesFairwayText = itemView.findViewById(R.id.stat_fairway_doubles);

            // A tap anywhere on the row opens fairway details, and the listener is fixed at
            // construction.
            itemView.setOnClickListener(v -> openFairwayDetails(actions, v));
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Handle row tap to open fairway details.
         */
        private static void openFairwayDetails(DashboardActions actions, View v) {
            actions.openFairwayDetails();
        }

        /**
         * Bind fairway hit totals.
         */
        public void bindFairway(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // As with the game counts, fairway values are shown only when both the single-player
            // and doubles sums exist.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getSingle_player() != null && dashPersonalOverallStatistics.getDoubles() != null && dashPersonalOverallStatistics.getSingle_player().getFairway_sum() != null && dashPersonalOverallStatistics.getDoubles().getFairway_sum() != null) {
                this.singleFairwayText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getSingle_player().getFairway_sum()));
                this.doublesFairwayText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getDoubles().getFairway_sum()));
            } else {
                this.singleFairwayText.setText(appContext.getString(R.string.stat_not_available));
                this.doublesFairwayText.setText(appContext.getString(R.string.stat_not_available));
            }
        }
    }

    /** Displays single and doubles throw counts. */
    public static class ThrowsHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView singleThrowText;
        private TextView doublesThrowText;

        /**
         * Binds throw-count metrics and detail navigation.
         */
        public ThrowsHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.singleThrowText = itemView.findViewById(R.id.stat_throws_simple);
            this.doublesThrowText = itemView.findViewById(R.id.stat_throws_doubles);

            // A tap anywhere on the row opens throw details, and the listener is fixed at
            // construction.
            itemView.setOnClickListener(v -> openThrowDetails(actions, v));
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Handle row tap to open throw details.
         */
        private static void openThrowDetails(DashboardActions actions, View v) {
            actions.openThrowDetails();
        }

        /**
         * Bind throw totals.
         */
        public void bindThrows(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // Throw sums are shown only in pairs. A missing single-player or doubles sum sends
            // both views to the placeholder.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getSingle_player() != null && dashPersonalOverallStatistics.getDoubles() != null && dashPersonalOverallStatistics.getSingle_player().getThrow_sum() != null && dashPersonalOverallStatistics.getDoubles().getThrow_sum() != null) {
                this.singleThrowText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getSingle_player().getThrow_sum()));
                this.doublesThrowText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getDoubles().getThrow_sum()));
            } else {
                this.singleThrowText.setText(appContext.getString(R.string.stat_not_available));
                this.doublesThrowText.setText(appContext.getString(R.string.stat_not_available));
            }

        }
    }

    /** Displays total time spent. */
    public static class PlayTimeHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView playTimeText;

        /**
         * Binds total play-time metric.
         */
        public PlayTimeHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.playTimeText = itemView.findViewById(R.id.stat_time_played);
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Bind formatted total play time.
         */
        public void bindPlayTime(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // The total time is formatted by DurationFormatter into days, hours and minutes. A
            // null total falls back to the "not available" text.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getTotalTimeSpendOnCourses() != null) {
                this.playTimeText.setText(DurationFormatter.formatDaysHoursMinutes(getAppContext(), dashPersonalOverallStatistics.getTotalTimeSpendOnCourses(), false));
            } else {
                this.playTimeText.setText(appContext.getString(R.string.stat_not_available));
            }
        }
    }

    /** Displays the total penalty count. */
    public static class PenaltiesHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView penaltiesText;

        private TextView penaltiesLabel;
        private ImageView penaltiesIcon;

        /**
         * Binds the penalty count row.
         */
        public PenaltiesHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.penaltiesText = itemView.findViewById(R.id.stat_aggregate_value_value);
            this.penaltiesLabel = itemView.findViewById(R.id.stat_aggregate_value_key);
            this.penaltiesIcon = itemView.findViewById(R.id.stat_aggregate_icon);
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Bind penalty totals and shared metric layout.
         */
        public void bindPenalties(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // DailyStreakHolder looks up the same view ids, so the label and icon are set on each
            // bind here rather than taken from the layout.
            this.penaltiesLabel.setText(getAppContext().getString(R.string.stat_total_penalties));
            this.penaltiesIcon.setImageResource(R.drawable.ic_statistics_penalty);

            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getSingle_player() != null && dashPersonalOverallStatistics.getSingle_player().getPenalties_sum() != null) {
                this.penaltiesText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getSingle_player().getPenalties_sum()));
            } else {
                // A missing penalty sum is shown as the literal "0" rather than the "not
                // available" placeholder used by the other metrics.
                this.penaltiesText.setText("0");
            }
        }
    }

    /** Displays the longest and current daily streaks. */
    public static class DailyStreakHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView longestStreakText;
        private TextView streakDateText;
        private TextView currentStreakText;
        private ImageView trophyIcon;

        /**
         * Binds longest/current streak metrics.
         */
        public DailyStreakHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            // The value, key and icon ids are the same ones PenaltiesHolder uses. Here the key
            // view holds the streak date text instead of a label.
            this.longestStreakText = itemView.findViewById(R.id.stat_aggregate_value_value);
            this.streakDateText = itemView.findViewById(R.id.stat_aggregate_value_key);
            this.trophyIcon = itemView.findViewById(R.id.stat_aggregate_icon);
            this.currentStreakText = itemView.findViewById(R.id.stat_streak_sub_title);
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Bind current/longest streak data and explanatory copy.
         */
        public void bindStreak(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // Both texts are hidden first, and only the branches below that fill them make them
            // visible, so a recycled row starts without stale streak text.
            this.streakDateText.setVisibility(View.GONE);
            this.currentStreakText.setVisibility(View.GONE);

            this.trophyIcon.setImageResource(R.drawable.ic_regular_calendar_alt);

            // Only the longest streak is required. The current streak may be null, and that case
            // is handled further down.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getOverall() != null && dashPersonalOverallStatistics.getOverall().getDailyStreakLongest() != null) {
                DailyStreak longest = dashPersonalOverallStatistics.getOverall().getDailyStreakLongest();
                DailyStreak current = dashPersonalOverallStatistics.getOverall().getDailyStreakCurrent();

                this.longestStreakText.setText(getAppContext().getString(R.string.stat_integer, longest.getStreakLength()));

                // The date line needs both ends of the longest streak. Without them, only the
                // length is shown.
                if (longest.getStreakStart() != null && longest.getStreakEnd() != null) {
                    streakDateText.setVisibility(View.VISIBLE);

                    Date streakStart = DateUtils.parseOffsetDateTime(longest.getStreakStart());
                    Date streakEnd = DateUtils.parseOffsetDateTime(longest.getStreakEnd());

                    // A current streak counts only when it exists and has a non-zero length.
                    // Otherwise the longest-only branch below is used.
                    if (current != null && current.getStreakLength() != 0) {
                        // These are midnight of today and of yesterday in the device's time zone.
                        // They are compared by calendar day with the current streak's end.
                        Date today = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
                        Date yesterday = Date.from(LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant());
                        Date currentStreakStart = DateUtils.parseOffsetDateTime(current.getStreakStart());
                        Date currentStreakEnd = DateUtils.parseOffsetDateTime(current.getStreakEnd());

                        // The current streak is treated as the longest when both end on the same
                        // calendar day. Their lengths are not compared.
                        boolean currentIsLongest = DateUtils.isSameDay(currentStreakEnd, streakEnd);

                        // For example, a current streak that ended yesterday and shares its end
                        // day with the longest streak gets the single "current is longest and from
                        // yesterday" message. A different end day gets the longest streak's date
                        // range plus a second line with the current length.
                        if (DateUtils.isSameDay(yesterday, currentStreakEnd)) {
                            if (currentIsLongest) {
                                streakDateText.setText(getAppContext().getString(R.string.stat_streak_current_is_longest_and_from_yesterday));
                            } else {
                                streakDateText.setText(getAppContext().getString(R.string.stat_streak_longest_is_from_x_to_y, DateFormat.getDateFormat(getAppContext()).format(streakStart), DateFormat.getDateFormat(getAppContext()).format(streakEnd)));
                                currentStreakText.setText(getAppContext().getString(R.string.stat_streak_current_is_from_yesterday, current.getStreakLength()));
                                currentStreakText.setVisibility(View.VISIBLE);
                            }
                        } else if (DateUtils.isSameDay(today, currentStreakEnd)) {
                            // The same split is applied for a streak that ends today. When the
                            // current streak ended on neither day, no branch sets the date text.
                            if (currentIsLongest) {
                                streakDateText.setText(getAppContext().getString(R.string.stat_streak_current_is_longest_and_from_today));
                            } else {
                                streakDateText.setText(getAppContext().getString(R.string.stat_streak_longest_is_from_x_to_y, DateFormat.getDateFormat(getAppContext()).format(streakStart), DateFormat.getDateFormat(getAppContext()).format(streakEnd)));
                                currentStreakText.setText(getAppContext().getString(R.string.stat_streak_current_is_from_today, current.getStreakLength()));
                                currentStreakText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // A longest length of 0 means there has never been a streak, so the
                        // empty-streak message replaces the date range.
                        if (longest.getStreakLength() == 0) {
                            streakDateText.setText(getAppContext().getString(R.string.stat_streak_empty));
                        } else {
                            streakDateText.setText(getAppContext().getString(R.string.stat_streak_longest_is_from_x_to_y, DateFormat.getDateFormat(getAppContext()).format(streakStart), DateFormat.getDateFormat(getAppContext()).format(streakEnd)));

                            // With a longest streak but no active current one, a second line says
                            // the current streak has already ended.
                            currentStreakText.setText(getAppContext().getString(R.string.stat_streak_the_current_streak_is_already_over));
                            currentStreakText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // Only the length view gets the placeholder. The date and current-streak texts
                // stay hidden from the reset at the top.
                this.longestStreakText.setText(R.string.stat_not_available);
            }
        }
    }

    /** Displays the average throw count. */
    public static class ThrowsAverageHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView throwsAverageText;

        /**
         * Binds average throws metric.
         */
        public ThrowsAverageHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.throwsAverageText = itemView.findViewById(R.id.stat_throws_average);
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Bind average throws metric.
         */
        public void bindThrowsAverage(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getThrowsAverage() != null) {
                // The average is passed to a format string resource as is, and any rounding is
                // done by that format.
                this.throwsAverageText.setText(getAppContext().getString(R.string.stat_average_added_str, dashPersonalOverallStatistics.getThrowsAverage()));
            } else {
                this.throwsAverageText.setText(appContext.getString(R.string.stat_not_available));
            }

        }
    }

    /** Displays location, country and layout counts. */
    public static class LocationCountHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;
        private TextView locationCountText;
        private TextView countryCountText;
        private TextView layoutCountText;
        private TextView locationsLink;
        private TextView countriesLink;

        /**
         * Binds location, country and layout counts and their links.
         */
        public LocationCountHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.locationCountText = itemView.findViewById(R.id.stat_location_count);
            this.countryCountText = itemView.findViewById(R.id.stat_country_count);
            this.layoutCountText = itemView.findViewById(R.id.stat_layout_count);
            this.locationsLink = itemView.findViewById(R.id.stat_location_link);
            this.countriesLink = itemView.findViewById(R.id.stat_country_link);

            this.countriesLink.setOnClickListener(v -> openCountries(actions, v));
            this.locationsLink.setOnClickListener(v -> openLocations(actions, v));
        }

        private Context getAppContext() {
            return appContext;
        }

        private static void openCountries(DashboardActions actions, View v) {
            actions.openCountries();
        }

        private static void openLocations(DashboardActions actions, View v) {
            actions.openLocations();
        }

        /**
         * Bind location, country and layout totals.
         */
        public void bindLocationCounts(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // All three counts must be present, or all three views show the placeholder.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getOverall() != null && dashPersonalOverallStatistics.getOverall().getLocation_count() != null && dashPersonalOverallStatistics.getOverall().getCountry_count() != null && dashPersonalOverallStatistics.getOverall().getLayout_count() != null) {
                this.locationCountText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getOverall().getLocation_count()));
                this.countryCountText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getOverall().getCountry_count()));
                this.layoutCountText.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getOverall().getLayout_count()));
            } else {
                this.locationCountText.setText(R.string.stat_not_available);
                this.countryCountText.setText(R.string.stat_not_available);
                this.layoutCountText.setText(R.string.stat_not_available);
            }
        }
    }

    /** Displays hole-in-one and eagle counts. */
    public static class SinglePlayerSumHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;

        private TextView hin1Text;
        private TextView eagleText;

        /**
         * Binds hole-in-one and total eagle counts.
         */
        public SinglePlayerSumHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.hin1Text = itemView.findViewById(R.id.stat_sum_hole_in_one);
            this.eagleText = itemView.findViewById(R.id.stat_total_eagle);
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Bind hole-in-one counts and total eagle summary text.
         */
        public void bindHin1Eagle(DashPersonalOverallStatistics dashPersonalOverallStatistics) {
            // A missing hole-in-one sum is shown as a formatted 0 rather than the "not available"
            // text.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getSingle_player() != null && dashPersonalOverallStatistics.getSingle_player().getHin1_sum() != null) {
                this.hin1Text.setText(getAppContext().getString(R.string.stat_integer, dashPersonalOverallStatistics.getSingle_player().getHin1_sum()));
            } else {
                this.hin1Text.setText(getAppContext().getString(R.string.stat_integer, 0));
            }

            // Eagles that were not holes-in-one are shown only when their sum is above zero. Zero
            // falls back to the "no eagle" message.
            if (dashPersonalOverallStatistics != null && dashPersonalOverallStatistics.getSingle_player() != null && dashPersonalOverallStatistics.getSingle_player().getEagle_not_hin1_sum() > 0) {
                this.eagleText.setText(getAppContext().getString(R.string.stat_sum_eagle_not_hin1, dashPersonalOverallStatistics.getSingle_player().getEagle_not_hin1_sum() + ""));
            } else {
                this.eagleText.setText(getAppContext().getString(R.string.stat_sum_eagle_no_eagle));
            }
        }
    }

    /** Displays the friend ranking position and current rating. */
    public static class FriendRankingHolder extends DashboardBaseHolder {
        private Context appContext;
        private DashboardActions actions;

        private TextView ratingText;

        private ImageView ratingIcon;

        private TextView rankText;

        private TextView friendCountText;

        private TextView playersLink;

        private TextView ratingLink;

        /**
         * Binds friend ranking and rating summary values.
         */
        public FriendRankingHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
            this.ratingText = itemView.findViewById(R.id.stat_ranking_rating);
            this.ratingIcon = itemView.findViewById(R.id.stat_ranking_rating_icon);
            this.rankText = itemView.findViewById(R.id.stat_ranging_rank);
            this.friendCountText = itemView.findViewById(R.id.stat_ranging_friend_count);
            this.playersLink = itemView.findViewById(R.id.stat_ranging_players_link);
            this.ratingLink = itemView.findViewById(R.id.stat_ranging_rating_link);

            this.playersLink.setOnClickListener(v -> openPlayers(actions, v));
            this.ratingLink.setOnClickListener(v -> openRatingDetails(actions, v));
        }

        private Context getAppContext() {
            return appContext;
        }

        /**
         * Handle players-link tap.
         */
        private static void openPlayers(DashboardActions actions, View v) {
            actions.openPlayers();
        }

        /**
         * Handle rating-link tap.
         */
        private static void openRatingDetails(DashboardActions actions, View v) {
            actions.openRatingDetails();
        }

        /**
         * Handle rating text tap.
         */
        private void onFriendClick(String uid, View v) {
            // Both rating views forward the same profile path to openLink, so tapping the text or
            // the icon has the same effect.
            this.actions.openLink(uid);
        }

        /**
         * Handle rating icon tap.
         */
        private void onRatingClick(String uid, View v) {
            this.actions.openLink(uid);
        }

        /**
         * Bind friend-ranking metrics and navigation callbacks.
         */
        public void bindFriendRanking(DashPersonalOverallStatistics data, String friendProfilePath) {
            // The rating, friend position and rated-friend count must all be present. Otherwise
            // the else branch shows placeholders and hides the players link and the rating icon.
            if (data != null && data.getOverall() != null && data.getOverall().getCurrent_rating() != null && data.getOverall().getPosition_in_friend_ranking() != null && data.getOverall().getNumber_of_rated_friends() != null) {

                // The position is wrapped in an argument array for MessageFormat, whose ordinal
                // pattern gives a locale-dependent ordinal such as "3rd" in English.
                Object[] rankMessageArgs = {
                        data.getOverall().getPosition_in_friend_ranking()
                };

                // A shared position gets a leading "T" for a tie, so position 3 shared becomes
                // "T3rd".
                if (data.getOverall().getRanking_position_shared()) {
                    this.rankText.setText(String.format("T%s", new MessageFormat("{0,ordinal}").format(rankMessageArgs)));
                } else {
                    this.rankText.setText(String.format("%s", new MessageFormat("{0,ordinal}").format(rankMessageArgs)));
                }

                // The friend count is converted to a String before it goes into the format
                // resource.
                this.friendCountText.setText(getAppContext().getString(R.string.number_of_players_in_friend_list, data.getOverall().getNumber_of_rated_friends().toString()));
                playersLink.setVisibility(View.VISIBLE);

                // The rating is rounded to the nearest whole number through float, so 1012.6 is
                // shown as 1013 and 1012.4 as 1012.
                this.ratingText.setText(getAppContext().getString(R.string.stat_integer, Math.round(data.getOverall().getCurrent_rating().floatValue())));

                if (data.getOverall().getRating_class() != null) {
                    int ratingClassIcon = ImageLoader.getRatingClassIcon(data.getOverall().getRating_class());

                    // ImageLoader signals "no icon" with -1. In that case the icon's visibility is
                    // left as it was.
                    if (ratingClassIcon != -1) {
                        ratingIcon.setVisibility(View.VISIBLE);
                        ratingIcon.setImageResource(ratingClassIcon);
                    }
                } else {
                    ratingIcon.setVisibility(View.GONE);
                }

                // The rating listeners are set only when a profile path is given. Without one, no
                // listener is set or cleared here.
                if (friendProfilePath != null) {
                    FriendRankingHolder holder = this;
                    ratingText.setOnClickListener(v -> holder.onFriendClick(friendProfilePath, v));
                    ratingIcon.setOnClickListener(v -> holder.onRatingClick(friendProfilePath, v));
                }
            } else {
                this.rankText.setText(R.string.stat_not_available);
                this.friendCountText.setText(R.string.stat_not_available);
                this.ratingText.setText(R.string.stat_not_available);

                playersLink.setVisibility(View.GONE);
                ratingIcon.setVisibility(View.GONE);
            }
        }
    }

    /** Displays a statistic with its comparison bars. */
    public static class ComparisonHolder extends DashboardBaseHolder {
        private final TextView valueText;
        private final TextView nameText;
        private final LinearLayout comparisonRow;

        private final ProgressBar totalBar;
        private final ProgressBar negativeBar;
        private final ProgressBar positiveBar;

        private final TextView comparedToText;
        private final TextView differenceText;

        final int positiveColor;
        final int negativeColor;
        final String scoreFormat;

        /**
         * Binds a player-vs-opponent comparison scorecard row.
         */
        public ComparisonHolder(View itemView, int positiveColor, int negativeColor, String scoreFormat) {
            super(itemView);
            this.valueText = itemView.findViewById(R.id.stat_distribution_value);
            this.nameText = itemView.findViewById(R.id.stat_distribution_name);
            this.comparisonRow = itemView.findViewById(R.id.stats_comparison_row);

            this.totalBar = itemView.findViewById(R.id.progress_bar_total);
            this.negativeBar = itemView.findViewById(R.id.progress_bar_negative);
            this.positiveBar = itemView.findViewById(R.id.progress_bar_positive);

            this.comparedToText = itemView.findViewById(R.id.stats_compared_to);
            this.differenceText = itemView.findViewById(R.id.stats_compared_difference);

            this.positiveColor = positiveColor;
            this.negativeColor = negativeColor;

            this.scoreFormat = scoreFormat;

            // The colours are applied once here because they are fixed for the holder. Only the
            // bars' max and progress change per bind.
            positiveBar.getProgressDrawable().setColorFilter(positiveColor, PorterDuff.Mode.SRC_IN);
            negativeBar.getProgressDrawable().setColorFilter(negativeColor, PorterDuff.Mode.SRC_IN);
        }

        /**
         * Bind difference-from-compared-metric text and chart value.
         */
        public void bindComparison(boolean useFractionalFormat, StatisticsModel model, int rowColor, int maxDiff) {
            // The row colour comes from the caller on each bind rather than from the constructor,
            // so the adapter can alternate row shading.
            itemView.setBackgroundColor(rowColor);

            this.nameText.setText(model.getVisibleKey());
            this.valueText.setText(itemView.getContext().getString(R.string.stat_integer, model.getValue()));

            // The comparison row is shown only when there is something to compare against.
            // Otherwise the whole row is hidden.
            if (model.getComparison() != null && model.getComparison().getComparedTo() != null) {
                this.comparisonRow.setVisibility(View.VISIBLE);

                // Both bars share maxDiff as their maximum, so maxDiff must be in the same
                // hundredths scale as the progress computed below.
                positiveBar.setMax(maxDiff);
                negativeBar.setMax(maxDiff);

                double diff = model.getComparison().getValue();

                // The difference is scaled by 100 and truncated. For example, -0.237 gives
                // progress 23 on the negative bar and 0 on the positive one.
                int absValueWithoutSign = (int) Math.abs(100.0 * diff);

                // A difference of exactly 0 takes the else branch and leaves both bars at 0.
                if (diff > 0) {
                    positiveBar.setProgress(absValueWithoutSign);
                    negativeBar.setProgress(0);
                } else {
                    negativeBar.setProgress(absValueWithoutSign);
                    positiveBar.setProgress(0);
                }

                comparedToText.setText(model.getComparison().getComparedTo());
                // The signed difference text uses the scoreFormat pattern fixed at construction.
                differenceText.setText(AdapterViewUtils.formatDelta(scoreFormat, true, diff));
            } else {
                comparisonRow.setVisibility(View.GONE);
            }
        }
    }

    /** Displays a statistic with its distribution bar. */
    public static class ScoreDistributionHolder extends DashboardBaseHolder {
        private final TextView valueText;
        private final TextView nameText;
        private final LinearLayout barRow;
        private final TextView noteText;
        private final TextView percentText;
        private final ProgressBar distributionBar;

        final int barColor;
        final int rowColor;
        final String emptyNote;

        /**
         * Binds a single distribution scorecard row.
         */
        public ScoreDistributionHolder(View itemView, int barColor, int rowColor, String emptyNote) {
            super(itemView);
            this.valueText = itemView.findViewById(R.id.stat_distribution_value);
            this.nameText = itemView.findViewById(R.id.stat_distribution_name);
            this.barRow = itemView.findViewById(R.id.stats_bar_row);
            this.noteText = itemView.findViewById(R.id.stats_distribution_note);
            this.percentText = itemView.findViewById(R.id.stats_distribution_percent);
            this.distributionBar = itemView.findViewById(R.id.progress_bar_total);


            // The bar tint is set once because barColor is fixed for the holder's lifetime.
            distributionBar.getProgressDrawable().setColorFilter(barColor, PorterDuff.Mode.SRC_IN);

            this.barColor = barColor;
            this.rowColor = rowColor;
            this.emptyNote = emptyNote;
        }

        /**
         * Bind a single distribution bucket and its percentage bar.
         */
        public void bindDistribution(String note, StatisticsModel model, int rowColor) {
            // The background colour passed to this bind is used, not the rowColor field stored at
            // construction.
            itemView.setBackgroundColor(rowColor);

            this.nameText.setText(model.getVisibleKey());
            this.valueText.setText(itemView.getContext().getString(R.string.stat_integer, model.getValue()));

            // A null note hides the note view and clears its text, so a recycled row cannot show
            // an earlier row's note.
            if (note != null) {
                this.noteText.setText(note);
                this.noteText.setVisibility(View.VISIBLE);
            } else {
                noteText.setVisibility(View.GONE);
                this.noteText.setText("");
            }

            if (model.getDistribution() != null) {
                // The distribution fraction becomes whole percent by truncation, so 0.429 shows
                // progress 42. The text is formatted separately from the unrounded fraction.
                distributionBar.setProgress((int) (model.getDistribution() * 100.0));
                percentText.setText(AdapterViewUtils.formatScoreDelta(itemView.getContext(), false, model.getDistribution()));
                barRow.setVisibility(View.VISIBLE);
            } else {
                // With no distribution value, the whole bar row is hidden and the percentage is
                // blanked.
                percentText.setText("");
                barRow.setVisibility(View.GONE);
            }
        }
    }

    /** Displays a group of statistics rows in a nested list. */
    public static class GroupedRoundHolder extends DashboardBaseHolder {
        private VerticalTextView groupLabel;

        private RecyclerView itemList;

        private LinearLayoutManager layoutManager;

        private ComparisonAdapter adapter;

        private int primaryColor;
        private int primaryDarkColor;

        public GroupedRoundHolder(View itemView, ComparisonAdapter.ComparisonRowType type) {
            super(itemView);
            groupLabel = itemView.findViewById(R.id.comparison_group_label);
            itemList = itemView.findViewById(R.id.comparison_group_items);

            // Each group holder owns its nested list, layout manager and ComparisonAdapter. These
            // are created once and reused, and only their data changes per bind.
            layoutManager = new LinearLayoutManager(itemView.getContext());
            itemList.setLayoutManager(layoutManager);

            adapter = new ComparisonAdapter(itemView.getContext(), type);
            itemList.setAdapter(adapter);

            // The two theme colours are resolved once and used to alternate the background of open
            // groups.
            primaryColor = AdapterViewUtils.getThemeColor(itemView.getContext(), android.R.attr.colorPrimary);
            primaryDarkColor = AdapterViewUtils.getThemeColor(itemView.getContext(), android.R.attr.colorPrimaryDark);
        }

        public void bindGroup(int position, boolean isOpen, List<StatisticsModel> items, int viewType) {
            // The nested adapter gets the items and the open flag before the header is decided,
            // whether or not the group label ends up visible.
            adapter.updateData(viewType, items, isOpen);

            // When the group is open, items must not be empty, because items.get(0) would throw.
            // The first item's group key becomes the side label.
            if (isOpen && items.get(0) != null && items.get(0).getVisibleGroupKey() != null) {
                // Even positions get the dark primary colour and odd positions the primary colour.
                // For example, positions 0 and 2 are dark and position 1 is lighter.
                if (position % 2 == 0) {
                    itemView.setBackgroundColor(primaryDarkColor);
                } else {
                    itemView.setBackgroundColor(primaryColor);
                }

                groupLabel.setVisibility(View.VISIBLE);
                groupLabel.setText(items.get(0).getVisibleGroupKey());
            } else {
                // A closed group hides its label, and its background is not changed here.
                groupLabel.setVisibility(View.GONE);
            }
        }
    }

    /** Displays a rated round; tapping it opens the game or explains that it was deleted. */
    public static class RatingRoundHolder extends DashboardBaseHolder {
        private final ConstraintLayout rowLayout;
        private final TextView rankText;
        private final ImageView rankIcon;
        private final FramedProfilePicView profilePic;
        private final TextView keyText;
        private final TextView valueText;
        private final TextView dateText;
        private final TextView amountText;
        private final ColorStateList defaultValueColor;
        private final ColorStateList defaultKeyColor;
        private final ColorStateList defaultAmountColor;
        private final ImageView hiddenIcon;

        final int rankColor;
        final int highlightColor;

        /**
         * Binds a rated round row.
         */
        public RatingRoundHolder(View itemView, int rankColor, int highlightColor) {
            super(itemView);
            this.rowLayout = itemView.findViewById(R.id.stat_round_layout);
            this.rankText = itemView.findViewById(R.id.stat_distribution_rank);
            this.rankIcon = itemView.findViewById(R.id.stat_distribution_icon);
            this.profilePic = itemView.findViewById(R.id.scorecard_friend_profile_pic);
            this.keyText = itemView.findViewById(R.id.stat_distribution_key);
            this.valueText = itemView.findViewById(R.id.stat_distribution_amount);
            this.dateText = itemView.findViewById(R.id.stats_distribution_date);
            this.amountText = itemView.findViewById(R.id.stat_distribution_hidden);
            this.hiddenIcon = itemView.findViewById(R.id.stat_distribution_hidden_icon);
            // The layout's original text colours are saved so that an included round can restore
            // them after a recycled row was greyed out.
            this.defaultValueColor = valueText.getTextColors();
            this.defaultKeyColor = keyText.getTextColors();
            this.defaultAmountColor = amountText.getTextColors();

            this.rankColor = rankColor;
            this.highlightColor = highlightColor;
        }

        /**
         * Handle row tap: deleted rounds show a dialog, others open the game data screen.
         */
        private static void openRound(StatisticsModelRatingRound round, View v) {
            // A deleted round has no game to open, so a dialog explains this. Its OK button has no
            // listener and only dismisses the dialog.
            if (round.getDeleted()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext(), R.style.AlertDialogTheme);
                builder.setTitle(R.string.stat_round_deleted_title);
                builder.setMessage(R.string.stat_round_deleted_message);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            } else {
                // The game screen opens on its first tab. The row's context is cast to Activity to
                // start it for a result, so the row must be shown inside an Activity.
                Intent intent = GameDataActivity.newIntentByGid(v.getContext(), round.getGameGid());
                intent.putExtra(GameDataActivity.EXTRA_TAB, 0);
                ((Activity) v.getContext()).startActivityForResult(intent, 24000);
            }
        }

        public void bindRound(StatisticsModelRatingRound round, int rowColor) {
            // These views belong to other row types that share this layout, so they are hidden on
            // each bind.
            rankText.setVisibility(View.GONE);
            rankIcon.setVisibility(View.GONE);
            profilePic.setVisibility(View.GONE);
            hiddenIcon.setVisibility(View.GONE);

            itemView.setBackgroundColor(rowColor);

            keyText.setText(round.getVisibleKey());
            // The throw amount is wrapped in parentheses, so 54 is shown as "(54)".
            amountText.setText("(" + round.getThrowAmount() + ")");

            // The value must not be null. Positive values get an explicit plus sign, so 5 is shown
            // as "+5", while 0 and -2 are shown as they are.
            Integer value = round.getValue();
            String valueString = value.toString();
            valueText.setText(value.intValue() > 0 ? "+" + valueString : valueString);

            // A round that is not counted gets the localized date plus a "not included" suffix. A
            // missing date clears the text.
            if (round.getRelevantDate() != null) {
                String date = DateFormat.getDateFormat(itemView.getContext()).format(round.getRelevantDate());

                if (round.getIncluded())
                    dateText.setText(date);
                else
                    dateText.setText(date + ", " + itemView.getContext().getString(R.string.stat_not_included));
            } else {
                dateText.setText("");
            }

            // Rounds that are not included are greyed out. Included ones get the saved default
            // colours back, which undoes any greying from an earlier bind.
            if (!round.getIncluded()) {
                valueText.setTextColor(itemView.getContext().getColor(R.color.textDisabled));
                keyText.setTextColor(itemView.getContext().getColor(R.color.textDisabled));
                amountText.setTextColor(itemView.getContext().getColor(R.color.textDisabled));
            } else {
                valueText.setTextColor(defaultValueColor);
                keyText.setTextColor(defaultKeyColor);
                amountText.setTextColor(defaultAmountColor);
            }

            // The round is captured on each bind, so the tap acts on the round currently shown in
            // the recycled row.
            rowLayout.setOnClickListener(v -> openRound(round, v));
        }
    }

    /** Displays a ranked friend row. */
    public static class FriendRankHolder extends DashboardBaseHolder {
        private final TextView nameText;
        private final ImageView rankIcon;
        private final FramedProfilePicView profilePic;
        private final TextView ratingText;
        private final TextView valueText;
        private final TextView dateText;
        private final TextView hiddenText;
        private final ImageView hiddenIcon;

        final int rankColor;
        final int highlightColor;

        /**
         * Binds an opponent scorecard row in friend-based statistics.
         */
        public FriendRankHolder(View itemView, int rankColor, int highlightColor) {
            super(itemView);
            this.nameText = itemView.findViewById(R.id.stat_distribution_rank);
            this.rankIcon = itemView.findViewById(R.id.stat_distribution_icon);
            this.profilePic = itemView.findViewById(R.id.scorecard_friend_profile_pic);
            this.ratingText = itemView.findViewById(R.id.stat_distribution_key);
            this.valueText = itemView.findViewById(R.id.stat_distribution_amount);
            this.dateText = itemView.findViewById(R.id.stats_distribution_date);
            this.hiddenText = itemView.findViewById(R.id.stat_distribution_hidden);
            this.hiddenIcon = itemView.findViewById(R.id.stat_distribution_hidden_icon);

            this.rankColor = rankColor;
            this.highlightColor = highlightColor;
        }

        public void bindFriendRank(StatisticsModel model, int rowColor) {
            itemView.setBackgroundColor(rowColor);

            this.ratingText.setText(model.getVisibleKey());
            this.valueText.setText(itemView.getContext().getString(R.string.stat_integer, model.getValue()));

            // The friend must not be null here, because its picture and frame are read before the
            // later null check.
            this.profilePic.setSingleProfileImage(model.getFriend().getPic(), model.getFriend().getFrame());

            // The date line uses the highest-score format. A missing date clears the text.
            if (model.getRelevantDate() != null)
                dateText.setText(itemView.getContext().getString(R.string.stat_highest_score_date, DateFormat.getDateFormat(itemView.getContext()).format(model.getRelevantDate())));
            else
                dateText.setText("");

            // The rank views are reset before the rank is examined, so a recycled row that showed
            // a place number does not keep it.
            nameText.setVisibility(View.VISIBLE);
            hiddenText.setVisibility(View.GONE);
            hiddenIcon.setVisibility(View.GONE);
            rankIcon.setVisibility(View.VISIBLE);
            nameText.setText("");

            // Ranks 1 to 3 get medal icons and an empty place text. Any other rank hides the icon
            // and shows the place as text.
            if (model.getRank() == 1) {
                rankIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_statistics_ranking_1));
            } else if (model.getRank() == 2) {
                rankIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_statistics_ranking_2));
            } else if (model.getRank() == 3) {
                rankIcon.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.ic_statistics_ranking_3));
            } else {
                rankIcon.setVisibility(View.GONE);

                // A shared rank uses the draw variant of the place string, with the same rank
                // number.
                if (model.isHasDraw())
                    nameText.setText(itemView.getContext().getString(R.string.stat_draw_place, model.getRank()));
                else
                    nameText.setText(itemView.getContext().getString(R.string.stat_place, model.getRank()));
            }

            UserSession userSession = UserSession.getInstance(itemView.getContext());

            // The row for the signed-in user's own friend entry is shown in bold, matched by
            // comparing the friend id with the session user id.
            if (model.getFriend() != null && userSession.getUserId() != null && model.getFriend().getId() == userSession.getUserId().intValue()) {
                ratingText.setTypeface(ratingText.getTypeface(), Typeface.BOLD);
            }
        }
    }

    /** Displays a bar chart. */
    public static class BarChartHolder extends DashboardBaseHolder {
        private Context appContext;

        private UpsiBarChart barChart;

        public BarChartHolder(View itemView, Context appContext) {
            super(itemView);
            this.appContext = appContext;
            this.barChart = itemView.findViewById(R.id.statistics_bar_chart);
        }

        public void bindScoreDistribution(Map scoreDistribution) {
            // The raw map goes straight to the chart view, which does its own interpretation and
            // drawing.
            this.barChart.setItemScoreDistributionTimeSeries(scoreDistribution);
        }

        public void bindTimeSeries(Map timeSeries) {
            // This uses the same chart view as bindScoreDistribution but a different setter, so a
            // holder shows either a score distribution or a time series, depending on which bind
            // the caller uses.
            this.barChart.setItemTimeSeriesItem(timeSeries);
        }
    }

    /** Displays par-relation score counts in a pie chart. */
    public static class PieChartHolder extends DashboardBaseHolder {
        private Context appContext;

        private UpsiPieChart pieChart;

        public PieChartHolder(View itemView, Context appContext) {
            super(itemView);
            this.appContext = appContext;
            this.pieChart = itemView.findViewById(R.id.statistics_pie_chart);
        }

        public void bindParScoreCount(Map parList) {
            // The par-relation counts go to the pie chart unchanged.
            this.pieChart.setItemParRelatedScoreCountItem(parList);
        }
    }

    /** Displays personal registration season info. */
    public static class SeasonHolder extends DashboardBaseHolder {
        private Context appContext;
        private TextView dateText;
        private TextView durationText;
        private TextView seasonCountText;

        /**
         * Binds personal season start date, duration, and season count.
         */
        public SeasonHolder(View itemView, Context appContext) {
            super(itemView);
            this.appContext = appContext;
            this.dateText = itemView.findViewById(R.id.statistics_season_date);
            this.durationText = itemView.findViewById(R.id.statistics_season_duration);
            this.seasonCountText = itemView.findViewById(R.id.statistics_season_number);
        }

        private Context getAppContext() {
            return appContext;
        }

        public void bindSeason(int seasonDuration, Date seasonStart, DashPersonalOverallStatistics dashOverallStatistics) {
            // A duration below 1, including 0 or a negative value, shows the "less than an hour"
            // text. Otherwise the value is multiplied by 60 before formatting, so 3 is passed as
            // 180.0.
            if (seasonDuration < 1) {
                this.durationText.setText(R.string.stat_season_last_less_than_hour);
            } else {
                this.durationText.setText(getAppContext().getString(R.string.stat_season_last_x, DurationFormatter.formatHoursMinutes(getAppContext(), seasonDuration * 60.0, false)));
            }

            // A missing season count is shown as 0 through the same format string rather than as
            // the placeholder.
            if (dashOverallStatistics != null && dashOverallStatistics.getOverall() != null && dashOverallStatistics.getOverall().getSeason_count() != null) {
                this.seasonCountText.setText(getAppContext().getString(R.string.stat_registration_count_x, dashOverallStatistics.getOverall().getSeason_count()));
            } else {
                this.seasonCountText.setText(getAppContext().getString(R.string.stat_registration_count_x, 0));
            }

            // The start-date line is shown only when a start date is given. It is formatted by
            // DateUtils.formatLocalized.
            if (seasonStart != null) {
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(getAppContext().getString(R.string.stat_registration_started_x, DateUtils.formatLocalized(seasonStart)));
            } else
                dateText.setVisibility(View.GONE);
        }
    }

    /** Statistics row with no bound content. */
    public static class NoopStatisticHolder extends DashboardBaseHolder {
        private final Context appContext;
        private final DashboardActions actions;

        /**
         * Bind a no-op statistic row placeholder.
         */
        public NoopStatisticHolder(View itemView, Context appContext, DashboardActions actions) {
            super(itemView);
            this.appContext = appContext;
            this.actions = actions;
        }
        /**
         * The statistics argument is accepted but not used, so this row type can be bound like the
         * other metric rows while showing only its layout.
         */
        public void bindNothing(DashPersonalOverallStatistics dashPersonalOverallStatistics) {

        }
    }
}
