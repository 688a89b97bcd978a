package fi.pelmeza;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.viewpager2.widget.ViewPager2;

import api.ApiClientProvider;
import api.CourseApi;
import app.adapter.HeaderListAdapter;
import app.adapter.PlayerListAdapter3;
import app.common.DistanceFormatter;
import app.common.LocationTracker;
import app.course.CourseLayoutRepository;
import app.course.GameRepository;
import app.course.MessageRepository;
import app.course.PlayTimeEstimateRepository;
import app.course.PlayerRepository;
import app.course.RoutePointRepository;
import app.course.ScoreRepository;
import app.course.UserRepository;
import app.prefs.UserSession;

import fi.pelmeza.data.CreateGameModel;
import fi.pelmeza.data.GameMode;
import fi.pelmeza.data.MemoryBasedWeatherData;
import fi.pelmeza.data.dash.CoursePlayTimeEstimateModel;
import fi.pelmeza.data.pojo.weather.WeatherArea;
import fi.pelmeza.data.PuttType;
import fi.pelmeza.data.ScoreConfig;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.GameBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;
import fi.pelmeza.data.objectbox.ScoreBox;
import fi.pelmeza.data.objectbox.UserBox;
import fi.pelmeza.host.Backend;
import fi.pelmeza.service.AccountWorker;
import fi.pelmeza.service.CourseDownloadWorker;
import fi.pelmeza.service.CourseWorker;
import fi.pelmeza.service.GameWorker;
import fi.pelmeza.service.UpsiAbstractWorker;
import fi.pelmeza.service.WeatherWorker;
import fi.pelmeza.service.alarm.AbstractAlarmService;
import fi.pelmeza.service.alarm.AnonymousUserAlarmService;
import fi.pelmeza.service.upload.GameUploadWorker;
import fi.pelmeza.service.alarm.GameAlarmService;
import fi.pelmeza.service.alarm.MessageAlarmService;
import fi.pelmeza.service.alarm.ScoreAlarmService;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Game jobs: create, players, score, putts, pre-round, GPS, edit, skins order, finish, upload, results, chat. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    @Rule
    public Backend backend = new Backend();

    private final Application app = RuntimeEnvironment.getApplication();

    /** A signed-in user with the seed's course (layout 2) downloaded, as the app has them before a round. */
    @Before
    public void signInWithCourse() {
        AccountWorker.createAccount(app, "Pat", "Player", null, null);
        Backend.await(() -> UserSession.getInstance(app).getUserId() != null);
        CourseDownloadWorker.startCourseDownloadWork(app);
        Backend.await(() -> new CourseLayoutRepository(app).findById(2) != null);
    }

    private static void tap(View view) {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void createGame_savesGameBroadcastsTriggerAndOpensScoring() {
        CreateGameActivity activity = Robolectric.buildActivity(CreateGameActivity.class,
                CreateGameActivity.createIntent(app, 2L)).setup().get();
        Button next = activity.findViewById(R.id.next_btn);
        assertTrue(showsWord(activity.findViewById(R.id.rb_central_game_individual))); // the first page's choices
        for (int page = 0; page < 2; page++) {
            tap(next);
        }
        assertTrue(showsWord(activity.findViewById(R.id.create_game_select_players_invite_btn))); // the players page's add-player button
        assertShown(activity.findViewById(R.id.userListFrame)); // the player's row, which a tap selects
        tap(next);
        RecyclerView settings = activity.findViewById(R.id.create_game_settings_list); // the last page: the player's row
        View player = settings.getChildAt(settings.getChildCount() - 1);
        StoreJobsTest.assertShownApart(player.findViewById(R.id.profileImage), player.findViewById(R.id.nameText));
        TextView putting = settings.findViewById(R.id.cbNotify); // the putting statistics box says what it switches
        assertShown(putting);
        assertEquals(app.getString(R.string.game_options_putting_stats), putting.getText().toString());
        tap(next);
        Intent scoring = shadowOf(activity).getNextStartedActivity();
        assertEquals(ModernScoreInputActivity.class.getName(), scoring.getComponent().getClassName());
        List<GameBox> games = new GameRepository(app).getGameBox().getAll();
        assertEquals(1, games.size());
        GameBox game = games.get(0);
        assertEquals("NEW", game.getGStatus());
        assertEquals(2, game.layout.getTarget().getLayoutGId());
        assertEquals(1, game.getPlayers().size());
        assertTrue(Backend.broadcasts(app).stream().anyMatch(i -> GameAlarmService.GAME_TRIGGER.equals(i.getAction())));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen
    public void addAnonymousPlayer_returnsLocalUserThatUploads() {
        AddPlayerActivity activity = Robolectric.buildActivity(AddPlayerActivity.class,
                AddPlayerActivity.createIntent(app)).setup().get();
        RecyclerView pictures = activity.findViewById(R.id.pictureRecycler);
        Backend.await(() -> pictures.getAdapter().getItemCount() > 0);
        Backend.await(() -> pictures.getChildCount() > 0 && ((ImageView) pictures.getChildAt(0).findViewById(R.id.pic)).getDrawable() != null);
        for (int id : new int[] {R.id.firstNameInputView, R.id.lastNameInputView, R.id.addBtn}) { // with the pictures loaded, all whole on the screen, which does not scroll
            View view = activity.findViewById(id);
            assertShown(view);
            Rect seen = new Rect();
            assertTrue(view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight());
        }
        assertTrue(showsWord(activity.findViewById(R.id.addBtn)));
        ((EditText) activity.findViewById(R.id.firstNameInputView)).setText("Anna");
        EditText last = activity.findViewById(R.id.lastNameInputView);
        tap(activity.findViewById(R.id.addBtn));
        assertNotNull(last.getError());
        assertFalse(activity.isFinishing());
        last.setText("Nonym");
        tap(activity.findViewById(R.id.addBtn));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        long id = shadowOf(activity).getResultIntent().getLongExtra(AddPlayerActivity.EXTRA_ANON_USER, -1);
        UserRepository users = new UserRepository(app);
        UserBox user = users.getAnonymousUserById(id);
        assertEquals("Anna Nonym", user.getName());
        assertEquals("NEW", user.getGStatus());
        start(AnonymousUserAlarmService.class);
        Backend.await(() -> "UPTODATE".equals(users.getAnonymousUserById(id).getGStatus()));
        assertNotNull(users.getAnonymousUserById(id).getGId());
    }

    private final List<AbstractAlarmService> services = new ArrayList<>();

    /** Starts an alarm service as ActiveThreadState does; its first tick runs at once. */
    void start(Class<? extends AbstractAlarmService> service) {
        services.add(Robolectric.buildService(service).create().startCommand(0, 1).get());
    }

    /** The four alarm services that ActiveThreadState starts while the app is in the foreground. */
    void startUploadServices() {
        start(GameAlarmService.class);
        start(ScoreAlarmService.class);
        start(MessageAlarmService.class);
        start(AnonymousUserAlarmService.class);
    }

    /** The ticks keep running after a service stops; this test's must not reach the next test. */
    @After
    public void stopTicks() throws Exception {
        Field executor = AbstractAlarmService.class.getDeclaredField("executor");
        executor.setAccessible(true);
        for (AbstractAlarmService service : services) {
            ((ExecutorService) executor.get(service)).shutdownNow();
        }
    }

    /** A game on layout 2 for the user and the given others, made as CreateGameActivity makes it. */
    long newGame(ScoreConfig config, boolean puttingStats, UserBox... others) throws Exception {
        CreateGameModel model = new CreateGameModel();
        model.setPutting_stats(puttingStats);
        model.setCurrentUser(new UserRepository(app).getSelfUserBox());
        for (UserBox other : others) {
            model.selectPlayer(other);
        }
        model.setGameMode(GameMode.INDIVIDUAL);
        model.setScoreConfig(config);
        model.setLayoutGid(2L);
        return new GameRepository(app).createGame(model, new CourseLayoutRepository(app).findById(2), null);
    }

    /** An anonymous player added and uploaded (the upload services must run). */
    UserBox guest(String firstName) {
        UserRepository users = new UserRepository(app);
        long id = users.createAnonymousUser(firstName, "Guest", "disc-red.png");
        Backend.await(() -> users.getAnonymousUserById(id).getGId() != null);
        return users.getAnonymousUserById(id);
    }

    /** A new game uploaded through GAME_TRIGGER, as CreateGameActivity sends it (the upload services must run). */
    long uploadedGame(ScoreConfig config, boolean puttingStats, UserBox... others) throws Exception {
        long id = newGame(config, puttingStats, others);
        app.sendBroadcast(new Intent(GameAlarmService.GAME_TRIGGER).putExtra(GameAlarmService.GAME_ID, id));
        Backend.await(() -> new GameRepository(app).getGameById(id).getGId() != null);
        return id;
    }

    /** The first player's score on the first fairway. */
    ScoreBox firstScore(long gameId) {
        GameBox game = new GameRepository(app).getGameById(gameId);
        return new ScoreRepository(app).findByFairwayAndPlayer(game.getFairways().get(0).getId(), game.getPlayers().get(0).getId());
    }

    String status(ScoreBox score) {
        return new ScoreRepository(app).findByFairwayAndPlayer(score.getFairwayBoxId(), score.getPlayerBoxId()).getGStatus();
    }

    /** The view of the scoring pager's page (0 is the pre-round page, N is fairway N). */
    static View page(ModernScoreInputActivity activity, int position) {
        ViewPager2 pager = activity.findViewById(R.id.score_input_view_pager);
        pager.setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.measure(1080, 1920);
        pages.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        return pages.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Drags the player's row onto a score target, as the scoring screen takes a score. */
    static void dragScore(View page, int row, int target) {
        RecyclerView players = page.findViewById(R.id.player_grid_list);
        View playerRow = players.getChildAt(row);
        assertTrue(playerRow.performLongClick());
        ClipData clip = new ClipData(playerRow.getTag().toString(), new String[]{"application/upsi/score_input"},
                new ClipData.Item("player"));
        View drop = page.findViewById(target);
        drop.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, null, clip.getDescription(), null, null, null, false));
        drop.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 0, 0, 0, 0, 0, null, clip.getDescription(), clip, null, null, false));
        drop.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_ENDED, 0, 0, 0, 0, 0, null, clip.getDescription(), null, null, null, true));
        ShadowLooper.idleMainLooper();
    }

    /** The view is on screen with a size. */
    static void assertShown(View view) {
        assertTrue(view.isShown());
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
    }

    static Rect bounds(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** A text the view shows, itself or within. */
    static boolean showsWord(View view) {
        if (view instanceof TextView) {
            return view.isShown() && ((TextView) view).length() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (showsWord(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Each view is shown with a size and a word, and lies apart from the others. */
    static void assertShownApart(View... views) {
        for (int i = 0; i < views.length; i++) {
            assertShown(views[i]);
            assertTrue(showsWord(views[i]));
            for (int j = 0; j < i; j++) {
                assertFalse(Rect.intersects(bounds(views[i]), bounds(views[j])));
            }
        }
    }

    /** The control is shown with its word right under it. */
    static void assertWorded(View control, View word) {
        assertShown(control);
        assertShown(word);
        assertTrue(showsWord(word));
        Rect c = bounds(control), w = bounds(word);
        assertTrue(w.top == c.bottom && c.left <= w.centerX() && w.centerX() <= c.right);
    }

    @Test
    public void scoreRound_savesScoreAtOnceAndPostsIt() throws Exception {
        startUploadServices();
        long id = uploadedGame(ScoreConfig.THROWS, false);
        ModernScoreInputActivity activity = scoring(id);
        page(activity, 0); // the pre-round page has neither button, nor their words
        assertFalse(activity.findViewById(R.id.game_score_label).isShown() || activity.findViewById(R.id.round_menu_label).isShown());
        View hole1 = page(activity, 1);
        dragScore(hole1, 0, R.id.score_0_button);
        ScoreBox score = firstScore(id);
        assertEquals(hole1.findViewById(R.id.score_0_button).getTag(R.string.score_diff_score), score.getThrowAmount());
        Backend.await(() -> "UPTODATE".equals(status(score)));
        View row = ((RecyclerView) page(activity, 1).findViewById(R.id.player_grid_list)).getChildAt(0);
        assertShownApart(row.findViewById(R.id.name_text), row.findViewById(R.id.score_value_text), row.findViewById(R.id.total_score_view));
        assertWorded(activity.findViewById(R.id.round_menu), activity.findViewById(R.id.round_menu_label));
        assertNotNull(((ImageView) activity.findViewById(R.id.round_menu)).getDrawable());
    }

    @Test
    public void puttingRound_guestNotYetUploadedIsScored() throws Exception {
        UserRepository users = new UserRepository(app);
        long anon = users.createAnonymousUser("Gus", "Guest", "disc-red.png"); // added offline: no GId yet
        long id = newGame(ScoreConfig.THROWS, true, users.getAnonymousUserById(anon));
        View hole1 = page(scoring(id), 1);
        RecyclerView rows = hole1.findViewById(R.id.player_grid_list);
        dragScore(hole1, rows.indexOfChild(row(rows, "Gus Guest")), R.id.score_0_button);
        GameBox game = new GameRepository(app).getGameById(id);
        ScoreBox score = new ScoreRepository(app).findByFairwayAndPlayer(game.getFairways().get(0).getId(), game.getPlayers().get(1).getId());
        assertEquals(hole1.findViewById(R.id.score_0_button).getTag(R.string.score_diff_score), score.getThrowAmount());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's height, where the whole sheet fits above the screen's bottom
    public void puttingStats_scoreSheetSavesPuttsAndPostsThem() throws Exception {
        startUploadServices();
        long id = uploadedGame(ScoreConfig.THROWS, true);
        ModernScoreInputActivity activity = scoring(id);
        dragScore(page(activity, 1), 0, R.id.score_0_button);
        Dialog sheet = ShadowDialog.getLatestDialog();
        tap(sheet.findViewById(R.id.info_button));
        assertEquals(UpsiWebView.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(sheet.findViewById(R.id.put_2_button));
        tap(sheet.findViewById(R.id.put_1_button));
        assertShownApart(sheet.findViewById(R.id.put_ti_button), sheet.findViewById(R.id.put_1_button), sheet.findViewById(R.id.put_2_button),
                sheet.findViewById(R.id.put_cx_button), sheet.findViewById(R.id.accept), sheet.findViewById(R.id.done)); // each button with its word
        assertShown(StoreJobsTest.findText(sheet.findViewById(R.id.putts_list), "C2")); // the putts chosen so far, in their row
        assertShown(sheet.findViewById(R.id.info_button)); // the help icon
        tap(sheet.findViewById(R.id.done));
        ScoreBox score = firstScore(id);
        assertEquals(Arrays.asList(PuttType.C2, PuttType.C1), score.getPuttsEnums());
        assertTrue(Backend.broadcasts(app).stream().anyMatch(i -> ScoreAlarmService.SCORE_TRIGGER.equals(i.getAction())
                && i.getLongExtra(ScoreAlarmService.SCORE_ID, -1) == score.getId()));
        Backend.await(() -> "UPTODATE".equals(status(score)));
    }

    @Test
    public void preRoundPage_weatherStartingOrderAndRushSurvey() throws Exception {
        startUploadServices();
        long id = uploadedGame(ScoreConfig.THROWS, false, guest("Gus"));
        ModernScoreInputActivity activity = scoring(id);
        View start = page(activity, 0);
        LatLng course = new GameRepository(app).getGameById(id).getCourseLayout().getLatLng();
        Backend.await(() -> MemoryBasedWeatherData.getInstance().getWeather(course) != null);
        long now = System.currentTimeMillis() / 1000; // the sun sets in 40 minutes
        MemoryBasedWeatherData.getInstance().getWeather(course).setSys(new Gson().fromJson("{\"sunrise\":" + (now - 36000) + ",\"sunset\":" + (now + 2400) + "}", WeatherArea.class));
        for (int minutes : new int[]{20, 90}) { // a shown warning stays, so the shorter round comes first
            new PlayTimeEstimateRepository(app).saveEstimatesAsync(Arrays.asList(new Gson().fromJson( // in seconds, as the backend sends it
                    "{\"layout_id\":2,\"estimates\":[{\"group_size\":2,\"value\":" + minutes * 60 + ",\"variation\":600}]}", CoursePlayTimeEstimateModel.class)));
            app.sendBroadcast(new Intent(WeatherWorker.WEATHER_REQUEST_RESULT).putExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 200)); // the next weather answer
            page(activity, 0);
            assertEquals(minutes > 40, start.findViewById(R.id.weather_estimate_warn_text).isShown() && start.findViewById(R.id.weather_sun_volatile_icon).isShown());
        }
        assertShownApart(start.findViewById(R.id.weather_estimate_warn_text), start.findViewById(R.id.weather_sun_time_till));
        RecyclerView order = start.findViewById(R.id.players_list);
        assertShownApart(start.findViewById(R.id.startOrder), start.findViewById(R.id.rush_survey_yes_button), start.findViewById(R.id.rush_survey_no_button));
        tap(start.findViewById(R.id.startOrder));
        assertEquals(2, ((PlayerListAdapter3) order.getAdapter()).getPlayers().size());
        assertEquals(View.GONE, start.findViewById(R.id.startOrder).getVisibility());
        tap(start.findViewById(R.id.rush_survey_yes_button));
        assertEquals(app.getString(R.string.course_rush_thanks), ((TextView) start.findViewById(R.id.rush_survey_text)).getText().toString());
        // The answer is sent with CourseApi.reportRush a minute later
        assertEquals(WorkInfo.State.ENQUEUED, WorkManager.getInstance(app)
                .getWorkInfosForUniqueWork("report-rush-on-game-" + id).get().get(0).getState());
    }

    private ModernScoreInputActivity scoring(long id) {
        return Robolectric.buildActivity(ModernScoreInputActivity.class, ModernScoreInputActivity.newIntent(app, id, false)).setup().get();
    }

    @Test
    public void gpsHelp_recordsTeePointThatReachesTheCourse() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startUploadServices();
        long id = uploadedGame(ScoreConfig.THROWS, false);
        ModernScoreInputActivity activity = scoring(id);
        page(activity, 1);
        tap(activity.findViewById(R.id.round_menu));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.openMapBtn));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS); // the device has been up longer than the 10 s point pause
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertShownApart(sheet.findViewById(R.id.location_add_tee_button), sheet.findViewById(R.id.location_add_basket_text));
        tap(sheet.findViewById(R.id.location_add_tee_button));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(60.1801);
        fix.setLongitude(24.9302);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        FairwayBox hole1 = new GameRepository(app).getGameById(id).getFairways().get(0);
        RoutePointRepository points = new RoutePointRepository(app);
        Backend.await(() -> {
            CourseWorker.getLayoutFairwaysPoints(app, 2L);
            return points.getTeeLatLng(hole1) != null;
        });
        assertEquals(60.1801, points.getTeeLatLng(hole1).latitude, 1e-6);
        page(activity, 2);
        page(activity, 1); // the page now knows its tee
        tap(activity.findViewById(R.id.round_menu));
        tap((View) StoreJobsTest.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.score_input_tee_compass)).getParent());
        Location away = new Location(fix);
        away.setLatitude(60.1810); // about 100 m north of the tee
        app.sendBroadcast(new Intent(LocationTracker.LOCATION_ACTION).putExtra(LocationTracker.EXTRA_LOCATION, away)); // as LocationTracker sends a fix
        ShadowLooper.idleMainLooper();
        Dialog compass = ShadowDialog.getLatestDialog();
        TextView distance = compass.findViewById(R.id.distance_text);
        assertShownApart(compass.findViewById(R.id.hint_text), distance);
        assertEquals(DistanceFormatter.formatDistance(activity, away.distanceTo(fix), DistanceFormatter.DistanceUnit.METER), distance.getText().toString());
        assertShown(compass.findViewById(R.id.arrow_view));
        // the course has a map now, as the next metadata download stores it
        new CourseLayoutRepository(app).updateMetadata(ApiClientProvider.getSessionRetrofit(app).create(CourseApi.class).getLayoutMetadata(null).execute().body());
        ModernScoreInputActivity mapped = scoring(id);
        page(mapped, 1);
        assertWorded(mapped.findViewById(R.id.fairway_compass), mapped.findViewById(R.id.fairway_compass_label)); // the Tee compass
        page(mapped, 2); // hole 2's tee is not recorded
        app.sendBroadcast(new Intent(LocationTracker.LOCATION_ACTION).putExtra(LocationTracker.EXTRA_LOCATION, away));
        ShadowLooper.idleMainLooper();
        assertFalse(mapped.findViewById(R.id.fairway_compass).isShown() || mapped.findViewById(R.id.fairway_compass_label).isShown());
        tap(mapped.findViewById(R.id.round_menu)); // Round options: the Tee compass is not offered there either, the Course map is
        View options = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View teeCompass = (View) StoreJobsTest.findText(options, app.getString(R.string.score_input_tee_compass)).getParent();
        View courseMap = (View) StoreJobsTest.findText(options, app.getString(R.string.COURSE_MAP_TITLE)).getParent();
        assertTrue(courseMap.isShown() && courseMap.isEnabled() && !(teeCompass.isShown() && teeCompass.isEnabled()));
    }

    /** The row of the list that shows the text, after a layout pass. */
    static View row(RecyclerView list, String text) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            ArrayList<View> found = new ArrayList<>();
            row.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void editPlayers_dnfAddAndRemoveReachTheGame() throws Exception {
        startUploadServices();
        UserBox gus = guest("Gus");
        guest("Eve");
        long id = uploadedGame(ScoreConfig.THROWS, false, gus);
        EditGameActivity activity = Robolectric.buildActivity(EditGameActivity.class, EditGameActivity.createIntent(app, id)).setup().get();
        RecyclerView list = activity.findViewById(R.id.cardsRecyclerView);
        PlayerRepository players = new PlayerRepository(app);
        long gusPlayer = new GameRepository(app).getGameById(id).getPlayers().get(1).getId();
        activity.onPlayerDnfToggled(gusPlayer); // the row's DNF icon
        // the list reloads when the result arrives, so the add tap waits for it
        Backend.await(() -> StartJobsTest.sent(app, GameWorker.ACTION_REMOVE_PLAYER_RESULT) != null);
        assertTrue(players.findPlayerById(gusPlayer).isDNF());
        tap(activity.findViewById(R.id.actionbar_right_button));
        row(list, "Eve Guest").findViewById(R.id.user_item_checkbox).performClick(); // checks the box
        Backend.await(() -> StartJobsTest.sent(app, GameWorker.ACTION_ADD_PLAYER_RESULT) != null);
        assertEquals(3, new GameRepository(app).getGameById(id).getPlayers().size());
        ShadowLooper.idleMainLooper();
        tap(row(list, "Gus Guest").findViewById(R.id.checkBox));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.await(() -> players.findPlayerById(gusPlayer) == null);
        assertEquals(2, new GameRepository(app).getGameById(id).getPlayers().size());
    }

    @Test
    public void skinsOrder_sendsNewOrderAndStoresIt() throws Exception {
        startUploadServices();
        long id = uploadedGame(ScoreConfig.SKINS, false, guest("Gus"));
        ModernScoreInputActivity scoring = scoring(id);
        page(scoring, 1);
        tap(scoring.findViewById(R.id.round_menu));
        assertShownApart(ShadowDialog.getLatestDialog().findViewById(R.id.skinsBtn));
        ActivityController<SkinsFairwayOrderActivity> controller = Robolectric.buildActivity(SkinsFairwayOrderActivity.class,
                SkinsFairwayOrderActivity.createIntent(app, id)).setup();
        RecyclerView order = controller.get().findViewById(R.id.rv_fw_order);
        assertShownApart(controller.get().findViewById(R.id.btn_confirm));
        ((HeaderListAdapter) order.getAdapter()).moveItem(1, 6);
        tap(controller.get().findViewById(R.id.btn_confirm));
        Backend.await(() -> controller.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).getResultCode());
        assertEquals("2,3,4,5,6,1", new GameRepository(app).getGameById(id).getFairway_playing_order());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's width, where the toolbar has room for all three actions
    public void results_ownerDeletesFinishedRoundFromMenu() throws Exception {
        startUploadServices();
        GameRepository games = new GameRepository(app);
        long id = uploadedGame(ScoreConfig.THROWS, false);
        games.reopenGame(id); // as the scoring screen finishes a round
        app.sendBroadcast(new Intent(GameAlarmService.GAME_TRIGGER).putExtra(GameAlarmService.GAME_ID, id));
        Backend.await(() -> "UPTODATE".equals(games.getGameById(id).getGStatus()));
        GameDataActivity activity = Robolectric.buildActivity(GameDataActivity.class,
                GameDataActivity.newIntentByBoxId(app, id)).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Backend.await(() -> toolbar.findViewById(R.id.delete) != null);
        assertShownApart(toolbar.findViewById(R.id.share), toolbar.findViewById(R.id.edit), toolbar.findViewById(R.id.delete)); // each with its word
        tap(toolbar.findViewById(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        start(GameAlarmService.class); // the next upload tick
        Backend.await(() -> games.getGameById(id) == null);
    }

    @Test
    public void finishAndDeleteGame_endReachesServerAndDeleteRemovesIt() throws Exception {
        startUploadServices();
        GameRepository games = new GameRepository(app);
        long id = uploadedGame(ScoreConfig.THROWS, false);
        ModernScoreInputActivity activity = scoring(id);
        dragScore(page(activity, 1), 0, R.id.score_0_button);
        tap(activity.findViewById(R.id.round_menu));
        Dialog options = ShadowDialog.getLatestDialog();
        assertShownApart(options.findViewById(R.id.endGameBtn), options.findViewById(R.id.openMapBtn), options.findViewById(R.id.gameProfileBtn));
        tap(options.findViewById(R.id.endGameBtn));
        assertShownApart(ShadowDialog.getLatestDialog().findViewById(R.id.button_finish_game), ShadowDialog.getLatestDialog().findViewById(R.id.button_report_problem));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_finish_game));
        Intent results = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameDataActivity.class.getName(), results.getComponent().getClassName());
        assertTrue(results.getBooleanExtra(GameDataActivity.EXTRA_GAME_ENDED, false));
        assertNotNull(games.getGameById(id).getEnded());
        Backend.await(() -> "UPTODATE".equals(games.getGameById(id).getGStatus()));

        long other = uploadedGame(ScoreConfig.THROWS, false);
        int gid = games.getGameById(other).getGId();
        ModernScoreInputActivity second = scoring(other);
        page(second, 1);
        tap(second.findViewById(R.id.round_menu));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.endGameBtn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.button_report_problem));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(gid, shadowOf(second).getResultIntent().getIntExtra(ModernScoreInputActivity.EXTRA_DELETE_GID_KEY, -1));
        assertEquals("DELETE", games.getGameById(other).getGStatus());
        start(GameAlarmService.class); // the next upload tick
        Backend.await(() -> games.getGameById(other) == null);
    }

    @Test
    public void results_showGameLoadRecordsAndShareLink() throws Exception {
        startUploadServices();
        long id = uploadedGame(ScoreConfig.THROWS, true);
        GameBox game = new GameRepository(app).getGameById(id);
        ScoreRepository scores = new ScoreRepository(app);
        long player = game.getPlayers().get(0).getId();
        for (FairwayBox fairway : game.getFairways()) {
            scores.saveNewScore(player, fairway.getId(), 3, false, Arrays.asList(PuttType.C2, PuttType.C1));
        }
        app.sendBroadcast(new Intent(ScoreAlarmService.SCORE_TRIGGER));
        Backend.await(() -> game.getFairways().stream().allMatch(f -> "UPTODATE".equals(scores.findByFairwayAndPlayer(f.getId(), player).getGStatus())));
        new GameRepository(app).reopenGame(id); // as the scoring screen finishes a round
        app.sendBroadcast(new Intent(GameAlarmService.GAME_TRIGGER).putExtra(GameAlarmService.GAME_ID, id));
        Backend.await(() -> "UPTODATE".equals(new GameRepository(app).getGameById(id).getGStatus()));
        List<Intent> records = CourseJobsTest.listen(CourseWorker.ACTION_RECORD_GAME_RESULT);
        GameDataActivity activity = Robolectric.buildActivity(GameDataActivity.class,
                GameDataActivity.newIntentByBoxId(app, id)).setup().get();
        RecyclerView details = activity.findViewById(R.id.recycler_a_main);
        Backend.await(() -> details.getAdapter().getItemCount() > 0 && !records.isEmpty());
        assertEquals(200, records.get(0).getIntExtra(UpsiAbstractWorker.EXTRA_RESULT_CODE, 0));
        View result = row(details, "Pat Player");
        assertShownApart(result.findViewById(R.id.titleText), result.findViewById(R.id.fairwayWinsText),
                result.findViewById(R.id.totalScoreText), result.findViewById(R.id.roundScoreText));
        assertShownApart(result.findViewById(R.id.textC1Label), result.findViewById(R.id.textC1Percent), result.findViewById(R.id.textC1Putts),
                result.findViewById(R.id.textC2Label), result.findViewById(R.id.textC2Percent), result.findViewById(R.id.textC2Putts));
        View course = row(details, app.getString(R.string.course_par_total, game.getCourseLayout().getTotalPar()));
        assertShownApart(course.findViewById(R.id.course_name), course.findViewById(R.id.course_par), course.findViewById(R.id.course_length));
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("/" + game.getGId()));
    }

    @Test
    public void chat_messageIsShownAndPostedToTheGameThread() throws Exception {
        startUploadServices();
        long id = uploadedGame(ScoreConfig.THROWS, false);
        String thread = new GameRepository(app).getGameById(id).getThread();
        GameDataActivity activity = Robolectric.buildActivity(GameDataActivity.class,
                GameDataActivity.newIntentByBoxId(app, id)).setup().get();
        RecyclerView details = activity.findViewById(R.id.recycler_a_main);
        Backend.await(() -> details.getAdapter().getItemCount() > 0);
        View send = activity.findViewById(R.id.send);
        assertFalse(send.isEnabled());
        ((EditText) activity.findViewById(R.id.messageInput)).setText("Nice putt!");
        tap(send);
        assertTrue(showsWord(send));
        assertTrue(((EditText) activity.findViewById(R.id.messageInput)).getHint().length() > 0);
        MessageRepository messages = new MessageRepository(app);
        assertEquals("Nice putt!", messages.getThreadMessages(thread).get(0).getText());
        Backend.await(() -> messages.getThreadMessages(thread).get(0).getGId() != null);
    }

    @Test
    public void backgroundUpload_offlineUserAndFinishedGameUploadWhenServicesRun() throws Exception {
        UserRepository users = new UserRepository(app);
        long anon = users.createAnonymousUser("Off", "Line", "disc-red.png");
        GameRepository games = new GameRepository(app);
        long id = newGame(ScoreConfig.THROWS, false);
        GameBox game = games.getGameById(id);
        long player = game.getPlayers().get(0).getId(), fairway = game.getFairways().get(0).getId();
        new ScoreRepository(app).saveNewScore(player, fairway, 4, false, null);
        games.reopenGame(id); // finished while offline
        List<Intent> uploads = CourseJobsTest.listen(GameUploadWorker.BROADCAST_GAME_UPLOAD);
        startUploadServices();
        Backend.await(() -> "UPTODATE".equals(users.getAnonymousUserById(anon).getGStatus())
                && "UPTODATE".equals(games.getGameById(id).getGStatus()) && !uploads.isEmpty()); // the broadcast follows the status
        assertEquals(200, uploads.get(0).getIntExtra(GameUploadWorker.EXTRA_RESULT_CODE, 0));
        assertNotNull(games.getGameById(id).getGId());
        assertNotNull(users.getAnonymousUserById(anon).getGId());
    }

    private void awaitUploadWorkers(String... workers) {
        Backend.await(() -> Arrays.stream(workers).allMatch(w -> {
            try {
                List<WorkInfo> runs = WorkManager.getInstance(app).getWorkInfosForUniqueWork(w).get();
                return !runs.isEmpty() && runs.stream().allMatch(r -> r.getState().isFinished());
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }));
    }

    @Test
    public void uploadOrder_gameWaitsForItsAnonymousPlayerAndScoreForItsGame() throws Exception {
        UserRepository users = new UserRepository(app);
        long anon = users.createAnonymousUser("Gus", "Guest", "disc-red.png");
        GameRepository games = new GameRepository(app);
        long id = newGame(ScoreConfig.THROWS, false, users.getAnonymousUserById(anon));
        GameBox game = games.getGameById(id);
        ScoreRepository scores = new ScoreRepository(app);
        ScoreBox score = scores.saveNewScore(game.getPlayers().get(0).getId(), game.getFairways().get(0).getId(), 3, false, null);
        start(GameAlarmService.class);
        start(ScoreAlarmService.class);
        awaitUploadWorkers("GameUploadWorker", "ScoreUploadWorker");
        assertEquals("NEW", games.getGameById(id).getGStatus());
        assertNull(games.getGameById(id).getGId());
        assertEquals("NEW", status(score));

        start(AnonymousUserAlarmService.class);
        Backend.await(() -> users.getAnonymousUserById(anon).getGId() != null);
        app.sendBroadcast(new Intent(GameAlarmService.GAME_TRIGGER).putExtra(GameAlarmService.GAME_ID, id));
        Backend.await(() -> games.getGameById(id).getGId() != null);
        app.sendBroadcast(new Intent(ScoreAlarmService.SCORE_TRIGGER).putExtra(ScoreAlarmService.SCORE_ID, score.getId()));
        Backend.await(() -> "UPTODATE".equals(status(score)));
    }

    @Test
    public void createGame_premiumModeOpensOfferAndInvalidPlayerCountsAreRefused() throws Exception {
        CreateGameActivity activity = Robolectric.buildActivity(CreateGameActivity.class,
                CreateGameActivity.createIntent(app, 2L)).setup().get();
        tap(activity.findViewById(R.id.rb_central_game_team));
        tap(activity.findViewById(R.id.next_btn));
        assertEquals(IAPActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        CreateGameModel model = new CreateGameModel();
        model.setCurrentUser(new UserRepository(app).getSelfUserBox());
        model.setGameMode(GameMode.SCRAMBLE);
        model.setScoreConfig(ScoreConfig.THROWS);
        GameRepository games = new GameRepository(app);
        NewCourseLayoutBox layout = new CourseLayoutRepository(app).findById(2);
        assertThrows(Exception.class, () -> games.createGame(model, layout, null));
        model.setGameMode(GameMode.INDIVIDUAL);
        model.setScoreConfig(ScoreConfig.MATCH_PLAY);
        assertThrows(Exception.class, () -> games.createGame(model, layout, null));
        assertTrue(games.getGameBox().getAll().isEmpty());
    }
}
