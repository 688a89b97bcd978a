/*
 * View holders for the rows of a course screen: layout name and closing date, virtual map
 * availability, weather, the fairway strip with its add-round button and owner panel, a two-way
 * toggle, the viewer's own round summary, leaderboard rows and per-game rows. Each holder looks up
 * its child views once in its constructor, and its bind or set method then fills them from the
 * passed data. Taps go either to the InfoHandler or LayoutSheetListener callbacks or start
 * UserInfoActivity or GameDataActivity. The holders that open screens or confirm actions drop taps
 * within one second of the last accepted one, each holder keeping its own lastClickTime.
 */
package app.ui.holder;

import app.listener.InfoHandler;
import app.listener.LayoutSheetListener;

import app.adapter.FairwayAdapter;
import app.common.AdapterViewUtils;
import app.common.DateUtils;
import app.common.ScoreStatsUtil;
import app.course.RoutePointRepository;
import app.course.UserRepository;
import app.prefs.SettingsPrefs;
import app.prefs.UserSession;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fi.pelmeza.GameDataActivity;
import fi.pelmeza.R;
import fi.pelmeza.UserInfoActivity;
import fi.pelmeza.data.CourseVisibility;
import fi.pelmeza.data.WrapperDataNotFoundException;
import fi.pelmeza.data.dash.FriendRecordModel;
import fi.pelmeza.data.dash.LayoutRecordModel;
import fi.pelmeza.data.dash.RecordGameModel;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.PlayTimeEstimateBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.data.pojo.Fairway;
import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.ui.component.FramedProfilePicView;
import fi.pelmeza.ui.component.GameWeatherView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class CourseHolders {

    /**
     * Adds the par of every fairway in list order, so an empty list gives 0 and pars 3, 3, 4 give
     * 10.
     */
    private static int sumPar(List<Fairway> fairways) {
        int total = 0;
        for (Fairway f : fairways) {
            total += f.getPar();
        }
        return total;
    }

    /**
     * Common parent for the nested holders; it adds no members to RecyclerView.ViewHolder.
     */
    public abstract static class ListItemHolder extends RecyclerView.ViewHolder {
        public ListItemHolder(View itemView) {
            super(itemView);
        }
    }

    public static class CourseInfoHolder extends ListItemHolder {
        private Context context;
        private TextView nameLabel;
        private TextView locationLabel;
        private TextView closingLabel;

        public CourseInfoHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            nameLabel = itemView.findViewById(R.id.course_study_name);
            locationLabel = itemView.findViewById(R.id.course_study_location);
            closingLabel = itemView.findViewById(R.id.course_study_closing);
        }

        private Context getContext() {
            return context;
        }

        /**
         * Both visibility states are set on every bind because a recycled view keeps whatever the
         * previous row left. The location is hidden when it equals the name, so the same text is
         * not shown twice.
         */
        public void bindInfo(NewCourseLayoutBox layout) {
            nameLabel.setText(layout.getName());
            locationLabel.setText(layout.getLocationName());
            if (layout.getName().equals(layout.getLocationName())) {
                locationLabel.setVisibility(View.GONE);
            }
            else {
                locationLabel.setVisibility(View.VISIBLE);
            }
            // A closing date in the future uses closed_date, and a date at or before now uses
            // closed_has_date. Both format the date with the device's short date format from
            // DateFormat.getDateFormat.
            if (layout.getClosed() != null) {
                Date current = new Date();
                if (layout.getClosed().after(current)) {
                    closingLabel.setText(getContext().getString(R.string.closed_date, DateFormat.getDateFormat(getContext()).format(layout.getClosed())));
                }
                else {
                    closingLabel.setText(getContext().getString(R.string.closed_has_date, DateFormat.getDateFormat(getContext()).format(layout.getClosed())));
                }
                closingLabel.setVisibility(View.VISIBLE);
            }
            else
                closingLabel.setVisibility(View.GONE);
        }
    }

    public static class CourseMapHolder extends ListItemHolder {
        private Context context;
        private RoutePointRepository lengthCalculator;
        private AppCompatButton mapButton;
        private TextView mapStatus;

        public CourseMapHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            lengthCalculator = new RoutePointRepository(context);
            mapButton = itemView.findViewById(R.id.show_course_map);
            mapStatus = itemView.findViewById(R.id.course_map_info);
        }

        /**
         * The map button is enabled at full opacity only when the layout has a virtual map.
         * Otherwise it is dimmed to 0.7, disabled, and the status text explains what is missing.
         */
        public void bindMap(NewCourseLayoutBox layout) {
            if (layout.isMeta_virtual_map_available()) {
                mapButton.setAlpha(1);
                mapButton.setEnabled(true);
                mapStatus.setVisibility(View.GONE);
            }
            else {
                mapButton.setAlpha(0.7F);
                mapButton.setEnabled(false);
                mapStatus.setVisibility(View.VISIBLE);

                // A null or zero count gives the create message. Any other count goes into the
                // update message together with the layout length; for example, 5 fairways give the
                // update text with 5.
                Integer fwayCount = lengthCalculator.countFairwaysWithRoutePoints(layout);
                if ((fwayCount == null) || (fwayCount == 0)) {
                    mapStatus.setText(context.getResources().getString(R.string.holes_course_map_create));
                }
                else {
                    mapStatus.setText(context.getResources().getString(R.string.holes_course_map_update, fwayCount, layout.getLength()));
                }
            }
        }
    }

    public static class WeatherHolder extends ListItemHolder {
        private Context context;
        private GameWeatherView weatherView;

        public WeatherHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            weatherView = itemView.findViewById(R.id.course_game_weather);
        }

        /**
         * The view takes the weather first and the estimate second, the reverse of this method's
         * parameter order.
         */
        public void bindWeather(PlayTimeEstimateBox timeEstimate, CurrentWeather weatherState) {
            weatherView.bindWeather(weatherState, timeEstimate, false);
        }
    }

    /**
     * Holds the horizontal fairway list for a layout, plus the add-round button, the owner's admin
     * panel, the date line and the par summary. bindCourse rebuilds the adapter and the layout
     * manager each time it runs.
     */
    public static class CourseDetailHolder extends ListItemHolder {
        private Context context;
        private InfoHandler callbacks;
        /**
         * When true, the add-round button stays hidden whatever the layout allows.
         */
        private boolean readOnly;
        private RecyclerView fairwayList;
        private TextView addButton;
        private TextView dateLabel;
        private TextView summaryLabel;
        private ConstraintLayout adminPanel;
        private CheckBox confirmCheck;
        private TextView privateLabel;
        private TextView hintLabel;
        private List<Fairway> fairways = new ArrayList<>();
        private FairwayAdapter adapter;
        private LinearLayoutManager layoutManager;
        /**
         * Time of the last accepted confirm tap in SystemClock.elapsedRealtime milliseconds. It
         * starts at 0, so the first tap passes once the device has been up for a second.
         */
        private long lastClickTime = 0;

        public CourseDetailHolder(View itemView, Context context, InfoHandler callbacks, boolean readOnly) {
            super(itemView);
            this.context = context;
            this.callbacks = callbacks;
            this.readOnly = readOnly;
            fairwayList = itemView.findViewById(R.id.course_study_fairways);
            addButton = itemView.findViewById(R.id.add_course_round);
            dateLabel = itemView.findViewById(R.id.course_creation_date);
            summaryLabel = itemView.findViewById(R.id.course_par_summary);
            adminPanel = itemView.findViewById(R.id.course_admin_panel);
            confirmCheck = itemView.findViewById(R.id.confirm_delete_2);
            privateLabel = itemView.findViewById(R.id.course_visibility_label);
            hintLabel = itemView.findViewById(R.id.confirm_delete_3);
        }

        private Context getContext() {
            return context;
        }

        private void onAddClick(View view) {
            callbacks.onEditLayoutRequested();
        }

        /**
         * The checkbox is disabled before the callback runs, so a second tap cannot trigger the
         * callback again while it is in progress.
         */
        private void onConfirmClick(View view) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            confirmCheck.setEnabled(false);
            callbacks.onMakeLayoutPrivate();
        }

        /**
         * Each FairwayBox is copied into a Fairway, the copies are sorted with ScoreStatsUtil, and
         * a new FairwayAdapter is attached. position is a saved layout-manager state used to
         * restore the strip's scroll offset; null leaves the strip at its start.
         */
        public void bindCourse(NewCourseLayoutBox layout, Parcelable position) {
            ArrayList<Fairway> fairwayResp = new ArrayList<>();
            boolean layoutHasDistances = false;
            for (FairwayBox holeBox : layout.getFairways()) {
                Fairway transFway = new Fairway();
                transFway.setId(holeBox.getGId());
                transFway.setNumber(holeBox.getNumber());
                transFway.setPar(holeBox.getPar());
                fairwayResp.add(transFway);
                transFway.setDistance(holeBox.getDistance());
                transFway.setDistance_calc(holeBox.getDistance_calc());
                transFway.setElevation(holeBox.getElevation());
                transFway.setElevation_calc(holeBox.getElevation_calc());

                // Distance info counts as present once any hole has a stored or a calculated
                // distance, and later holes are not checked after that. For example, hole 1 with
                // both values null and hole 2 with distance 80 give true.
                if (!layoutHasDistances) {
                    if (holeBox.getDistance() != null) {
                        layoutHasDistances = true;
                    }
                    else if (holeBox.getDistance_calc() != null) {
                        layoutHasDistances = true;
                    }
                }
            }
            // The sorted list feeds both the adapter and the hole count and par sum in the summary
            // below.
            fairways = ScoreStatsUtil.sortFairways(fairwayResp);
            adapter = new FairwayAdapter(getContext(), fairways, ScoreStatsUtil.isFairwayDistanceShown(getContext()), layoutHasDistances);
            fairwayList.setAdapter(adapter);
            // This manager is attached only further down, after the button and panel logic. The
            // saved scroll state is restored onto it after that.
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

            UserSession userSession = UserSession.getInstance(getContext());
            Date dateNow = new Date();

            // The checks run in order and the first match hides the button: read-only mode, no
            // adder, a closing date before now, or a private layout added by someone else. A
            // closing date still in the future keeps the button visible.
            if (readOnly) {
                addButton.setVisibility(View.GONE);
            }
            else if (layout.getAdder_id() == null) {
                addButton.setVisibility(View.GONE);
            }
            else if ((layout.getClosed() != null) && layout.getClosed().before(dateNow)) {
                addButton.setVisibility(View.GONE);
            }
            else if (layout.getVisibility().equals(CourseVisibility.PRIVATE.toString()) && (!userSession.getUserId().equals(layout.getAdder_id()))) {
                addButton.setVisibility(View.GONE);
            }
            else {
                addButton.setVisibility(View.VISIBLE);
                addButton.setText(R.string.add_round);
                addButton.setOnClickListener(this::onAddClick);
            }

            // The panel appears only to the user who added the layout, and never for an official
            // layout. For a private layout the checkbox and label are hidden and only the private
            // hint is shown; otherwise the checkbox is wired to onConfirmClick.
            if ((layout.getAdder_id() == null) || (!userSession.getUserId().equals(layout.getAdder_id()))) {
                adminPanel.setVisibility(View.GONE);
            }
            else if (layout.getVisibility().equals(CourseVisibility.OFFICIAL.toString())) {
                adminPanel.setVisibility(View.GONE);
            }
            else {
                adminPanel.setVisibility(View.VISIBLE);
                if (layout.getVisibility().equals(CourseVisibility.PRIVATE.toString())) {
                    confirmCheck.setVisibility(View.GONE);
                    privateLabel.setVisibility(View.GONE);
                    hintLabel.setText(R.string.confirm_delete_private);
                }
                else {
                    confirmCheck.setOnClickListener(this::onConfirmClick);
                }
            }

            fairwayList.setLayoutManager(layoutManager);
            // The created time is preferred and formatted with DateUtils.formatLocalized. The
            // changed time is the fallback and uses the device date format; with neither, the
            // label is hidden.
            if (layout.getCreated() != null) {
                dateLabel.setText(context.getResources().getString(R.string.label_created_time, DateUtils.formatLocalized(layout.getCreated())));
            }
            else if (layout.getChanged() != null) {
                dateLabel.setText(context.getResources().getString(R.string.label_updated_time, DateFormat.getDateFormat(getContext()).format(layout.getChanged())));
            }
            else {
                dateLabel.setVisibility(View.GONE);
            }
            // The summary shows the hole count and the par total, so 18 holes of par 3 give 18 and
            // 54.
            summaryLabel.setText(context.getResources().getString(R.string.summary_course_par, fairways.size(), sumPar(fairways)));

            if (position != null) {
                layoutManager.onRestoreInstanceState(position);
            }
            // Old listeners are removed first so that rebinding does not stack them. Every scroll
            // reports the manager's saved state through onScrollStateChanged, which the caller can
            // pass back as position on the next bind.
            fairwayList.clearOnScrollListeners();
            fairwayList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    callbacks.onScrollStateChanged(layoutManager.onSaveInstanceState());
                }
            });
        }
    }

    /**
     * Two side-by-side options. setHighlight shows the chosen one at full opacity and the other at
     * 0.7.
     */
    public static class ToggleOptionsHolder extends ListItemHolder {
        private Context context;
        private TextView firstLabel;
        private TextView secondLabel;
        private ConstraintLayout firstOption;
        private ConstraintLayout secondOption;
        private LayoutSheetListener listener;

        public ToggleOptionsHolder(View itemView, Context context, LayoutSheetListener listener) {
            super(itemView);
            this.context = context;
            this.listener = listener;
            firstOption = itemView.findViewById(R.id.sheet_options_first);
            secondOption = itemView.findViewById(R.id.sheet_options_second);
            firstLabel = itemView.findViewById(R.id.sheet_option_first_label);
            secondLabel = itemView.findViewById(R.id.sheet_options_second_label);
        }

        private void onFirstOptionClick(View view) {
            listener.onShowFriends();
        }

        private void onSecondOptionClick(View view) {
            listener.onHideFriends();
        }

        /**
         * Labels and listeners are set again on each call. The first option calls onShowFriends
         * and the second calls onHideFriends, whatever the current state is.
         */
        public void setHighlight(boolean expanded) {
            firstLabel.setText(R.string.filter_show_original);
            secondLabel.setText(R.string.filter_show_current);
            if (expanded) {
                firstOption.setAlpha(1f);
                secondOption.setAlpha(0.7f);
            }
            else {
                firstOption.setAlpha(0.7f);
                secondOption.setAlpha(1f);
            }
            firstOption.setOnClickListener(this::onFirstOptionClick);
            secondOption.setOnClickListener(this::onSecondOptionClick);
        }
    }

    /**
     * One row summarising the viewer's rounds on the layout; it opens a user screen when there are
     * rounds.
     */
    public static class UserRecordHolder extends ListItemHolder {
        private Context context;
        private TextView label;
        private ConstraintLayout clickArea;
        private ImageView icon;
        /**
         * Passed as the third argument to UserInfoActivity.createIntentForUserBox with each tap.
         */
        private Long userId;
        private long lastClickTime = 0;

        public UserRecordHolder(View itemView, Context context, Long userId) {
            super(itemView);
            this.context = context;
            this.userId = userId;
            label = itemView.findViewById(R.id.user_leaderboard_label);
            clickArea = itemView.findViewById(R.id.click_user_rounds);
            icon = itemView.findViewById(R.id.list_item_arrow);
        }

        private Context getContext() {
            return context;
        }

        /**
         * Taps within one second of the last accepted one are ignored. If the user data cannot be
         * found, the exception is recorded in Crashlytics and a long toast is shown instead of
         * opening the screen.
         */
        private void onUserClick(UserBox userBox, View view) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            try {
                Intent intent = UserInfoActivity.createIntentForUserBox(getContext(), userBox.getId(), userId);
                getContext().startActivity(intent);
            }
            catch (WrapperDataNotFoundException e) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
                Toast.makeText(getContext(), R.string.invalid_user, Toast.LENGTH_LONG).show();
            }
        }

        private void setUserClickListener(UserBox userBox) {
            clickArea.setOnClickListener((v) -> onUserClick(userBox, v));
        }

        /**
         * isActiveUser is checked first, then leaderboardHidden; only when both are false is the
         * record summary read. The icon is INVISIBLE in the private case, which keeps its space,
         * and GONE in the hidden case, which removes it.
         */
        public void bindRecord(NewCourseLayoutBox layout, LayoutRecordModel recordSummary, boolean isActiveUser, boolean leaderboardHidden) {
            Resources res = getContext().getResources();
            if (isActiveUser) {
                label.setText(R.string.has_private_leaderboard);
                icon.setVisibility(View.INVISIBLE);
            }
            else if (leaderboardHidden) {
                label.setText(R.string.has_no_leaderboard);
                icon.setVisibility(View.GONE);
            }
            else {
                // A repository is created on each bind. The click target is the box from
                // getSelfUserBox, not anything from recordSummary.
                UserRepository userRepo = new UserRepository(context);
                UserBox appUser = userRepo.getSelfUserBox();
                icon.setVisibility(View.VISIBLE);
                // A null summary, a null count or zero for both counts all give no_rounds with no
                // arrow and no new click listener. For example, complete 0 and total 2 give
                // no_complete_rounds and a clickable row.
                if (recordSummary == null) {
                    label.setText(R.string.no_rounds);
                    icon.setVisibility(View.INVISIBLE);
                }
                else if ((recordSummary.getComplete_games() == null) || (recordSummary.getTotal_games() == null)) {
                    label.setText(R.string.no_rounds);
                    icon.setVisibility(View.INVISIBLE);
                }
                else if ((recordSummary.getComplete_games() == 0) && (recordSummary.getTotal_games() == 0)) {
                    label.setText(R.string.no_rounds);
                    icon.setVisibility(View.INVISIBLE);
                }
                else if ((recordSummary.getComplete_games() == 0) && (recordSummary.getTotal_games() > 0)) {
                    setUserClickListener(appUser);
                    label.setText(R.string.no_complete_rounds);
                }
                else if ((recordSummary.getComplete_games() == 1) && (recordSummary.getTotal_games() == 1)) {
                    setUserClickListener(appUser);
                    label.setText(R.string.has_one_round);
                }
                else {
                    setUserClickListener(appUser);
                    label.setText(res.getString(R.string.has_rounds, recordSummary.getTotal_games()));
                }
            }
        }
    }

    /**
     * One leaderboard row: rank, picture, name, two score formats and a stealth marker; tapping it
     * opens the game.
     */
    public static class FriendRecordHolder extends ListItemHolder {
        private Context context;
        private FramedProfilePicView profilePic;
        private TextView nameLabel;
        private TextView scoreLabel;
        private TextView relativeLabel;
        private ImageView stealthIcon;
        private ConstraintLayout row;
        private ImageView rankIcon;
        private TextView rankLabel;
        private long lastClickTime = 0;

        public FriendRecordHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            profilePic = itemView.findViewById(R.id.list_item_picture);
            nameLabel = itemView.findViewById(R.id.list_item_name);
            scoreLabel = itemView.findViewById(R.id.list_item_score);
            relativeLabel = itemView.findViewById(R.id.list_item_relative);
            stealthIcon = itemView.findViewById(R.id.stealth_icon);
            row = itemView.findViewById(R.id.list_item_holder);
            rankIcon = itemView.findViewById(R.id.list_item_rank_icon);
            rankLabel = itemView.findViewById(R.id.list_item_rank_label);
        }

        private Context getContext() {
            return context;
        }

        /**
         * The same one-second tap filter as the other holders, using this holder's own
         * lastClickTime.
         */
        private void onGameClick(Integer gameId, View view) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            Intent intent = GameDataActivity.newIntentByGid(context, gameId);
            getContext().startActivity(intent);
        }

        /**
         * Ranks 1, 2 and 3 show the gold, silver and bronze icons and hide the text. Any other
         * rank shows text, using ranking2_position when there is a draw and
         * ranking2_position_clear otherwise; for example, rank 5 with a draw gives
         * ranking2_position with 5.
         */
        public void bindFriend(int position, NewCourseLayoutBox layout, FriendRecordModel selfRecord) {
            Resources res = getContext().getResources();
            SettingsPrefs settings = SettingsPrefs.getInstance(getContext());

            if (selfRecord.getRanking() == 1) {
                rankLabel.setVisibility(View.GONE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.leaderboard_rank_gold));
            }
            else if (selfRecord.getRanking() == 2) {
                rankLabel.setVisibility(View.GONE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.leaderboard_rank_silver));
            }
            else if (selfRecord.getRanking() == 3) {
                rankLabel.setVisibility(View.GONE);
                rankIcon.setVisibility(View.VISIBLE);
                rankIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.leaderboard_rank_bronze));
            }
            else {
                rankIcon.setVisibility(View.GONE);
                rankLabel.setVisibility(View.VISIBLE);
                if (selfRecord.isHasDraw()) {
                    rankLabel.setText(getContext().getString(R.string.ranking2_position, selfRecord.getRanking()));
                }
                else {
                    rankLabel.setText(getContext().getString(R.string.ranking2_position_clear, selfRecord.getRanking()));
                }
            }
            // Rows alternate backgrounds by adapter position: 0 gets colorSurface and 1 gets
            // colorSurfaceVariant.
            if (position % 2 == 0) {
                row.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.colorSurface));
            }
            else {
                row.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.colorSurfaceVariant));
            }
            profilePic.setSingleProfileImage(selfRecord.getUser().getPic(), selfRecord.getUser().getFrame());
            nameLabel.setText(selfRecord.getUser().getScreenname());
            UserSession userSession = UserSession.getInstance(getContext());
            // The viewer's own row gets a bold name.
            if (selfRecord.getUser().getId() == userSession.getUserId()) {
                nameLabel.setTypeface(nameLabel.getTypeface(), Typeface.BOLD);
            }
            // The score label receives the settings flag and the relative label its negation, so
            // the two labels always show opposite formats against the layout's total par.
            scoreLabel.setText(res.getString(R.string.score_summary2,
                    selfRecord.getFormattedTotalScore(settings.isScoresTotalParRelative(), layout.getTotalPar())));
            relativeLabel.setText(res.getString(R.string.score_summary3,
                    selfRecord.getFormattedTotalScore(!settings.isScoresTotalParRelative(), layout.getTotalPar())));
            // Copied into a local so the click lambda keeps this row's game id.
            Integer gameId = selfRecord.getGame_id();

            // Stealth rounds of other users are not opened
            if (selfRecord.isStealth_mode() && (selfRecord.getUser().getId() != userSession.getUserId())) {
                // Clearing the listener stops a recycled row from keeping a previous row's click.
                // INVISIBLE keeps the icon's space, so the row layout does not shift.
                stealthIcon.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(null);
            }
            else {
                stealthIcon.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener((v) -> onGameClick(gameId, v));
            }
        }
    }

    /**
     * One row per game of a user on the layout, showing the season and two score formats; tapping
     * it opens the game.
     */
    public static class GameRecordHolder extends ListItemHolder {
        private Context context;
        private TextView seasonLabel;
        private TextView scoreLabel;
        private TextView relativeLabel;
        private ConstraintLayout row;
        private Long userId;
        private long lastClickTime = 0;

        public GameRecordHolder(View itemView, Context context, Long userId) {
            super(itemView);
            this.context = context;
            this.userId = userId;
            seasonLabel = itemView.findViewById(R.id.list_item_season);
            scoreLabel = itemView.findViewById(R.id.list_item_game_score);
            relativeLabel = itemView.findViewById(R.id.list_item_game_relative);
            row = itemView.findViewById(R.id.list_item_game_holder);
        }

        private Context getContext() {
            return context;
        }

        private void onGameClick(Integer gameId, View view) {
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            Intent intent = GameDataActivity.newIntentByGid(context, gameId);
            getContext().startActivity(intent);
        }

        /**
         * Backgrounds alternate by position as in the leaderboard rows: even positions get
         * colorSurface and odd ones get colorSurfaceVariant.
         */
        public void bindGame(int position, NewCourseLayoutBox layout, RecordGameModel gameShort) {
            Resources res = getContext().getResources();
            SettingsPrefs settings = SettingsPrefs.getInstance(getContext());
            if (position % 2 == 0) {
                row.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.colorSurface));
            }
            else {
                row.setBackgroundColor(AdapterViewUtils.getThemeColor(getContext(), R.attr.colorSurfaceVariant));
            }
            // Concatenating gives setText a CharSequence, so a numeric season is shown as text
            // rather than read by setText(int) as a string resource id.
            seasonLabel.setText(gameShort.getSeason() + "");
            scoreLabel.setText(res.getString(R.string.score_summary2,
                    gameShort.getFormattedTotalScore(settings.isScoresTotalParRelative(), layout.getTotalPar())));
            // The negated flag gives this label the other of the two score formats.
            relativeLabel.setText(res.getString(R.string.score_summary3,
                    gameShort.getFormattedTotalScore(!settings.isScoresTotalParRelative(), layout.getTotalPar())));
            Integer gameId = gameShort.getGame_id();
            itemView.setOnClickListener((v) -> onGameClick(gameId, v));
        }
    }
}
