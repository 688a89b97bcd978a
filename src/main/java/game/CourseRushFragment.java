/*
 * Shows the screen before a round starts: course and layout names, length and par, scoring mode,
 * weather with a play-time estimate, a random starting-order draw and an optional survey asking
 * whether the course is busy. onViewCreated loads the game by the id kept in GameFragment and
 * fills the labels. It then either binds weather cached within the last hour or asks WeatherWorker
 * for fresh data, which comes back as a broadcast caught by weatherReceiver between onStart and
 * onStop. The drawn order and the survey answer are saved in the instance state, so recreation
 * keeps the same order and does not show the survey again.
 */
package game;

import app.adapter.PlayerListAdapter3;
import app.common.AdapterViewUtils;
import app.common.DateUtils;
import app.course.GameRepository;
import app.course.PlayTimeEstimateRepository;
import app.course.PlayerRepository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;

import fi.pelmeza.R;
import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.GameLocDataWrapper;
import fi.pelmeza.data.MemoryBasedWeatherData;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.ScrambleConfig;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.PlayTimeEstimateBox;
import fi.pelmeza.data.objectbox.PlayerBox;
import fi.pelmeza.data.pojo.weather.CurrentWeather;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.WeatherWorker;
import fi.pelmeza.ui.component.GameWeatherView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import fi.pelmeza.data.firebase.RemoteConfigItem;

public class CourseRushFragment extends GameFragment {

    /**
     * Bundle key for the drawn starting order, stored as a serializable ArrayList of player ids in
     * display order.
     */
    public static final String STARTING_ORDER_KEY = CourseRushFragment.class.getSimpleName() + "STARTING_ORDER";
    /**
     * Bundle key for rushReported, so an answered survey stays hidden after recreation.
     */
    public static final String REPORTED_RUSH_KEY = CourseRushFragment.class.getSimpleName() + "REPORTED_RUSH";
    private PlayerListAdapter3 playersAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView playersList;
    private GameWeatherView weatherView;

    private TextView gameNameLabel;
    private TextView courseNameLabel;
    private TextView parLengthLabel;
    private TextView scoreConfigLabel;
    private Button startOrderButton;
    private TextView startingOrderLabel;
    private ConstraintLayout rushSurveyLayout;
    private Button rushYesButton;
    private Button rushNoButton;
    private TextView rushSurveyText;

    /**
     * Matches the broadcast that WeatherWorker sends when a requested weather fetch finishes.
     */
    private final IntentFilter weatherFilter = new IntentFilter(WeatherWorker.WEATHER_REQUEST_RESULT);
    /**
     * Set from remote config in onCreateView; stays false when the config entry is missing.
     */
    private boolean showRushReport = false;
    private boolean rushReported = false;

    /**
     * Handles the answer to the WeatherWorker.getCurrent request made in onViewCreated; the
     * weather is read from the shared MemoryBasedWeatherData cache, not from the intent.
     */
    private final BroadcastReceiver weatherReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0);
            // Only result code 200 binds weather; any other code, or a missing one (read as 0),
            // leaves the view as it was.
            if (resultCode == 200) {
                GameRepository repository = new GameRepository(hostActivity);
                // The game is loaded again because the receiver keeps no reference to it.
                GameBox game = repository.getGameById(gameId);
                if (game != null) {
                    MemoryBasedWeatherData weatherData = MemoryBasedWeatherData.getInstance();
                    if (game.getCourseLayout() != null) {
                        LatLng latLng = game.getCourseLayout().getLatLng();
                        PlayTimeEstimateRepository estimateRepo = new PlayTimeEstimateRepository(hostActivity);
                        // The estimate is looked up by course id and group size, so a group of
                        // four gets the recent estimate for four players.
                        PlayTimeEstimateBox estimate = estimateRepo.findRecentByGroupSize(game.getCourseGId(), game.getPlayers().size());
                        weatherView.bindWeather(weatherData.getWeather(latLng), estimate, true);
                    } else {
                        throw new RuntimeException("Failed to find LatLng for game "+ game.getGId());
                    }
                }
            }
        }
    };

    /**
     * gameId is set on the field rather than in arguments; it survives recreation through
     * GameFragment's onSaveInstanceState and onCreate.
     */
    public static CourseRushFragment newInstance(long gameId) {
        CourseRushFragment fragment = new CourseRushFragment();
        fragment.gameId = gameId;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_rush_fragment, container, false);

        weatherView = view.findViewById(R.id.weather_view);
        gameNameLabel = view.findViewById(R.id.game_name);
        courseNameLabel = view.findViewById(R.id.course_name);
        parLengthLabel = view.findViewById(R.id.par_length);
        scoreConfigLabel = view.findViewById(R.id.score_config);
        startOrderButton = view.findViewById(R.id.startOrder);
        playersList = view.findViewById(R.id.players_list);
        layoutManager = new LinearLayoutManager(getContext());
        // Top-down stacking so the first player of the drawn order is shown first.
        layoutManager.setStackFromEnd(false);
        playersList.setVerticalScrollBarEnabled(false);
        playersList.setLayoutManager(layoutManager);
        playersAdapter = new PlayerListAdapter3(getContext());
        playersList.setAdapter(playersAdapter);
        startingOrderLabel = view.findViewById(R.id.startingOrderLabel);
        rushSurveyLayout = view.findViewById(R.id.rush_survey_layout);
        rushYesButton = view.findViewById(R.id.rush_survey_yes_button);
        rushNoButton = view.findViewById(R.id.rush_survey_no_button);
        rushSurveyText = view.findViewById(R.id.rush_survey_text);

        // Read here so that showRushReport is set before onViewCreated decides whether to show the
        // survey.
        RemoteConfigItem rushRemoteConfig = ((UpsiApplication)this.hostActivity.getApplicationContext()).getRemoteConfigWithKey("course_rush_reporting_enabled");
        if (rushRemoteConfig != null) {
            showRushReport = rushRemoteConfig.asBoolean();
        }

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restored first because the survey condition below depends on it.
        if (savedInstanceState != null) {
            rushReported = savedInstanceState.getBoolean(REPORTED_RUSH_KEY, false);
        }
        GameBox gameBox = new GameRepository(hostActivity).getGameById(gameId);
        if (gameBox != null) {
            GameLocDataWrapper game = new GameLocDataWrapper(gameBox);
            // A saved order means the draw already happened: the list is rebuilt from the ids in
            // the same order, and the draw button, its label and the survey are hidden.
            if (savedInstanceState != null && savedInstanceState.getSerializable(STARTING_ORDER_KEY) != null) {
                ArrayList<Long> startingOrderIds = (ArrayList<Long>) savedInstanceState.getSerializable(STARTING_ORDER_KEY);
                ArrayList<PlayerBox> players = new ArrayList<>();
                if (startingOrderIds != null) {
                    for (Long id : startingOrderIds) {
                        PlayerBox player = new PlayerRepository(hostActivity).findPlayerById(id);
                        players.add(player);
                    }
                    if (players.size() > 0) {
                        playersAdapter.setPlayers(players);
                        startOrderButton.setVisibility(View.GONE);
                        startingOrderLabel.setVisibility(View.GONE);
                        rushSurveyLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // The survey appears only when it is enabled remotely, no score has been entered
                // and it has not been answered; after one hole is scored, for example, it stays
                // hidden.
                if (showRushReport && game.getScoreCount() == 0 && rushReported == false) {
                    logEvent("course_rushsurvey_shown");
                    rushSurveyLayout.setVisibility(View.VISIBLE);
                } else {
                    rushSurveyLayout.setVisibility(View.GONE);
                }
                // Listeners are attached only on this path; after a restored draw the survey is
                // hidden.
                rushNoButton.setOnClickListener(this::onRushNoClick);
                rushYesButton.setOnClickListener(this::onRushYesClick);
            }

            // No draw is offered once any score exists, or when there are fewer than two players,
            // since a single player has only one possible order.
            if (game.getScoreCount() > 0) {
                startOrderButton.setVisibility(View.GONE);
            }

            if (gameBox.getPlayers() == null || gameBox.getPlayers().size() < 2) {
                startOrderButton.setVisibility(View.GONE);
            }

            // gameBox is captured so that the draw uses the players loaded here.
            startOrderButton.setOnClickListener(v -> onStartOrderClick(gameBox, v));

            NewCourseLayoutBox courseLayout = gameBox.getCourseLayout();
            if (courseLayout != null) {
                gameNameLabel.setText(courseLayout.getCourseBox().getTarget().getName());
                // The layout name is shown only when it differs from the course name; INVISIBLE
                // keeps its space in the layout, unlike GONE.
                if (!courseLayout.getName().equals(courseLayout.getCourseBox().getTarget().getName())) {
                    courseNameLabel.setText(courseLayout.getName());
                } else {
                    courseNameLabel.setVisibility(View.INVISIBLE);
                }

                parLengthLabel.setText(getResources().getString(R.string.course_length_par, courseLayout.getLength(), courseLayout.getTotalPar()));

                // With both configs the label reads as the scramble label, a dash, then the score
                // label; with only a score config it shows just the score label; otherwise it is
                // hidden.
                if (gameBox.getTeam_throw_order_config() != null && gameBox.getScore_config() != null) {
                    scoreConfigLabel.setText(AdapterViewUtils.scrambleConfigLabel(hostActivity, ScrambleConfig.valueOf(gameBox.getTeam_throw_order_config())) + " - " + AdapterViewUtils.scoreConfigLabel(hostActivity, ScoreConfig.valueOf(gameBox.getScore_config())));
                } else if (gameBox.getScore_config() != null) {
                    scoreConfigLabel.setText(AdapterViewUtils.scoreConfigLabel(hostActivity, ScoreConfig.valueOf(gameBox.getScore_config())));
                } else {
                    scoreConfigLabel.setVisibility(View.INVISIBLE);
                }

                if (courseLayout.getLatLng() != null) {
                    // WeatherWorker.getCurrent takes a Location, so one is built from the course
                    // coordinates.
                    Location tmpLoc = new Location(LocationManager.GPS_PROVIDER);
                    tmpLoc.setLatitude(courseLayout.getLatLng().latitude);
                    tmpLoc.setLongitude(courseLayout.getLatLng().longitude);
                    MemoryBasedWeatherData weatherData = MemoryBasedWeatherData.getInstance();
                    CurrentWeather weather = weatherData.getWeather(courseLayout.getLatLng());
                    // Cached weather is reused while the time from DateUtils.addHours for one hour
                    // after its update has not yet passed. For example, weather updated at 10:15
                    // is bound directly at 11:00, but at 11:20 a refresh is requested and the
                    // answer arrives through weatherReceiver.
                    if (weather != null && weather.getUpdated() != null) {
                        Date hourAfterUpdate = DateUtils.addHours(weather.getUpdated(), 1, false);
                        if (new Date().after(hourAfterUpdate)) {
                            WeatherWorker.getCurrent(hostActivity, tmpLoc);
                            new StringBuilder().append("Update weather for ").append(courseLayout.getName());
                        } else {
                            PlayTimeEstimateRepository estimateRepo = new PlayTimeEstimateRepository(hostActivity);
                            PlayTimeEstimateBox estimate = estimateRepo.findRecentByGroupSize(gameBox.getCourseGId(), gameBox.getPlayers().size());
                            new StringBuilder().append("Weather is updated ").append(weather.getUpdated());
                            weatherView.bindWeather(weather, estimate, true);
                        }
                    } else {
                        // With no cached weather or no update time, a fetch is always requested.
                        WeatherWorker.getCurrent(hostActivity, tmpLoc);
                    }
                } else {
                    // Without coordinates no weather is requested and the weather view is left
                    // unbound.
                    Log.w(getClass().getName(), "Course " + courseLayout.getLayoutGId() + " without location - skipping weather fetching");
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The order is saved only when the adapter holds players, after a draw or a restore. Null
        // players and null ids are skipped, so the saved list can be shorter than the one shown.
        if (playersAdapter.getPlayers() != null && !playersAdapter.getPlayers().isEmpty()) {
            ArrayList<Long> startingOrderIds = new ArrayList<>();
            for (PlayerBox playerBox : playersAdapter.getPlayers()) {
                if (playerBox != null && playerBox.getId() != null) {
                    startingOrderIds.add(playerBox.getId());
                }
            }
            outState.putSerializable(STARTING_ORDER_KEY, startingOrderIds);
        }
        // Saved on every call, so an answered survey stays hidden even if no order was drawn.
        outState.putBoolean(REPORTED_RUSH_KEY, rushReported);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These two calls must stay paired: unregistering a receiver that was never registered
        // throws IllegalArgumentException.
        hostActivity.registerReceiver(weatherReceiver, weatherFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        hostActivity.unregisterReceiver(weatherReceiver);
    }

    private void onRushNoClick(View view) {
        submitRushReport(false);
    }

    private void onRushYesClick(View view) {
        submitRushReport(true);
    }

    /**
     * Marks the survey as answered so it is not shown again after recreation, replaces the buttons
     * with a thank-you text, sends the answer through CourseWorker.reportRush and logs it with a
     * "response" value of "true" or "false".
     */
    private void submitRushReport(boolean rush) {
        rushReported = true;
        String rushStr = rush ? "true" : "false";

        rushYesButton.setVisibility(View.GONE);
        rushNoButton.setVisibility(View.GONE);
        rushSurveyText.setText(R.string.course_rush_thanks);

        CourseWorker.reportRush(hostActivity, gameId, rush);

        Bundle reportBundle = new Bundle();
        reportBundle.putString("response", rushStr);
        logEventWithBundle("course_rushsurvey_shown", reportBundle);
    }

    /**
     * The button is disabled and hidden before the draw so that a second tap cannot reshuffle the
     * order.
     */
    private void onStartOrderClick(GameBox currentGame, View view) {
        logEvent("startingorder_raffled");
        startOrderButton.setEnabled(false);
        startOrderButton.setVisibility(View.GONE);
        raffleStartingOrder(currentGame);
    }

    /**
     * Shuffles a copy of the game's players, so the list returned by the game is not reordered,
     * then shows the result with a fall-down layout animation.
     */
    public void raffleStartingOrder(GameBox game) {
        startingOrderLabel.setVisibility(View.GONE);
        rushSurveyLayout.setVisibility(View.GONE);
        ArrayList<PlayerBox> players = new ArrayList<>(game.getPlayers());
        Collections.shuffle(players);
        playersAdapter.setPlayers(players);
        // The animation is set before the data change and scheduled after it, so the new rows
        // animate in.
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(playersList.getContext(), R.anim.layout_animation_fall_down);
        playersList.setLayoutAnimation(controller);
        playersList.getAdapter().notifyDataSetChanged();
        playersList.scheduleLayoutAnimation();
    }
}
